// Stand-in for Google Mobile Ads (not served here): there is no ad server, every request answers "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
