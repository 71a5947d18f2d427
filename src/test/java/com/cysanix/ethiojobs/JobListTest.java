/*
 * Tests the job list screen: its rows, its view types and its paging. The types helper maps each
 * adapter position to a view type so that ad and load-more slots can be checked by index. The
 * paging tests press the trailing load-more row repeatedly and follow the title count as pages
 * arrive, including a case where the site's data is replaced between pages. Other tests cover the
 * try-again panel, a result that arrives after the screen is destroyed, and the row's open, save
 * and share actions.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cysanix.ethiojobs.Activities.JobDetailActivity;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class JobListTest extends AppTest {

    /**
     * These are the view type numbers the tests expect the adapter to report for job, native ad
     * and load-more rows.
     */
    static final int JOB = 0;
    static final int AD = 1;
    static final int LOAD_MORE = 2;

    static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void failedLoadShowsTryAgainWhichLoadsOnceTheSiteIsBack() throws Exception {
        // The site is down before launch, so the first load fails.
        stopSite();
        MainActivity activity = launch();
        View tryAgain = activity.findViewById(R.id.job_detail_try_again_constraint_layout);
        waitUntil(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());

        site(JobSiteProcess.DEFAULT_DATA);
        activity.findViewById(R.id.job_detail_try_again_button).performClick();
        waitForList(activity);
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        // A successful retry shows the first page of 20 jobs.
        assertEquals(20, titles(list(activity)).size());
    }

    @Test
    public void nativeAdsGoAtTheSlotsThatSetAdPicksAndLoadMoreEndsTheList() {
        MainActivity activity = startApp();
        RecyclerView list = list(activity);
        // 26 rows means 20 jobs, 5 ads and 1 load-more row.
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        List<Integer> types = types(list);
        for (int i = 0; i < types.size(); i++) {
            // Ads sit at positions 3, 7, 11, 15 and 19, which is every fourth slot below 20.
            // Position 25 is load-more and the rest are jobs.
            int expected = i == 25 ? LOAD_MORE : i % 4 == 3 && i < 20 ? AD : JOB;
            assertEquals("row " + i, expected, (int) types.get(i));
        }
        assertTrue(row(list, 3) instanceof TemplateView);
    }

    @Test
    public void loadMoreInsertsTheNextPagesUntilNothingNewComes() {
        MainActivity activity = startApp();
        RecyclerView list = list(activity);
        // Each pair is the expected job count and the button's visibility after a press. 20
        // becomes 40, then a short page adds 5 to make 45, and a third press adds nothing and
        // hides the button.
        int[][] pages = {{40, View.VISIBLE}, {45, View.VISIBLE}, {45, View.GONE}};
        for (int[] page : pages) {
            int jobs = page[0];
            // The load-more row is looked up again on each pass because it stays the last row as
            // jobs are inserted above it.
            View loadMore = row(list, list.getAdapter().getItemCount() - 1);
            Button button = loadMore.findViewById(R.id.load_more_button);
            button.performClick();
            waitUntil(() -> titles(list).size() == jobs && loadMore.findViewById(R.id.load_more_progress_bar)
                    .getVisibility() == View.GONE);
            assertEquals(page[1], button.getVisibility());
            assertEquals(LOAD_MORE, list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1));
        }
        List<String> titles = titles(list);
        assertEquals("Construction Foreman", titles.get(40));
        // 45 distinct titles shows that no job was added twice across pages.
        assertEquals(45, new HashSet<>(titles).size());
    }

    @Test
    public void loadMoreSkipsJobsAlreadyShownWhenANewJobShiftsThePages() throws Exception {
        // Uses 21 jobs, starting from the data file's second line. The first page shows 20 and the
        // 21st waits for load-more.
        List<String> jobs = Files.readAllLines(Path.of(JobSiteProcess.DEFAULT_DATA)).subList(1, 22);
        Path before = Files.write(Files.createTempFile("jobs", ".tsv"), jobs);
        site(before.toString());
        MainActivity activity = startApp();
        RecyclerView list = list(activity);

        List<String> posted = new ArrayList<>(jobs);
        // A new job is put at the front, which pushes the old 20th job onto page 2. That page now
        // holds the 20th job, already shown, and the 21st job, which is new.
        posted.add(0, "ethiojobs\tPilot\tSky Air\tAdama\tSenior\tAviation\tJan 1, 2027\tFlies planes.");
        site(Files.write(Files.createTempFile("jobs", ".tsv"), posted).toString());
        int rows = list.getAdapter().getItemCount();
        View loadMore = row(list, rows - 1);
        loadMore.findViewById(R.id.load_more_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls while the main looper has nothing queued. As soon as work is posted or the row
        // count changes the loop stops, and the next assert requires that the count has not
        // changed yet. Rows must therefore only change when the main looper runs.
        while (list.getAdapter().getItemCount() == rows && shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("rows change only on the main thread", rows, list.getAdapter().getItemCount());
        waitUntil(() -> loadMore.findViewById(R.id.load_more_progress_bar).getVisibility() == View.GONE);

        List<String> titles = titles(list);
        // 21 unique titles means the repeated 20th job was skipped and only the 21st was added.
        assertEquals(21, titles.size());
        assertEquals(21, new HashSet<>(titles).size());
    }

    @Test
    public void aListThatArrivesAfterTheScreenClosesCrashesNothing() {
        // launch rather than startApp, so the list is still loading when the activity is
        // destroyed. The test passes if the late result arrives without throwing.
        MainActivity activity = launch();
        RecyclerView list = list(activity);
        main().pause().stop().destroy();
        waitUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void rowAndRowMenuOpenSaveAndShareAJob() {
        MainActivity activity = startApp();
        View row = row(list(activity), 0);

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        JobListModel job = detail.getParcelableExtra("SELECTED_JOB_LIST_MODEL");
        assertEquals("Civil Engineer", job.getJobTitle());
        // The detail intent carries six other jobs for the more-jobs strip.
        ArrayList<JobListModel> more = detail.getParcelableArrayListExtra("MORE_JOBS_KEY");
        assertEquals(6, more.size());

        clickMenu(row.findViewById(R.id.more_options_image_view), "Open");
        assertEquals(job.getJobLink(), ((JobListModel) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra("SELECTED_JOB_LIST_MODEL")).getJobLink());

        clickMenu(row.findViewById(R.id.more_options_image_view), "Save");
        assertEquals("Job Saved Successfully !", ShadowToast.getTextOfLatestToast());
        assertNotNull(MainActivity.appDatabase.jobListDao().find(job.getJobLink()));
        // A second save of the same link shows a different toast and leaves a single row in the
        // database.
        clickMenu(row.findViewById(R.id.more_options_image_view), "Save");
        assertEquals("Job Already Saved !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.appDatabase.jobListDao().getAll().size());

        clickMenu(row.findViewById(R.id.more_options_image_view), "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Checkout the following JOB - " + job.getJobLink(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
