package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad: no network and no real ad. loadAd() answers
 * at once and fills, with a numbered title, unless a test has called setFailLoads(true).
 */
public class NativeAd {
    private static int loadedCount;
    private static boolean failLoads;

    private AdListener listener;
    private String title;

    public NativeAd(Context context, String placementId) {
    }

    public static void setFailLoads(boolean fail) {
        failLoads = fail;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (failLoads) {
            listener.onError(this, "No fill");
        } else {
            title = "Ad " + ++loadedCount;
            listener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
