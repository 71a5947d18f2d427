/*
 * Stand-in for the native-ad TemplateView, which no registry here serves: a FrameLayout that takes
 * the stand-in's blank native ad.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the ad; the real view fills its template from it.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
