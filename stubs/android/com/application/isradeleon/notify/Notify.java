/*
 * Replacement for the Notify library, which no registry here serves: builds a real notification
 * with NotificationCompat and posts it through NotificationManager. Only the members the app calls.
 */
package com.application.isradeleon.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class Notify {
    private static final String CHANNEL_ID = "notify_default";

    private final Context context;
    private String title = "";
    private String content = "";
    private int smallIcon;
    private int colorRes;
    private Intent action;

    private Notify(Context context) {
        this.context = context;
    }

    public static Notify build(Context context) {
        return new Notify(context);
    }

    public Notify setTitle(String title) {
        this.title = title;
        return this;
    }

    public Notify setContent(String content) {
        this.content = content;
        return this;
    }

    /** A drawable resource. */
    public Notify setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** The Intent opened when the notification is tapped. */
    public Notify setAction(Intent action) {
        this.action = action;
        return this;
    }

    /** A colour resource. */
    public Notify setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setColor(ContextCompat.getColor(context, colorRes))
                .setAutoCancel(true);
        if (action != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, action,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
