/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that the
 * app calls. No network: every load answers with a blank ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner view from a layout; loadAd fills it with a blank ad. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub fills the banner at once with an empty view; the SDK loads asynchronously.
     */
    public void loadAd(AdRequest adRequest) {
        removeAllViews();
        addView(new FrameLayout(getContext()));
    }
}
