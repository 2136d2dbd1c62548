/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here.
 * Only the classes and members the app calls; no ad ever fills: every load ends in its failure callback. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers every load of the stand-in, a moment later on the main thread, with "no fill". */
public final class NoFill {
    /** How long a load takes to fail, in ms (a real request takes a network round trip). */
    public static final long DELAY_MS = 1000;

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, DELAY_MS);
    }
}
