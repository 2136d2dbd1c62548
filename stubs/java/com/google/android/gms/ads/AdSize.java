/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner; the stand-in's banners stay empty, so it carries none. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /** An anchored adaptive banner of the given width, for the current orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
