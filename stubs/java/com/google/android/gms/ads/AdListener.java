/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

/** Banner and native ad events. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
