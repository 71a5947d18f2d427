/*
 * Builds JobListAdapter over a bare activity and fixed job lists and checks its counts and view
 * types. An ad row needs at least one job, and a second ad adds no second row. The load-more row
 * appears only with 20 jobs and a url. The more-jobs list leaves out the chosen job and is capped
 * at six.
 */
package com.cysanix.ethiojobs.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Helpers.UrlHelper;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Where JobListAdapter puts ads and the load-more row, and which jobs it offers as more jobs. */
@RunWith(RobolectricTestRunner.class)
public class JobListAdapterTest {
    /**
     * Built but never created, so the adapter runs without the app's start or its database.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    static ArrayList<JobListModel> jobs(int count) {
        ArrayList<JobListModel> jobs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            jobs.add(new JobListModel("Job " + i, "C", "P", "L", "D", "", "https://j/" + i, 0));
        }
        return jobs;
    }

    JobListAdapter adapter(int count, UrlHelper url) {
        return new JobListAdapter(activity, jobs(count), url, MainActivity.JOB_LIST_FRAGMENT);
    }

    @Test
    public void shortListsTakeAnAdOnlyAfterAJob() {
        JobListAdapter empty = adapter(0, null);
        empty.setAd(new NativeAd());
        assertEquals(0, empty.getItemCount());

        JobListAdapter two = adapter(2, null);
        two.setAd(new NativeAd());
        // The second ad still gives one ad row: 2 jobs plus 1 ad make 3, with the ad at position
        // 2, after both jobs.
        two.setAd(new NativeAd());
        assertEquals(3, two.getItemCount());
        assertEquals(two.AD_TYPE, two.getItemViewType(2));
    }

    @Test
    public void loadMoreRowNeedsAFullPageAndAUrl() {
        UrlHelper url = new UrlHelper("https://www.ethiojobs.net/search-results-jobs/", 1);
        // 19 jobs with a url and 20 jobs without one each stay at their own count; only 20 jobs
        // with a url add the row, at position 20.
        assertEquals(19, adapter(19, url).getItemCount());
        assertEquals(20, adapter(20, null).getItemCount());
        JobListAdapter full = adapter(20, url);
        assertEquals(21, full.getItemCount());
        assertEquals(full.LOAD_MORE_TYPE, full.getItemViewType(20));
    }

    @Test
    public void moreJobsLeaveOutTheChosenOneAndKeepAtMostSix() {
        ArrayList<JobListModel> jobs = jobs(10);
        JobListAdapter adapter = new JobListAdapter(activity, jobs, null, MainActivity.JOB_LIST_FRAGMENT);
        // With 10 jobs and the fourth chosen, 9 others remain and 6 are kept; with 3 jobs, both of
        // the 2 others come back.
        ArrayList<JobListModel> more = adapter.getMoreJobs(jobs.get(3));
        assertEquals(6, more.size());
        assertFalse(more.contains(jobs.get(3)));
        ArrayList<JobListModel> three = jobs(3);
        assertEquals(2, new JobListAdapter(activity, three, null, MainActivity.JOB_LIST_FRAGMENT)
                .getMoreJobs(three.get(0)).size());
    }
}
