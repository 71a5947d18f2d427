/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
 * app calls. No network: every load answers with a blank ad.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    /** Shows the ad and hands the listener its reward. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity);
        // This stub rewards every show, after dismissal; the SDK rewards only a user who earns it.
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
