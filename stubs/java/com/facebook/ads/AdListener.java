package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad listener: hears whether a NativeAd loaded.
 */
public interface AdListener {
    void onAdLoaded(NativeAd ad);

    void onError(NativeAd ad, String error);
}
