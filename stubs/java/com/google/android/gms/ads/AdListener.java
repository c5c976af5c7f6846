// Stand-in for Google Mobile Ads (not served here): the listener of a banner or native ad request.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
