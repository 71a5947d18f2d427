/*
 * Tests MainActivity's navigation: the starting list, the drawer items and the fragments they
 * show. The label and shown helpers read the category label and the fragment in the container so
 * each drawer click can be checked. Other tests cover the reminder alarm armed at start, external
 * links, the rewarded and app-open ads, and recreation. The recreation test stops the site first,
 * so the rows it finds cannot have been fetched again.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Fragments.JobListFragment;
import com.cysanix.ethiojobs.Fragments.SavedFragment;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTest {

    static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.job_category_tv)).getText().toString();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startShowsLatestJobsUnderToolbarAndArmsTheReminder() {
        MainActivity activity = startApp();

        assertTrue(activity.getApplication() instanceof EthioJobApplication);
        // The activity's public toolbar field must be the toolbar view in its layout.
        assertEquals(activity.toolbar, activity.findViewById(R.id.toolbar));
        assertTrue(shown(activity) instanceof JobListFragment);
        assertEquals("Latest Jobs", label(activity));
        List<String> titles = titles(list(activity));
        assertEquals(20, titles.size());
        assertEquals("Civil Engineer", titles.get(0));
        View row = row(list(activity), 0);
        // Each row field is shown with a prefix, and the deadline is placed on a second line after
        // "Deadline".
        assertEquals("Company: Rift Valley Water Works", text(row, R.id.job_company));
        assertEquals("Workplace: Addis Ababa", text(row, R.id.job_work_place));
        assertEquals("Level: Junior", text(row, R.id.job_level));
        assertEquals("Deadline\nDec 14, 2026", text(row, R.id.job_deadline));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm armed at start fires at getNextNotificationTime, which the test expects at 9
        // o'clock.
        assertEquals(MainActivity.getNextNotificationTime().getMillis(), alarm.getTriggerAtMs());
        assertEquals(9, MainActivity.getNextNotificationTime().getHourOfDay());
    }

    @Test
    public void drawerTakesLiveCategoriesAndLocationsAndListsTheirJobs() {
        MainActivity activity = startApp();
        // The category and location items come from the site, so the drawer fills in only after
        // that fetch.
        waitUntil(() -> findDrawerItem(activity, "Finance") != null);
        assertEquals("9", ((Badgeable) drawerItem(activity, "Finance")).getBadge().getText().toString());
        assertEquals("6", ((Badgeable) drawerItem(activity, "Mekelle")).getBadge().getText().toString());

        clickDrawerItem(activity, "Finance");
        waitUntil(() -> titles(list(activity)).contains("Accountant"));
        // The label keeps a trailing space after the category name.
        assertEquals("Finance ", label(activity));
        // Finance lists 9 jobs, which matches its drawer badge of 9.
        assertEquals(9, titles(list(activity)).size());

        clickDrawerItem(activity, "Hawassa");
        waitUntil(() -> titles(list(activity)).size() == 6);
        assertEquals("Hawassa ", label(activity));

        clickDrawerItem(activity, "Latest Jobs");
        waitUntil(() -> titles(list(activity)).size() == 20);
        assertEquals("Latest Jobs", label(activity));
    }

    @Test
    public void yourJobsShowsSavedJobsAndACategoryBringsTheSameJobListBack() {
        MainActivity activity = startApp();
        Fragment jobList = shown(activity);

        clickDrawerItem(activity, "Your Jobs");
        assertTrue(shown(activity) instanceof SavedFragment);

        clickDrawerItem(activity, "Engineering");
        waitUntil(() -> titles(list(activity)).contains("Surveyor"));
        // Choosing a category after Your Jobs must bring back the same JobListFragment instance
        // rather than a new one.
        assertEquals(jobList, shown(activity));
        assertEquals("Engineering ", label(activity));
        assertEquals(9, titles(list(activity)).size());
    }

    @Test
    public void jobsInEthiopiaListsTheSecondSite() {
        MainActivity activity = startApp();

        clickDrawerItem(activity, "Jobs in Ethiopia");
        waitUntil(() -> titles(list(activity)).contains("Store Keeper"));
        assertEquals(6, titles(list(activity)).size());
        assertEquals("Jobs in Ethiopia", label(activity));
        assertEquals("Company: Habesha Trading", text(row(list(activity), 0), R.id.job_company));
    }

    @Test
    public void drawerLinksOpenInABrowser() {
        MainActivity activity = startApp();
        String[][] links = {{"Post Jobs", "https://ethiocom.net/jobs/post-a-job/"},
                {"Tips", "https://ethiocom.net/jobs/blog/"}, {"Write Comment", "https://ethiocom.net/review/"}};
        for (String[] link : links) {
            clickDrawerItem(activity, link[0]);
            // The browser intent is read from the application's shadow, not the activity's.
            Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link[1], browser.getDataString());
        }
    }

    @Test
    public void supportUsShowsTheRewardedAdAndThanks() {
        MainActivity activity = startApp();
        clickDrawerItem(activity, "Support us (Watch Ads)");
        assertEquals("Thanks for Supporting us!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForeground() {
        MainActivity activity = startApp();
        main().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The log is cleared after the app has spent a second in the background, so only a show on
        // the return to the foreground is counted.
        ShadowLog.clear();
        main().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream()
                .anyMatch(log -> log.msg.equals("The app open ad was shown.")));
    }

    @Test
    public void recreatedJobListKeepsItsLabelAndRowsWithoutAFetch() {
        MainActivity activity = startApp();
        clickDrawerItem(activity, "Education");
        waitUntil(() -> titles(list(activity)).contains("Librarian"));
        List<String> before = titles(list(activity));

        // The site is stopped before recreation, so any rows that appear were kept from before and
        // not fetched again.
        stopSite();
        MainActivity recreated = main().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Education ", label(recreated));
        assertEquals(before, titles(list(recreated)));
        assertEquals(View.GONE, recreated.findViewById(R.id.job_detail_try_again_constraint_layout).getVisibility());
        // This guards the equality above from passing on two empty lists.
        assertFalse(before.isEmpty());
    }
}
