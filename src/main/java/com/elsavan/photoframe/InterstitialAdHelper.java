/*
 * Adapts InterstitialAdManager's callback to a second callback interface: a loaded ad becomes
 * onAdLoaded and a failed load becomes onAdNotAvailable.
 */
package com.elsavan.photoframe;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The share screen's exit interstitial: the same load as InterstitialAdManager's, under the
 * callback names that SaveActivity uses.
 */
public class InterstitialAdHelper {
    /**
     * Created eagerly and shared; the helper holds no state of its own.
     */
    private static final InterstitialAdHelper INSTANCE = new InterstitialAdHelper();

    public interface Callback {
        void onAdNotAvailable();

        void onAdLoaded(InterstitialAd ad);
    }

    public static InterstitialAdHelper getInstance() {
        return INSTANCE;
    }

    public void loadInterstitial(Activity activity, Callback callback) {
        // Each call starts a new load, and the callback hears once about its result.
        InterstitialAdManager.getInstance().showAd(activity, new InterstitialAdManager.AdCallback() {
            @Override
            public void onAdUnavailable() {
                callback.onAdNotAvailable();
            }

            @Override
            public void onAdReady(InterstitialAd ad) {
                callback.onAdLoaded(ad);
            }
        });
    }
}
