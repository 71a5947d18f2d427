/*
 * Sets up app-wide services when the process starts: it initializes the Mobile Ads SDK and creates
 * the app-open ad manager.
 */
package com.cysanix.ethiojobs;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cysanix.ethiojobs.Helpers.AppOpenManager;

public class EthioJobApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The completion listener does nothing, so initialization proceeds without any follow-up
        // work.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The manager is kept in a field for the lifetime of the application.
        appOpenManager = new AppOpenManager(this);
    }
}
