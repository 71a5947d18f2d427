package com.cysanix.ethiojobs.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.room.Room;

import com.cysanix.ethiojobs.Fragments.JobListFragment;
import com.cysanix.ethiojobs.Fragments.SavedFragment;
import com.cysanix.ethiojobs.Helpers.AppDatabase;
import com.cysanix.ethiojobs.Helpers.UrlHelper;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.cysanix.ethiojobs.Notification.NotificationBroadcastReceiver;
import com.cysanix.ethiojobs.R;

import org.joda.time.DateTime;

/**
 * The launcher activity: hosts the job list and the saved jobs under the toolbar, and arms the
 * daily reminder.
 */
public class MainActivity extends AppCompatActivity {

    // the fragment types that JobListAdapter tells its menus apart by
    public static final int JOB_LIST_FRAGMENT = 0;
    public static final int SAVE_FRAGMENT = 1;

    private static final String JOB_LIST_FRAGMENT_TAG = "JobListFragment";

    // the database is queried on the main thread by the adapters and the detail screen
    public static AppDatabase appDatabase;

    public Toolbar toolbar;
    private JobListFragment jobListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The database is static and built only once per process, so a re-created activity reuses
        // it. Clearing the field to null makes the next onCreate build it again on the current
        // application context.
        if (appDatabase == null) {
            appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "ethiojobs_database")
                    .allowMainThreadQueries()
                    .build();
        }

        // a re-created activity keeps the job list that the fragment manager restored
        jobListFragment = (JobListFragment) getSupportFragmentManager().findFragmentByTag(JOB_LIST_FRAGMENT_TAG);
        // The fragment is added only on a first start. Adding it again would put a second job list
        // over the one that was restored.
        if (jobListFragment == null) {
            jobListFragment = JobListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, jobListFragment, JOB_LIST_FRAGMENT_TAG)
                    .commit();
        }

        // Every onCreate arms the alarm again. The intent and the request code 0 stay the same, so
        // the PendingIntent matches the earlier one and AlarmManager replaces that alarm instead
        // of adding another.
        startAlarmBroadcastReceiver(this, getNextNotificationTime());
    }

    /**
     * shows the saved jobs in place of the job list, which waits on the back stack
     **/
    public void changeToSavedFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SavedFragment.newInstance(null, null))
                .addToBackStack(null)
                .commit();
    }

    /**
     * brings the job list back with the given label and url; nothing changes while it shows
     **/
    public void changeToJobListFragment(UrlHelper url, String text) {
        // While SavedFragment is shown, the job list sits on the back stack and is not visible.
        // Only in that state are its arguments replaced.
        if (jobListFragment.isVisible()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Utils.TEXT_KEY_VALUE, text);
        bundle.putParcelable(Utils.URL_KEY_VALUE, url);
        jobListFragment.setArguments(bundle);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so any number of stacked
        // screens fall back to the job list.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * the next 9:00 local time after now
     **/
    public static DateTime getNextNotificationTime() {
        DateTime now = DateTime.now();
        // isAfter is strict. At 08:30 this gives 09:00 the same day. At exactly 09:00, or at
        // 14:00, it gives 09:00 the next day.
        DateTime next = now.withTime(9, 0, 0, 0);
        return next.isAfter(now) ? next : next.plusDays(1);
    }

    /**
     * arms the alarm that wakes NotificationBroadcastReceiver at the given time
     **/
    public static void startAlarmBroadcastReceiver(Context context, DateTime time) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, Utils.getPendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set fires once. Another day's reminder needs another call to this method.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getMillis(), pendingIntent);
    }
}
