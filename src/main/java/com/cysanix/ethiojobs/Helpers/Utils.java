package com.cysanix.ethiojobs.Helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    // keys used in the bundle
    public static final String BUNDLE_PARCELABLE_KEY = "BUNDLE_PARCELABLE_KEY";
    public static final String TEXT_KEY_VALUE = "TEXT_KEY_VALUE";
    public static final String URL_KEY_VALUE = "URL_KEY_VALUE";
    public static final String SELECTED_JOB_LIST_MODEL = "SELECTED_JOB_LIST_MODEL";
    public static final String MORE_JOBS_KEY = "MORE_JOBS_KEY";

    // the amount of items per page that the job listings page will hold
    public static final int ITEMS_PER_PAGE = 20;

    // the number of time an ad must load
    public static int AD_LOAD_COUNT;

    // determines whether if the pending intents should be mutable or not in android 12 and above
    public static boolean isMutable = true;


    // get the pending intent flags depending on the android version
    public static int getPendingIntentFlags() {
        // On Android 12 or later a mutability flag is required; older versions get only
        // FLAG_UPDATE_CURRENT, and mutable on versions before 12 adds no flag.
        return isMutable && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : !isMutable && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    // share text with other apps
    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    // open the job link in a browser
    public static void openUrl(Context context, String jobLink) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(jobLink));
        // Throws ActivityNotFoundException if no app can open the link.
        context.startActivity(browser);
    }

}
