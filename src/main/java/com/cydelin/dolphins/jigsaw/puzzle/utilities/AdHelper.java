/*
 * Keeps one shared instance that wraps interstitial, banner and native ad calls for whichever
 * activity last asked for it. Each getInstance call points it at that activity, which the later
 * loads, shows and the exit finish use. A stopped flag, set by onStop and cleared by onReload,
 * keeps the start interstitial from showing while the screen is away. onReload also requests the
 * exit interstitial when it is missing or not loaded. Native ads are requested in a batch, and the
 * result reaches an AdsListener once every request has answered.
 */
package com.cydelin.dolphins.jigsaw.puzzle.utilities;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.cydelin.dolphins.jigsaw.puzzle.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The app's one access point to its ads: interstitials, the banner and the native ads.
 */
public class AdHelper {
    /**
     * onReload requests the exit interstitial only when given this value.
     */
    public static final int EXIT_AD_ONLY = 1;

    public interface AdsListener {
        void nativeLoaded();

        void nativeFailed();
    }

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AdHelper instance;

    private Activity activity;
    private InterstitialAd startInterstitial, exitInterstitial;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    // Set while the screen is stopped, so that no interstitial pops up then
    private boolean stopped;

    public static AdHelper getInstance(Activity activity) {
        if (instance == null)
            instance = new AdHelper();
        // Replaced on every call, so ads built later use the latest caller.
        instance.activity = activity;
        return instance;
    }

    /**
     * adUnitId is a string resource id, resolved through the current activity.
     */
    private InterstitialAd loadInterstitial(int adUnitId) {
        InterstitialAd interstitial = new InterstitialAd(activity, activity.getString(adUnitId));
        interstitial.loadAd();
        return interstitial;
    }

    public void loadStartInterstitial() {
        startInterstitial = loadInterstitial(R.string.start_interstitial_id);
    }

    public void showStartInterstitial() {
        // When not loaded, or while stopped, the call does nothing and does not retry.
        if (startInterstitial != null && startInterstitial.isLoaded() && !stopped)
            startInterstitial.show();
    }

    /**
     * Requests count native ads into a new list. When all have answered the listener hears
     * whether at least one loaded.
     */
    public void initializeNativeAds(final int count, final AdsListener listener) {
        // Each batch gets a new list, and nativeAds points to it at once. getNativeAds then
        // returns this batch as it fills, and an older batch's callbacks add only to their own
        // list.
        final ArrayList<NativeAd> loaded = new ArrayList<>();
        nativeAds = loaded;
        // A one-element array lets the anonymous listeners share a counter they can increment.
        final int[] answered = {0};
        for (int i = 0; i < count; i++) {
            final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.native_placement_id));
            nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(NativeAd ad) {
                    loaded.add(ad);
                    onAnswer();
                }

                @Override
                public void onError(NativeAd ad, String error) {
                    onAnswer();
                }

                private void onAnswer() {
                    // With count 3, two loads and one error, the third answer makes answered 3;
                    // loaded holds 2, so nativeLoaded fires. With count 0 no request is made and
                    // the listener is never called.
                    if (++answered[0] == count) {
                        if (loaded.isEmpty())
                            listener.nativeFailed();
                        else
                            listener.nativeLoaded();
                    }
                }
            });
            // The listener is set before loading, so an early answer is still counted.
            nativeAd.loadAd();
        }
    }

    public ArrayList<NativeAd> getNativeAds() {
        return nativeAds;
    }

    /**
     * The banner is added to the holder before loading; AdsTest expects it to be the holder's only
     * child.
     */
    public void addAdMobBanner(RelativeLayout holder) {
        AdView banner = new AdView(activity, activity.getString(R.string.banner_id));
        holder.addView(banner);
        banner.loadAd();
    }

    /**
     * Shows the exit interstitial and finishes the activity once it is closed, or at once when
     * none has loaded.
     */
    public void showAppExitInterstitial() {
        // Captured now, so a getInstance call before the ad closes cannot redirect which activity
        // finishes.
        final Activity leaving = activity;
        if (exitInterstitial != null && exitInterstitial.isLoaded()) {
            exitInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    leaving.finish();
                }
            });
            exitInterstitial.show();
        } else {
            leaving.finish();
        }
    }

    public void onReload(int ads) {
        // An already loaded exit interstitial is kept; any value other than EXIT_AD_ONLY requests
        // nothing.
        if (ads == EXIT_AD_ONLY && (exitInterstitial == null || !exitInterstitial.isLoaded()))
            exitInterstitial = loadInterstitial(R.string.exit_interstitial_id);
        // Cleared for any value of ads.
        stopped = false;
    }

    public void onStop() {
        stopped = true;
    }
}
