/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

/** The media of a native ad. */
public interface MediaContent {
    VideoController getVideoController();

    boolean hasVideoContent();
}
