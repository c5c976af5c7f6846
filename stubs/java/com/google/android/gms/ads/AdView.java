// Stand-in for Google Mobile Ads (not served here): a banner that never fills, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad server answers: the banner gets no fill and shows nothing. */
    public void loadAd(AdRequest request) {
    }
}
