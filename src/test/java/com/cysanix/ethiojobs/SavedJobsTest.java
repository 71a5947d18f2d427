/*
 * Tests the saved-jobs screen. Jobs are saved through the list's row menu, then read back from the
 * saved fragment and the database. The tests check newest-first order, the empty-state text, and
 * the saved row menu's share and open actions. They also check that a removal only happens after
 * the dialog's positive button.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysanix.ethiojobs.Activities.JobDetailActivity;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Models.JobListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SavedJobsTest extends AppTest {

    static RecyclerView savedList(MainActivity activity) {
        return activity.findViewById(R.id.saved_fragment_recyclerview);
    }

    /**
     * Saves through the row's overflow menu, then sleeps 5 ms so two saves made back to back are
     * apart in time.
     */
    static void saveFromRowMenu(MainActivity activity, int position) throws InterruptedException {
        clickMenu(row(list(activity), position).findViewById(R.id.more_options_image_view), "Save");
        Thread.sleep(5);
    }

    @Test
    public void savedJobsShowNewestFirstWithTheirEmptyTextWhenThereAreNone() throws Exception {
        MainActivity activity = startApp();
        clickDrawerItem(activity, "Your Jobs");
        View empty = activity.findViewById(R.id.no_saved_jobs_tv);
        // With nothing saved, the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, savedList(activity).getVisibility());

        clickDrawerItem(activity, "Latest Jobs");
        waitForList(activity);
        saveFromRowMenu(activity, 0);
        saveFromRowMenu(activity, 1);
        clickDrawerItem(activity, "Your Jobs");
        assertEquals(View.GONE, activity.findViewById(R.id.no_saved_jobs_tv).getVisibility());
        // Row 0 was saved before row 1, so newest first puts row 1's title at the top.
        assertEquals(Arrays.asList("Staff Nurse", "Civil Engineer"), titles(savedList(activity)));
    }

    @Test
    public void savedRowMenuOpensSharesAndRemovesAfterYes() throws Exception {
        MainActivity activity = startApp();
        saveFromRowMenu(activity, 1);
        clickDrawerItem(activity, "Your Jobs");
        View saved = row(savedList(activity), 0);
        String link = MainActivity.appDatabase.jobListDao().getAll().get(0).getJobLink();

        clickMenu(saved.findViewById(R.id.more_options_image_view), "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Checkout the following JOB - " + link,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // a saved job opened again gets its fetched content stored
        clickMenu(saved.findViewById(R.id.more_options_image_view), "Open");
        // The saved row has no content yet because the job was saved from the list without being
        // opened.
        assertNull(MainActivity.appDatabase.jobListDao().find(link).getJobContent());
        start(Robolectric.buildActivity(JobDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
        waitUntil(() -> MainActivity.appDatabase.jobListDao().find(link).getJobContent() != null);
        // After the content is stored, the same link is still the first saved row, so no second
        // row was added for it.
        assertEquals(link, ((JobListModel) MainActivity.appDatabase.jobListDao().getAll().get(0)).getJobLink());

        clickMenu(saved.findViewById(R.id.more_options_image_view), "Remove");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the removal and the row stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MainActivity.appDatabase.jobListDao().find(link));
        clickMenu(saved.findViewById(R.id.more_options_image_view), "Remove");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button deletes the row, and the saved list empties at once.
        assertNull(MainActivity.appDatabase.jobListDao().find(link));
        assertEquals(0, titles(savedList(activity)).size());

        // Leaving Your Jobs and coming back rebuilds the screen, which then shows the empty text.
        clickDrawerItem(activity, "Latest Jobs");
        clickDrawerItem(activity, "Your Jobs");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_saved_jobs_tv).getVisibility());
    }
}
