/*
 * Tests the daily reminder: an alarm posts one notification and arms the next, and a boot
 * broadcast only arms the alarm. Each test checks the next scheduled alarm against
 * getNextNotificationTime.
 */
package com.cysanix.ethiojobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cysanix.ethiojobs.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The services are fetched from the Robolectric application, so the shadows inspect the same
     * alarm and notification state the app uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void assertNextAlarmArmed() {
        assertEquals(MainActivity.getNextNotificationTime().getMillis(),
                shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void alarmPostsOneOfTheRemindersAndArmsTheNext() throws Exception {
        MainActivity.startAlarmBroadcastReceiver(app, MainActivity.getNextNotificationTime());
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        // The armed alarm is cancelled before it is fired by hand. A scheduled alarm found
        // afterwards must therefore be the one the receiver armed again.
        alarms.cancel(alarm);
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("EthioJobs", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The text must be one of the three fixed reminder messages. Which one is chosen is not
        // pinned down.
        assertTrue(Arrays.asList(
                "\u12a0\u12f3\u12f2\u1235 \u12e8\u1235\u122b \u1218\u1228\u1303\u12ce\u127d \u1235\u1208\u1270\u132b\u1291 EthioJobs APP\u1295 \u12ed\u130e\u1265\u1299 !",
                "EthioJobs  notified you for newly updated Jobs !",
                "\u12d5\u1208\u1273\u12ca \u12a0\u12f3\u12f2\u1235 \u12e8\u1235\u122b \u1218\u1228\u1303\u12ce\u127d\u1295 \u12ed\u1218\u120d\u12a8\u1271 !")
                .contains(reminder.extras.getString(Notification.EXTRA_TEXT)));
        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNextAlarmArmed();
    }

    @Test
    public void bootArmsTheAlarmAndPostsNothing() {
        // No alarm exists before the broadcast, so the alarm checked afterwards comes from boot
        // handling.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNextAlarmArmed();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
