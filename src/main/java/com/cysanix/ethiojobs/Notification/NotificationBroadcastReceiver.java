/*
 * Shows a reminder notification whenever its broadcast arrives and then books the next one. It
 * also books the next one after the device boots. On each delivery it asks MainActivity's static
 * helpers for the next notification time and hands that time back to MainActivity to schedule.
 * Each notification therefore sets up the following one. On boot no notification is shown; only
 * the schedule is restored.
 */
package com.cysanix.ethiojobs.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.application.isradeleon.notify.Notify;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.R;

import java.util.Random;

import org.joda.time.DateTime;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    String TAG = NotificationBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive: OnBroadcastRecieve");

        // Only the boot-completed action skips the notification; any other intent, such as the
        // scheduled alarm itself, falls through to the else branch.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DateTime nextNotifyTime = MainActivity.getNextNotificationTime();
            MainActivity.startAlarmBroadcastReceiver(context, nextNotifyTime);
            Log.d(TAG, "onReceive: OnBroadcastRecieve BootTIME - " + nextNotifyTime.getMillis());

        } else {
            // The notification is built before rescheduling, so it still appears even if computing
            // the next time fails afterwards.
            buildNotification(context);
            DateTime nextNotifyTime = MainActivity.getNextNotificationTime();
            MainActivity.startAlarmBroadcastReceiver(context, nextNotifyTime);
            Log.d(TAG, "onReceive: OnBroadcastRecieve NotificationTIME - " + nextNotifyTime.getMillis());
        }
    }




    void buildNotification(Context context) {
        String[] notifications = new String[] {
                "\u12a0\u12f3\u12f2\u1235 \u12e8\u1235\u122b \u1218\u1228\u1303\u12ce\u127d \u1235\u1208\u1270\u132b\u1291 EthioJobs APP\u1295 \u12ed\u130e\u1265\u1299 !",
                "EthioJobs  notified you for newly updated Jobs !",
                "\u12d5\u1208\u1273\u12ca \u12a0\u12f3\u12f2\u1235 \u12e8\u1235\u122b \u1218\u1228\u1303\u12ce\u127d\u1295 \u12ed\u1218\u120d\u12a8\u1271 !",
        };

        // nextInt(length) returns 0 to 2 for the three messages, so the index always stays in
        // bounds.
        int messageIndex = new Random().nextInt(notifications.length);
        String message = notifications[messageIndex];

        // The title comes from the app name resource, and tapping the notification opens
        // MainActivity.
        Notify.build(context)
                .setTitle(context.getString(R.string.app_name))
                .setContent(message)
                .setSmallIcon(R.mipmap.ic_icon_round)
                .setAction(new Intent(context, MainActivity.class))
                .setColor(R.color.colorPrimary)
                .show();
    }

}
