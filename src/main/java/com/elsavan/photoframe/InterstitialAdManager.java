/*
 * Requests an interstitial from the Mobile Ads SDK with the app's ad unit id from resources and
 * reports the outcome through a two-method callback.
 */
package com.elsavan.photoframe;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.elsavan.dual.photo.frame.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial for a screen change. The caller shows a loaded ad itself and goes on from
 * its callbacks, or goes on at once when no ad is available.
 */
public class InterstitialAdManager {
    /**
     * A single shared instance; no request state is kept between calls.
     */
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public interface AdCallback {
        void onAdUnavailable();

        void onAdReady(InterstitialAd ad);
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Despite its name, this only loads: the caller receives the ad in onAdReady and decides when
     * to show it, and each call sends a new request.
     */
    public void showAd(Activity activity, AdCallback callback) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                callback.onAdReady(ad);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // The error is dropped; callers only learn that no ad is available.
                callback.onAdUnavailable();
            }
        });
    }
}
