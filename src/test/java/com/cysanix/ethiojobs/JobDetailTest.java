/*
 * Tests the job detail screen end to end through the AppTest harness and the local job site it
 * drives. A row tap in MainActivity yields the intent that JobDetailActivity is built from. The
 * page helper reads what the WebView was last given, so waitUntil can poll it. Interstitial ads
 * are counted from log lines rather than from views. Several tests stop the site or swap its data
 * file mid-test, to check the try-again path, the reuse of stored content, and the save, apply and
 * more-jobs actions.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cysanix.ethiojobs.Activities.JobDetailActivity;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Models.JobListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;

public class JobDetailTest extends AppTest {

    /** The intent that tapping the row at that position starts. */
    static Intent openRow(MainActivity activity, int position) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the intent for this click only.
        row(list(activity), position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    JobDetailActivity detail(Intent intent) {
        return start(Robolectric.buildActivity(JobDetailActivity.class, intent));
    }

    static String page(JobDetailActivity activity) {
        WebView webView = activity.findViewById(R.id.html_renderer_webview);
        // Returns "" until the WebView has received data, so polling predicates never see null.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    static long interstitialsShown() {
        // A shown interstitial is detected by the "The ad was shown." message under log tag "TAG".
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    @Test
    public void detailShowsTheDescriptionFromEitherSiteWithItsAds() {
        MainActivity activity = startApp();
        // Row 1 of the latest jobs is opened, and its description must appear inside an
        // event_detail wrapper.
        JobDetailActivity detail = detail(openRow(activity, 1));
        waitUntil(() -> page(detail).contains("looking for a senior staff nurse"));
        assertTrue(page(detail).contains("class=\"event_detail\""));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.job_detail_constraint_layout).getVisibility());
        // Each ad slot on the detail screen is expected to hold exactly one child view.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.top_native_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.bottom_native_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.banner_ad_view_on_detail_job)).getChildCount());
        // The more-jobs strip receives six jobs, the same count that the list passes in
        // MORE_JOBS_KEY.
        assertEquals(6, ((RecyclerView) detail.findViewById(R.id.job_detail_more_jobs_recycler_view))
                .getAdapter().getItemCount());

        clickDrawerItem(activity, "Jobs in Ethiopia");
        waitUntil(() -> titles(list(activity)).contains("Driver"));
        // After switching to the second site, its row 2 is opened, and its description arrives in
        // a job-desc wrapper instead.
        JobDetailActivity ethiocom = detail(openRow(activity, 2));
        waitUntil(() -> page(ethiocom).contains("Zemen Logistics needs a driver in Adama"));
        assertTrue(page(ethiocom).contains("class=\"job-desc\""));
    }

    @Test
    public void interstitialShowsOnTheFirstAndEveryFourthDetailScreen() {
        MainActivity activity = startApp();
        Intent intent = openRow(activity, 0);
        // The log is cleared after the row tap, so only detail screens opened in the loop are
        // counted.
        ShadowLog.clear();
        // These are running totals over five openings of the same job. The first screen shows an
        // ad (1), the second to fourth show none (still 1), and the fifth shows the next one (2).
        long[] expected = {1, 1, 1, 1, 2};
        for (long shown : expected) {
            detail(intent);
            assertEquals(shown, interstitialsShown());
        }
    }

    @Test
    public void failedDetailShowsTryAgainWhichLoadsOnceTheSiteIsBack() throws Exception {
        MainActivity activity = startApp();
        Intent intent = openRow(activity, 0);
        // The site is stopped before the screen starts, so its first fetch fails.
        stopSite();
        JobDetailActivity detail = detail(intent);
        View tryAgain = detail.findViewById(R.id.job_detail_try_again_constraint_layout);
        waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        // The try-again panel replaces the swipe-refresh content instead of sitting on top of it.
        assertEquals(View.GONE, detail.findViewById(R.id.job_detail_swipe_refresh_layout).getVisibility());

        // The site is restarted with the default data before the button is pressed, so the retry
        // can succeed.
        site(JobSiteProcess.DEFAULT_DATA);
        detail.findViewById(R.id.job_detail_try_again_button).performClick();
        waitUntil(() -> page(detail).contains("junior civil engineer"));
        assertEquals(View.GONE, tryAgain.getVisibility());
    }

    @Test
    public void aJobThatTheSiteNoLongerHasShowsTryAgain() throws Exception {
        MainActivity activity = startApp();
        Intent ethiojobs = openRow(activity, 0);
        clickDrawerItem(activity, "Jobs in Ethiopia");
        waitUntil(() -> titles(list(activity)).contains("Driver"));
        Intent ethiocom = openRow(activity, 2);

        // Both intents are captured first. The site is then restarted on an empty data file, so
        // neither job exists any more and each site's detail path must show try-again.
        site(Files.write(Files.createTempFile("jobs", ".tsv"), new byte[0]).toString());
        for (Intent intent : new Intent[] {ethiojobs, ethiocom}) {
            View tryAgain = detail(intent).findViewById(R.id.job_detail_try_again_constraint_layout);
            waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void savedJobWithItsContentShowsWithoutAFetch() {
        MainActivity activity = startApp();
        JobDetailActivity detail = detail(openRow(activity, 0));
        // The save is pressed only after the description has loaded, so there is content to store
        // with the job.
        waitUntil(() -> !page(detail).isEmpty());
        detail.findViewById(R.id.job_detail_save_job_btn).performClick();
        clickDrawerItem(activity, "Your Jobs");
        RecyclerView saved = activity.findViewById(R.id.saved_fragment_recyclerview);
        clickMenu(row(saved, 0).findViewById(R.id.more_options_image_view), "Open");
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // With the site stopped and no waitUntil, the page can only be present straight after
        // start if it came from the saved content.
        stopSite();
        assertTrue(page(detail(intent)).contains("junior civil engineer"));
    }

    @Test
    public void saveApplyAndMoreJobsOnTheDetailScreen() {
        MainActivity activity = startApp();
        Intent intent = openRow(activity, 0);
        JobDetailActivity detail = detail(intent);
        waitUntil(() -> !page(detail).isEmpty());
        Button save = detail.findViewById(R.id.job_detail_save_job_btn);
        save.performClick();
        // Saving changes the button to "Saved" and disables it, and the stored row carries the
        // loaded description.
        assertEquals("Saved", save.getText().toString());
        assertFalse(save.isEnabled());
        String link = ((JobListModel) intent.getParcelableExtra("SELECTED_JOB_LIST_MODEL")).getJobLink();
        assertNotNull(MainActivity.appDatabase.jobListDao().find(link).getJobContent());

        // Reopening with the same intent must pick up the saved state from the database.
        JobDetailActivity reopened = detail(intent);
        Button savedButton = reopened.findViewById(R.id.job_detail_save_job_btn);
        assertEquals("Saved", savedButton.getText().toString());
        assertFalse(savedButton.isEnabled());

        reopened.findViewById(R.id.job_detail_apply_job_btn).performClick();
        // Apply opens the job link in a browser through ACTION_VIEW.
        Intent browser = shadowOf(reopened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());

        RecyclerView more = reopened.findViewById(R.id.job_detail_more_jobs_recycler_view);
        View first = row(more, 0);
        String title = text(first, R.id.more_job_text_view);
        // Tapping a more-jobs row starts a new detail screen for that job and finishes the current
        // one.
        first.performClick();
        Intent next = shadowOf(reopened).getNextStartedActivity();
        assertEquals(title, ((JobListModel) next
                .getParcelableExtra("SELECTED_JOB_LIST_MODEL")).getJobTitle());
        assertTrue(reopened.isFinishing());
    }
}
