package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: hears when an interstitial is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
