/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public class AdRequest {
    /** The error code of an ad request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
