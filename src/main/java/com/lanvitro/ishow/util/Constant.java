package com.lanvitro.ishow.util;

import android.app.AlarmManager;

/** Keys, request codes and paths shared by the screens. */
public class Constant {

    /** The app's own external cache dir, ending in "/" (set by StartActivity). */
    public static String RootDirPath = "";
    /** The app's internal cache dir (set by StartActivity). */
    public static String storagePath = "";

    /* Preference keys */
    public static final String DISABLE_ACCOUNT = "disable_account";
    public static final String DISABLE_AD = "disable_ad";
    public static final String addUnitBannerId = "addUnitBannerId";
    public static final String addUnitInterstitialId = "addUnitInterstitialId";
    public static final String addUnitNativeId = "addUnitNativeId";

    /* Intent extra: the image an editor works on */
    public static final String image_path = "image_path";

    /* Request codes (distinct from 111, 191, 292, 555, 3341, 3342, 9824, 9876) */
    public static final int READ_WRITE_PERMISSION_MYWORKS = 4101;
    public static final int READ_WRITE_PERMISSION_TATTOOIDES = 4102;
    public static final int SD_SCANNER_PERMISSION = 4103;

    /** Fallback delay of the daily notification. */
    public static final long Repeat_Notification_Call = AlarmManager.INTERVAL_DAY;
}
