/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

/** Video events of an ad; the stand-in plays no video, so none come. */
public class VideoController {
    /**
     * Ignored here; the library's controller keeps these callbacks and calls them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
