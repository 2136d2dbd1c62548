/*
 * Static helpers that cast the activity's Application to MyApplication and pass each call on, so
 * all activities share the banner state held there. Each call looks the application up again and
 * keeps nothing itself.
 */
package com.lanvitro.ishow.util;

import android.app.Activity;

import com.google.android.gms.ads.AdView;
import com.lanvitro.ishow.app.MyApplication;

/** Static bridge to the app-wide banner kept by MyApplication. */
public class AddUtils {

    private static MyApplication app(Activity activity) {
        // The cast throws ClassCastException when the manifest's application class is not
        // MyApplication.
        return (MyApplication) activity.getApplication();
    }

    public static void addDestory(Activity activity) {
        app(activity).addDestory(activity);
    }

    public static void loadAdd(Activity activity) {
        app(activity).loadAdd(activity);
    }

    public static boolean isAdloaded(Activity activity) {
        return app(activity).isAdloaded();
    }

    /** Starts loading the shared banner unless it is loaded or loading already. */
    public static void checkForloadAdd(Activity activity) {
        // The application is looked up twice, once for the check and once for the load.
        if (!app(activity).isAdloading()) {
            app(activity).loadAdd(activity);
        }
    }

    public static AdView getAdView(Activity activity) {
        return app(activity).getAdView(activity);
    }

    public static boolean isAdNotNull(Activity activity) {
        return app(activity).isAdNotNull();
    }

    public static void pauseAdd(Activity activity) {
        app(activity).pauseAdd();
    }

    public static void resumeAdd(Activity activity) {
        app(activity).resumeAdd();
    }
}
