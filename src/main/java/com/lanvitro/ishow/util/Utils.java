/*
 * Static helpers for an Android photo-editing app, grouped around one private SharedPreferences
 * file named after the package. That file holds the ad-pacing counters read by the canShow* checks
 * and advanced by the increment* methods, plus flags and settings such as the ad-disable switches
 * and the ad-day gap. Other helpers format dates and byte sizes, read screen, package and network
 * info, save bitmaps to the app folder under public Pictures or to paths under
 * Constant.RootDirPath, list saved works newest first, set up the universal image loader
 * singleton, and schedule or cancel the alarm through AlarmReceiver. Many methods catch their own
 * exceptions and fall back to a default ("", null, false, 0 or 480) instead of throwing. Each ad
 * check only works as intended when callers also call its matching increment method once per
 * counted event.
 */
package com.lanvitro.ishow.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.girl.photo.editor.free.R;
import com.loopj.android.http.AsyncHttpClient;
import com.lanvitro.ishow.alarmservice.AlarmReceiver;
import com.lanvitro.ishow.app.MyApplication;

import model.CategoryItem;
import model.FontItem;
import model.PhotoItem;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * All members are static, and the only mutable state is the static TAG field; persistent state
 * lives in SharedPreferences, not in the class.
 */
public class Utils {
    /**
     * Key of the int preference raised by incrementCommonCounter; its new value also travels as
     * the "some_msg" extra of the broadcast.
     */
    public static final String COMMON_COUNTER = "Common_Counter";
    /**
     * Action of the broadcast sent by incrementCommonCounter after each increment; receivers must
     * register for this exact string.
     */
    public static final String COMMON_PREFERENCES_ACTION = "android.intent.action.SETCOMMONPREF";
    public static String TAG = "Utils";

    /**
     * Wraps the activity in the platform Holo light dialog theme without an action bar, so dialogs
     * built from it look the same whatever theme the caller uses.
     */
    public static ContextThemeWrapper GetDialogContext(Activity activity) {

        return new ContextThemeWrapper(activity,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

    }


    /**
     * Context overload of the same wrapper; ShowToast relies on it so non-activity callers also
     * get the themed context.
     */
    public static ContextThemeWrapper GetDialogContext(Context activity) {

        return new ContextThemeWrapper(activity,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

    }


    /**
     * Joins the trimmed names with commas and then removes every remaining space, so inner spaces
     * vanish as well: names "a b" and " c" give "ab,c". An empty list gives "", and a null name
     * throws.
     */
    public static String ArrayToString(ArrayList<PhotoItem> mArray) {
        String str = "";

        StringBuilder builder = new StringBuilder();

        for (PhotoItem Data : mArray) {

            // The comma goes in only when something is already written, so an empty leading name
            // swallows a separator: names "" and "x" give "x", not ",x".
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(Data.name.trim());

        }
        str = builder.toString();

        str = str.replace(" ", "");
        return str;
    }

    /**
     * Same joining rule as ArrayToString but over CategoryItem names; the result is also logged
     * under tag "A".
     */
    public static String ArrayImageDataToString(ArrayList<CategoryItem> mArray) {
        String str = "";

        StringBuilder builder = new StringBuilder();

        for (CategoryItem Data : mArray) {

            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(Data.name.trim());

        }
        str = builder.toString();

        str = str.replace(" ", "");
        Debug.e("A", "" + str);
        return str;
    }

    /**
     * Identical to ArrayImageDataToString except that it logs under tag "B".
     */
    public static String ArrayImageDataToString1(ArrayList<CategoryItem> mArray) {
        String str = "";

        StringBuilder builder = new StringBuilder();

        for (CategoryItem Data : mArray) {

            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(Data.name.trim());

        }
        str = builder.toString();

        str = str.replace(" ", "");
        Debug.e("B", "" + str);
        return str;
    }

    /**
     * Counts '_' characters one by one; getFromSdcard and getMyWorksFromSdcard use the count to
     * accept only file names of the expected shape. A null string throws.
     */
    public static int Count_under_Score(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '_') {
                count++;
            }
        }
        return count;
    }

    /**
     * Strips every space, then splits on commas: "a, b" gives [a, b]. String.split drops trailing
     * empty parts, so "a,b," gives [a, b], while "" gives a one-element list holding "". The
     * result is a new mutable ArrayList.
     */
    public static ArrayList<String> StringToArray(String hobbies) {
        hobbies = hobbies.replace(" ", "");

        return new ArrayList<>(Arrays.asList(hobbies.split(",")));
    }

    /**
     * Scales Math.random() in [0,1) across max-min+1 slots and rounds, which can land on max+1;
     * the next line folds that back to max. Example min 1, max 3: the raw value lies in [1,4),
     * rounds to 1..4, and 4 is clamped to 3.
     */
    public static int random(int min, int max) {
        int value = Math.round((float) (min + Math.random() * (max - min + 1)));
        return value < max ? value : max;
    }

    /**
     * Divides in double, rounds to the nearest whole count of multiples, then scales back: 23 with
     * multiple 5 gives round(4.6)=5, so 25. With multiple 0 the division yields an infinity or NaN
     * and the product comes back as 0.
     */
    public static int roundToNearestMultiple(double value, int multipleTo) {
        return (int) (multipleTo * Math.round(value / multipleTo));

    }

    /**
     * Integer percentage of the screen width, truncated: 1080 px at 25 gives 270, and at 33 gives
     * 35640/100 = 356.
     */
    public static int getDeviceWidth(Context activity, int perSet) {
        return (getDeviceWidth(activity) * perSet) / 100;

    }

    /**
     * Integer percentage of the screen height, truncated the same way as the width variant.
     */
    public static int getDeviceHeight(Context activity, int perSet) {
        return (getDeviceHeight(activity) * perSet) / 100;
    }

    /**
     * Returns 480 when reading the display metrics throws, for example on a null context, so
     * callers always get a usable positive width.
     */
    public static int getDeviceWidth(Context context) {
        int int_deviceWidth = 480;
        try {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int_deviceWidth = displaymetrics.widthPixels;
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        return int_deviceWidth;

    }

    /**
     * Height counterpart of getDeviceWidth, with the same 480 fallback.
     */
    public static int getDeviceHeight(Context context) {
        int int_deviceHeight = 480;
        try {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int_deviceHeight = displaymetrics.heightPixels;
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        return int_deviceHeight;

    }

    /**
     * Formats epoch milliseconds in the default locale and returns "" if formatting throws. The
     * pattern is compiled before the try, so an invalid pattern throws to the caller instead of
     * returning "".
     */
    public static String format(long currentTime, String formatString) {
        String returnDate = "";
        DateFormat dfrmt = new SimpleDateFormat(formatString, Locale.getDefault());

        try {
            returnDate = dfrmt.format(new Date(currentTime));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return returnDate;
    }

    /**
     * Parses dateString with currentFormat and re-renders it with formatString, for example
     * turning a dd-MM-yyyy string into yyyy-MM-dd with the same fields reordered. An unparseable
     * input returns "", but an invalid currentFormat pattern throws before the try.
     */
    public static String format(String dateString, String currentFormat, String formatString) {
        String returnDate = "";
        DateFormat currentDateFormat = new SimpleDateFormat(currentFormat, Locale.getDefault());

        try {

            Date mDate = currentDateFormat.parse(dateString);

            SimpleDateFormat datetime = new SimpleDateFormat(formatString, Locale.getDefault());

            returnDate = datetime.format(mDate);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return returnDate;
    }

    /**
     * True only in the MEDIA_MOUNTED state; read-only media and every other state give false.
     */
    public static boolean isSDcardMounted() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a rotate ad may show, using two counters that incrementRotateAdCounter
     * raises together, a cycle length rotate_position (default 7) and a target rotate_ad_count
     * (default equal to the cycle). Trace with cycle 7 and target 6, one increment before each
     * check: after six increments both counters are 6, so the third branch returns true, zeroes
     * ad_counter_rotate and sets the target to 8. After the seventh increment rotate_ad_counter is
     * 7, so the second branch resets both counters, draws a new target and returns false.
     */
    public static boolean canShowRotateAd(Context context) {
        boolean value = false;
        try {
            int rotate_ad_counter = Utils.getPref(context, "rotate_ad_counter", 0);
            int rotate_position = Utils.getPref(context, "rotate_position", 7);
            int ad_counter_rotate = Utils.getPref(context, "ad_counter_rotate", 0);
            // An unset target falls back to the cycle length, so a fresh install first shows an ad
            // after rotate_position counted events.
            int rotate_ad_count = Utils.getPref(context, "rotate_ad_count", rotate_position);

            Debug.e(TAG, "canShowRotateAd #######################################");
            Debug.e(TAG, "canShowRotateAd rotate_ad_counter:" + rotate_ad_counter);
            Debug.e(TAG, "canShowRotateAd rotate_position:" + rotate_position);
            Debug.e(TAG, "canShowRotateAd ad_counter:" + ad_counter_rotate);
            Debug.e(TAG, "canShowRotateAd rotate_ad_count:" + rotate_ad_count);


            // First branch: the per-ad counter has hit the cycle exactly, so both counters restart
            // and the next target is drawn from [position-2, position], or from [1, position] when
            // the cycle is 3 or less. With the default 7 the target is random(5,7).
            if (ad_counter_rotate == rotate_position) {
                Utils.setPref(context, "rotate_ad_counter", 0);
                Utils.setPref(context, "ad_counter_rotate", 0);

                int number = Utils.random((rotate_position > 3 ? (rotate_position - 2) : 1),
                        rotate_position);
                Utils.setPref(context, "rotate_ad_count", number);

                // Reads back the stored target only to log it; with apply() the in-memory copy
                // already holds the new value.
                int after_rotate_ad_count = Utils.getPref(context, "rotate_ad_count", 0);

                Debug.e(TAG, "canShowRotateAd set after rotate_ad_count:" +
                        after_rotate_ad_count);
                value = true;
            } else if (rotate_ad_counter >= rotate_position) {
                Utils.setPref(context, "rotate_ad_counter", 0);
                Utils.setPref(context, "ad_counter_rotate", 0);

                int number = Utils.random((rotate_position > 3 ? (rotate_position - 2) : 1),
                        rotate_position);
                Utils.setPref(context, "rotate_ad_count", number);

                int after_rotate_ad_count = Utils.getPref(context, "rotate_ad_count", 0);

                Debug.e(TAG, "canShowRotateAd set without rotate_ad_count:" +
                        after_rotate_ad_count);
                value = false;
            } else {

                // Nothing has been written since the earlier read in this branch, so this equals
                // ad_counter_rotate.
                int counter_rotate = Utils.getPref(context, "ad_counter_rotate", 0);
                Debug.e(TAG, "canShowRotateAd check ad_counter:" + counter_rotate);

                // Reaching the target shows an ad and sets the target to position+1. With one
                // increment per check the counter then reaches position, and the first branch
                // fires, before it could reach this new target.
                if (counter_rotate >= rotate_ad_count) {
                    Utils.setPref(context, "ad_counter_rotate", 0);
                    Utils.setPref(context, "rotate_ad_count", rotate_position + 1);

                    int after_rotate_ad_count = Utils.getPref(context, "rotate_ad_count", 0);

                    Debug.e(TAG, "canShowRotateAd set rotate rotate_ad_count:" +
                            after_rotate_ad_count);

                    value = true;
                }
            }
        } catch (Exception e) {
            // Any failure while reading or writing preferences counts as "do not show".
            Debug.PrintException(e);
        }
        return value;
    }

    /**
     * Raises both rotate counters by one in two separate apply() writes; canShowRotateAd only
     * works as traced if this runs once per counted event.
     */
    public static void incrementRotateAdCounter(Context context) {
        int rotate_ad_counter = Utils.getPref(context, "rotate_ad_counter", 0);
        Utils.setPref(context, "rotate_ad_counter", rotate_ad_counter + 1);

        int ad_counter = Utils.getPref(context, "ad_counter_rotate", 0);
        Utils.setPref(context, "ad_counter_rotate", ad_counter + 1);
    }

    /**
     * Same three-branch scheme as canShowRotateAd, but under separate keys and with a default
     * cycle of 5, so the two ad kinds pace on their own.
     */
    public static boolean canShowDirectAd(Context context) {
        boolean value = false;
        try {
            int rotate_ad_direct_counter = Utils.getPref(context, "rotate_ad_direct_counter", 0);
            int direct_position = Utils.getPref(context, "direct_position", 5);
            int ad_direct_counter_rotate = Utils.getPref(context, "ad_direct_counter_rotate", 0);
            int direct_ad_count = Utils.getPref(context, "direct_ad_count", direct_position);

            Debug.e(TAG, "canShowDirectAd #######################################");
            Debug.e(TAG, "canShowDirectAd rotate_ad_direct_counter:" +
                    rotate_ad_direct_counter);
            Debug.e(TAG, "canShowDirectAd direct_position:" + direct_position);
            Debug.e(TAG, "canShowDirectAd ad_direct_counter_rotate:" +
                    ad_direct_counter_rotate);
            Debug.e(TAG, "canShowDirectAd direct_ad_count:" + direct_ad_count);


            if (ad_direct_counter_rotate == direct_position) {
                Utils.setPref(context, "rotate_ad_direct_counter", 0);
                Utils.setPref(context, "ad_direct_counter_rotate", 0);

                // With the default cycle 5 the new target is random(3,5); a cycle of 3 or less
                // draws from 1 up to the cycle.
                int number = (direct_position > 3 ? random(direct_position - 2, direct_position) : random(1, direct_position));

                Utils.setPref(context, "direct_ad_count", number);

                int after_direct_ad_count = Utils.getPref(context, "direct_ad_count", 0);

                Debug.e(TAG, "canShowDirectAd set after direct_ad_count:" + after_direct_ad_count);
                value = true;
            } else if (rotate_ad_direct_counter >= direct_position) {
                Utils.setPref(context, "rotate_ad_direct_counter", 0);
                Utils.setPref(context, "ad_direct_counter_rotate", 0);

                int number = (direct_position > 3 ? random(direct_position - 2, direct_position) : random(1, direct_position));

                Utils.setPref(context, "direct_ad_count", number);

                int after_direct_ad_count = Utils.getPref(context, "direct_ad_count", 0);

                Debug.e(TAG, "canShowDirectAd set without direct_ad_count:" + after_direct_ad_count);
                value = false;
            } else {

                int counter_direct = Utils.getPref(context, "ad_direct_counter_rotate", 0);
                Debug.e(TAG, "canShowDirectAd check ad_direct_counter_rotate:" +
                        counter_direct);

                // Hitting the target shows an ad and pushes the target to direct_position+1, so
                // the exact-match branch resets the cycle first when increments are steady.
                if (counter_direct >= direct_ad_count) {
                    Utils.setPref(context, "ad_direct_counter_rotate", 0);
                    Utils.setPref(context, "direct_ad_count", direct_position + 1);

                    int after_direct_ad_count = Utils.getPref(context, "direct_ad_count", 0);

                    Debug.e(TAG, "canShowDirectAd set rotate direct_ad_count:" + after_direct_ad_count);

                    value = true;
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return value;
    }

    /**
     * Raises both direct-ad counters by one; pair each canShowDirectAd check with these
     * increments.
     */
    public static void incrementDirectAdCounter(Context context) {
        int rotate_ad_direct_counter = Utils.getPref(context, "rotate_ad_direct_counter", 0);
        Utils.setPref(context, "rotate_ad_direct_counter", rotate_ad_direct_counter + 1);

        int ad_direct_counter = Utils.getPref(context, "ad_direct_counter_rotate", 0);
        Utils.setPref(context, "ad_direct_counter_rotate", ad_direct_counter + 1);
    }

    /**
     * Raises both interstitial counters by one and logs them with the current target; canShowAd
     * and resetAdCounter read and reset these keys.
     */
    public static void incrementAdCounter(Context context) {
        int progress_ad_counter = Utils.getPref(context, "progress_ad_counter", 0);
        Utils.setPref(context, "progress_ad_counter", progress_ad_counter + 1);

        int ad_counter_progress = Utils.getPref(context, "ad_counter_progress", 0);
        Utils.setPref(context, "ad_counter_progress", ad_counter_progress + 1);

        Debug.e("TAG", "TAGGrlincrementAdCounter0" + Utils.getPref(context, "progress_ad_counter", 0));
        Debug.e("TAG", "TAGGrlincrementAdCounter1" + Utils.getPref(context, "ad_counter_progress", 0));
        Debug.e("TAG", "TAGGrlincrementAdCounter2" + Utils.getPref(context, "progress_ad_count", 0));
    }

    /**
     * Adds one to notification_generate_count; nothing in this class reads that key back.
     */
    public static void incrementNotificationCounter(Context context) {
        int notification_generate_count = Utils.getPref(context, "notification_generate_count", 0);
        Utils.setPref(context, "notification_generate_count", notification_generate_count + 1);
    }

    /**
     * Reports true only when ad_counter_progress equals the target exactly, and then zeroes only
     * progress_ad_counter. Trace with target 7 after resetAdCounter: seven increments make both
     * counters 7, so the result is true and progress_ad_counter becomes 0. Later checks see 1
     * against 8, then 2 against 9, and so on, all false. When progress_ad_counter reaches 7 the
     * second branch zeroes it again, so no further true comes until resetAdCounter clears
     * ad_counter_progress.
     */
    public static boolean canShowAd(Context context) {
        boolean value = false;
        try {
            int progress_ad_counter = Utils.getPref(context, "progress_ad_counter", 0);
            int interstitial_position = Utils.getPref(context, "interstitial_position", 7);
            int ad_counter_progress = Utils.getPref(context, "ad_counter_progress", 0);
            int progress_ad_count = Utils.getPref(context, "progress_ad_count",
                    interstitial_position);

            Debug.e(TAG, "#### progress_ad_counter:" + progress_ad_counter);
            Debug.e(TAG, "#### ad_counter_progress:" + ad_counter_progress);
            Debug.e(TAG, "#### progress_ad_count:" + progress_ad_count);
            if (ad_counter_progress == progress_ad_count) {
                Utils.setPref(context, "progress_ad_counter", 0);

                value = true;
            } else if (progress_ad_counter >= progress_ad_count) {
                Utils.setPref(context, "progress_ad_counter", 0);

                value = false;
            } else {
                // No counters are touched here; the read only feeds the log and the result stays
                // false.
                int counter_progress = Utils.getPref(context, "ad_counter_progress", 0);
                Debug.e(TAG, "canShowAd check ad_counter_progress:" + counter_progress);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return value;
    }

    /**
     * Restarts the interstitial cycle: both counters go to 0 and the target is copied from
     * interstitial_position (default 7).
     */
    public static void resetAdCounter(Context context) {
        int interstitial_position = Utils.getPref(context, "interstitial_position", 7);
        Log.e("TAG", "resetAdCounter: " + interstitial_position);
        Utils.setPref(context, "progress_ad_counter", 0);
        Utils.setPref(context, "ad_counter_progress", 0);
        Utils.setPref(context, "progress_ad_count", interstitial_position);
        int progress_ad_count = Utils.getPref(context, "progress_ad_count", 0);

        Debug.e(TAG, "canShowAd set after progress_ad_count:" + progress_ad_count);

    }

    /**
     * Shows a long toast through the dialog-themed wrapper context.
     */
    public static void ShowToast(Context activity, String message) {
        Toast.makeText(Utils.GetDialogContext(activity), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the ad-disable flag, false when unset; the preference is read once for the log and
     * once for the result.
     */
    public static boolean IsAdViewDisabled(Context context) {
        Debug.e("TAG", "IsAdViewDisabled:- " + context + " " + Utils.getPref(context, Constant.DISABLE_AD, false));
        return Utils.getPref(context, Constant.DISABLE_AD, false);
    }

    /**
     * Account-disable flag, false when it was never stored.
     */
    public static boolean IsAccountDisabled(Context context) {
        return Utils.getPref(context, Constant.DISABLE_ACCOUNT, false);
    }

    /**
     * Returns epoch milliseconds freq days ahead of now, at a random hour from 6 to 18 and minute
     * from 1 to 59, with seconds and milliseconds zeroed. With freq 1 the result falls tomorrow
     * between 06:01 and 18:59. If anything throws, Constant.Repeat_Notification_Call is returned
     * instead.
     */
    public static long getFirestUpdateAlarmTime(int freq) {
        try {
            Debug.e(TAG, "freq:" + freq);

            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, freq);
			/*selecting random value in 24 hour format*/
            calendar.set(Calendar.HOUR_OF_DAY, random(6, 18));
            calendar.set(Calendar.MINUTE, random(1, 59));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date futureTime = calendar.getTime();

            // The formatted strings exist only for logging and do not affect the returned value.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.US);
            String dates = dateFormat.format(currentTime);
            String futureDates = dateFormat.format(futureTime);

            Debug.e(TAG, dates);
            Debug.e(TAG, futureDates);
            return futureTime.getTime();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return Constant.Repeat_Notification_Call;
    }

    /**
     * Pins the intent to the first resolving activity whose lowercased package name starts with
     * prefix. The prefix itself is not lowercased, so it must be given in lower case to match. If
     * nothing matches the intent is left unchanged, and the break keeps the first match in the
     * order the package manager returns.
     */
    public static void filterByPackageName(Context context, Intent intent, String prefix) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : matches) {
            Debug.e("packageName:", "" + resolveInfo.activityInfo.packageName.toLowerCase());
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(prefix)) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }
    }

    /**
     * Parses both yyyy-MM-dd strings and divides the millisecond gap by 86,400,000, truncating
     * toward zero. The result is negative when newDate is earlier, and 0 when either string fails
     * to parse.
     */
    public static int getDayDifference(String oldDate, String newDate) {
        int day = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date strDate = dateFormat.parse(oldDate);
            Date endDate = dateFormat.parse(newDate);

            if (strDate != null && endDate != null) {
                long different = endDate.getTime() - strDate.getTime();
                day = (int) (different / (1000 * 60 * 60 * 24));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return day;
    }

    /**
     * Compares the stored last-update day with today in whole days after converting both from
     * dd-MM-yyyy to yyyy-MM-dd. A show_ad_after_days value of 0, which is also the default, always
     * allows ads; otherwise the gap must be strictly larger. With a setting of 3, a gap of 4 days
     * returns true and a gap of 3 returns false.
     */
    public static boolean checkForAdLoad(Context context) {
        String lastUpdate = Utils.getPref(context, "last_user_ad_update_date", "01-01-2016");
        String currentUpdate = Utils.format(new Date().getTime(), "dd-MM-yyyy");

        int day_different1 = Utils.getDayDifference(Utils.format(lastUpdate, "dd-MM-yyyy",
                "yyyy-MM-dd"), Utils.format(currentUpdate, "dd-MM-yyyy", "yyyy-MM-dd"));
        Debug.e("checkForAdLoad", "last_update:" + lastUpdate);
        Debug.e("checkForAdLoad", "current_update:" + currentUpdate);
        Debug.e("checkForAdLoad", "day_different1:" + day_different1);
        int show_ad_after_days = Utils.getPref(context, "show_ad_after_days", 0);
        Debug.e("checkForAdLoad", "day_different2:" + show_ad_after_days);

        // Zero turns the day gate off entirely, before the day difference is used.
        if (Utils.getPref(context, "show_ad_after_days", 0) == 0) {
            return true;
        }

        return day_different1 > Utils.getPref(context, "show_ad_after_days", 0);

    }


    /**
     * Makes sure the app folder exists under public Pictures, trying mkdirs twice, and returns its
     * absolute path. It returns "" when storage is not mounted or the folder still does not exist.
     * The dialog part runs only when Pictures itself exists, the subfolder is still missing, and
     * showRateDialog is true.
     */
    public static String CreateDir(Activity activity, boolean showRateDialog, Context context) {

        String imagePathss = "";
        Debug.e(TAG, "canReadWritePermission");
        if (isSDcardMounted()) {
            Debug.e(TAG, "isSDcardMounted && hasExternalStoragePermission");

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girl Photo Editor_Makeup Look");

            Debug.e(TAG, "External Storage: " + file.getAbsolutePath());
            if (!file.exists()) {
                Debug.e(TAG, "!file.exists() try 1");
                if (!file.mkdirs()) {
                    Debug.e(TAG, "Problem creating wallpaper folder");
                }
            }
            // Builds a fresh File for the same path and retries creation once more.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girl Photo Editor_Makeup Look");

            if (!file.exists()) {
                Debug.e(TAG, "!file.exists() try 2");
                if (!file.mkdirs()) {
                    Debug.e(TAG, "Problem creating wallpaper folder");
                }
            }

            // The path is reported only if the folder really exists after both attempts.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girl Photo Editor_Makeup Look");

            if (file.exists()) {
                imagePathss = file.getAbsolutePath();
                Debug.e(TAG, "External Storage dirPath: " + imagePathss);
            }

            // Checks that the public Pictures directory itself exists, as distinct from the app
            // subfolder.
            boolean sdCardValue = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())).exists();

            if (sdCardValue && !file.exists() && showRateDialog) {
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));

                    builder.setMessage(R.string.sdcard_scan_message);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.btn_sdcard_scan, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (null != dialog) {
                                    dialog.dismiss();
                                }
                                Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
                                intent.putExtra("android.intent.extra.KEY_CONFIRM", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivityForResult(intent, Constant.SD_SCANNER_PERMISSION);
                            } catch (Exception e) {
                                Debug.printStackTrace(activity, "CreateDir", e);
                            }
                        }
                    });

                    // Cancel only closes the dialog, and a failure while dismissing is logged
                    // rather than thrown.
                    builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (null != dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                }
                            }
                        }
                    });
                    AlertDialog dialogs = builder.create();

                    dialogs.show();
                    // Both buttons take the APP_COLOR_THEME colour, dark grey by default. An
                    // unparseable colour string throws here and lands in the surrounding catch
                    // after the dialog is already on screen.
                    String color = Utils.getPref(activity, "APP_COLOR_THEME", "#212121");
                    int theme_color = Color.parseColor(color);

                    //Get the buttons
                    Button cBtn = dialogs.getButton(Dialog.BUTTON_NEGATIVE);
                    Button pBtn = dialogs.getButton(Dialog.BUTTON_POSITIVE);
                    //Set the buttons text color
                    cBtn.setTextColor(theme_color);
                    pBtn.setTextColor(theme_color);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }
        }
        return imagePathss;
    }


    /**
     * Raises COMMON_COUNTER by one and broadcasts the new value as the "some_msg" int extra. A
     * failing broadcast is only printed, and the stored increment is kept.
     */
    public static void incrementCommonCounter(Activity activity) {
        Utils.setPref(activity, Utils.COMMON_COUNTER,
                Utils.getPref(activity, Utils.COMMON_COUNTER, 0) + 1);
        Debug.e("TAG",
                "TAGGrlincrementCommonCounter" + Utils.getPref(activity, Utils.COMMON_COUNTER, 0));
        try {
            activity.sendBroadcast(new Intent(Utils.COMMON_PREFERENCES_ACTION).putExtra("some_msg",
                    Utils.getPref(activity, Utils.COMMON_COUNTER, 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
	 * El metodo getInstalledAppCount devuelve la cantidad de aplicaciones
	 * instaladas en el dispositivo que no son del sistema.
	 *
	 *
	 */
    public static int getInstalledAppCount(Context context) {
        // Starts at 0, so a package-manager failure returns 0; every installed application whose
        // FLAG_SYSTEM bit is clear adds one.
        int count = 0;
        try {
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : apps) {
                if (!isSystemPackage(app)) {
                    count = count + 1;
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return count;
    }

    /**
	 * El metodo isSystemPackage devuelve true si la aplicacion enviada como
	 * argumento es una aplicacion del sistema o false en caso contrario.
	 *
	 *
	 */
    private static boolean isSystemPackage(ApplicationInfo applicationInfo) {
        // Tests the FLAG_SYSTEM bit in the flags mask; any other bits set alongside it do not
        // matter.
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * El metodo getAppVersion devuelve la version de la aplicacion.
     *
     *
     */
    public static String getAppVersion(Context context) {
        // "Undefined" is returned when the own-package lookup fails.
        String version = "Undefined";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return version;
    }

    /**
     * Returns the int versionCode of this package, or 0 if the lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return versionCode;
    }

    /**
	 * El metodo getTotalInternalMemorySize devuelve la memoria total del
	 * dispositivo.
	 *
	 *
	 */
    public static String getTotalInternalMemorySize() {
        // Multiplies block count by block size in long, so sizes above 2 GB do not overflow, then
        // renders the product with formatSize; "" on failure.
        String result = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long size = totalBlocks * blockSize;
            result = formatSize(size);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return result;
    }

    /**
	 * El metodo getAvailableInternalMemorySize devuelve la memoria disponible
	 * del dispositivo.
	 *
	 *
	 */
    public static String getAvailableInternalMemorySize() {
        // Uses the blocks available to the app rather than the total count, then formats the
        // product the same way.
        String result = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long size = availableBlocks * blockSize;
            result = formatSize(size);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return result;
    }

    /**
	 * El metodo externalMemoryAvailable devuelve true si tiene disponible
	 * memoria externa o falso en caso contrario.
	 *
	 *
	 */
    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
	 * El metodo getTotalExternalMemorySize devuelve la memora en la tarjeta de
	 * memoria del dispositivo.
	 *
	 *
	 */
    public static String getTotalExternalMemorySize() {
        // Also returns "" when external storage is not mounted, not only when the stat call fails.
        String result = "";
        try {
            if (externalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                long size = totalBlocks * blockSize;
                result = formatSize(size);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return result;
    }

    /**
	 * El metodo getAvailableExternalMemorySize devuelve la memoria disponible
	 * en la tarjeta de memoria del dispositivo.
	 * 
	 *
	 */
    public static String getAvailableExternalMemorySize() {
        // Available external space, formatted; "" when storage is unmounted or the stat call
        // throws.
        String result = "";
        try {
            if (externalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                long size = availableBlocks * blockSize;
                result = formatSize(size);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return result;
    }

    /**
	 * El metodo formatSize devuelve una cadena con el valor y la unidad de
	 * almacenamiento.
	 *
	 *
	 */
    public static String formatSize(long size) {
        // Divides by 1024 at most twice with integer division, so the largest unit is MB and
        // fractions are dropped: 1536 bytes gives "1KB", and below 1024 the plain number is
        // returned with no suffix. For 5,368,709,120 bytes the steps give 5,242,880 KB, then 5120
        // MB, rendered as "5,120MB".
        String suffix = null;
        String result = "";
        try {
            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                }
            }

            StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

            // Inserts a comma every three digits counting from the right; "5120" gets one comma at
            // offset 1.
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }

            if (suffix != null)
                resultBuffer.append(suffix);
            result = resultBuffer.toString();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return result;
    }

    /*Ads*/

    public static int getRandomAd(Context mContext) {
        // Picks an ad source by weight: it draws random(1, g+f) and returns 2 when the draw
        // exceeds the first ratio, otherwise 1. With the defaults 100 and 0 the draw never exceeds
        // 100, so the result is always 1; with 70 and 30, draws 71 to 100 give 2. With both ratios
        // 0, random(1,0) returns 0, which is not above 0, so the result is 1.
        int g_ratio = Utils.getPref(mContext, "google_ad_ratio", 100);
        int f_ratio = Utils.getPref(mContext, "facebook_ad_ratio", 0);
        int value = 0;
        int random = Utils.random(1, g_ratio + f_ratio);

        Debug.e("GetRandomAd", "Google Ratio: " + g_ratio);
        Debug.e("GetRandomAd", "Facebook Ratio: " + f_ratio);
        Debug.e("GetRandomAd", "Random Number: " + random);

        if (random > g_ratio) {
            value = 2;
        } else {
            value = 1;
        }
        return value;
    }
    /*Ads*/


    /*Sharedpref*/
    /**
     * set the boolean value to shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param value   boolean value
     */
    public static void setPref(Context context, String name, Boolean value) {
        // Every pref helper uses the same private file named after the package. apply() updates
        // the in-memory copy at once and writes to disk in the background, so a getPref right
        // after sees the new value. A null Boolean fails on unboxing and is only printed.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.putBoolean(name, value);
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Getting pref*/

    /**
     * fetch the boolean value from shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param def     boolean value
     * @return boolean value
     */
    public static boolean getPref(Context context, String name, Boolean def) {
        // A null def throws on unboxing, and a key stored with another type makes getBoolean throw
        // ClassCastException; neither is caught here.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getBoolean(name, def);
    }

    /*Setting pref*/

    /**
     * set the integer value to shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param value   int value
     */
    public static void setPref(Context context, String name, int value) {
        // Stores an int, the type that every ad counter in this class uses.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.putInt(name, value);
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Getting pref*/

    /**
     * fetch the integer value from shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param def     int value
     * @return int value
     */
    public static int getPref(Context context, String name, int def) {
        // Overloads are chosen by the default's type: a literal 0 picks this int getter, while 0L
        // picks the long one. An int-stored key must be read with an int default, or getLong
        // throws ClassCastException.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getInt(name, def);
    }

    /*Setting pref*/

    /**
     * set the long value to shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param value   long value
     */
    public static void setPref(Context context, String name, long value) {
        // Stores a long; read it back only through the long getPref.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.putLong(name, value);
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Getting pref*/

    /**
     * fetch the long value from shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param def     long value
     * @return long value
     */
    public static long getPref(Context context, String name, long def) {
        // Long getter; a key written through the int setter makes this throw ClassCastException.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getLong(name, def);
    }

    /*Setting pref*/

    /**
     * set the string value to shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param value   string value
     */

    public static void setPref(Context context, String name, String value) {
        // Stores a string; null is accepted by putString and behaves like removing the key.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.putString(name, value);
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Getting pref*/

    /**
     * fetch the string value from shared preference of application
     *
     * @param context application's context
     * @param name    key name
     * @param def     string value
     * @return string value
     */

    public static String getPref(Context context, String name, String def) {
        // Returns def, which may be null, when the key is absent; a key of another type throws
        // ClassCastException.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getString(name, def);
    }

    /**
     * Delete Specific Preference of Application
     *
     * @param context Context
     * @param name    String Preferense Key
     */

    public static void delPref(Context context, String name) {
        // Removes one key, so the next read falls back to the caller's default; this resets a
        // single ad counter or flag.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.remove(name);
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete All Preference of Application
     *
     * @param context Context
     */
    public static void ClearAllPreference(Context context) {
        // Wipes every key in the shared file, including ad counters, ad flags, the stored user
        // agent and the colour theme.
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = settings.edit();
            prefsPrivateEditor.clear();
            prefsPrivateEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Sharedpref*/

    public static Bitmap getCacheBitMap(ImageView image) {

        // Renders the view into its drawing cache and copies it with createBitmap, so the result
        // survives destroyDrawingCache. If the cache is null, for example on an unmeasured view,
        // createBitmap throws and null is returned; the cache then stays enabled because the
        // cleanup lines are skipped.
        Bitmap mSaveBitmap = null;
        try {
            image.setDrawingCacheEnabled(true);
            image.buildDrawingCache();
            mSaveBitmap = Bitmap.createBitmap(image.getDrawingCache());
            image.destroyDrawingCache();
            image.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            mSaveBitmap = null;
        }

        return mSaveBitmap;
    }

    /**
     * Same capture steps for a RelativeLayout, also returning null on failure.
     */
    public static Bitmap getCacheBitMap(RelativeLayout image) {

        Bitmap mSaveBitmap = null;
        try {
            image.setDrawingCacheEnabled(true);
            image.buildDrawingCache();
            mSaveBitmap = Bitmap.createBitmap(image.getDrawingCache());
            image.destroyDrawingCache();
            image.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            mSaveBitmap = null;
        }

        return mSaveBitmap;
    }


    /**
     * Same capture steps for a FrameLayout.
     */
    public static Bitmap getCacheBitMap(FrameLayout image) {

        Bitmap mSaveBitmap = null;
        try {
            image.setDrawingCacheEnabled(true);
            image.buildDrawingCache();
            mSaveBitmap = Bitmap.createBitmap(image.getDrawingCache());
            image.destroyDrawingCache();
            image.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            mSaveBitmap = null;
        }

        return mSaveBitmap;
    }

    /**
     * Same capture steps for a ConstraintLayout.
     */
    public static Bitmap getCacheBitMap(ConstraintLayout image) {

        Bitmap mSaveBitmap = null;
        try {
            image.setDrawingCacheEnabled(true);
            image.buildDrawingCache();
            mSaveBitmap = Bitmap.createBitmap(image.getDrawingCache());
            image.destroyDrawingCache();
            image.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            mSaveBitmap = null;
        }

        return mSaveBitmap;
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE and returns null without it. It writes a PNG to
     * RootDirPath/Temp/TempImage/Image_<ImageID>.png, replacing any older file of that id. The
     * quality argument does not affect PNG output.
     */
    public static String SaveFinalEffectImage(Context context, Bitmap bitmap, String ImageID) {
        String TempImagePath = null;
        if (Utils.hasExternalStoragePermission(context)) {
            File TextFolder = new File(Constant.RootDirPath + "Temp" + File.separator + "TempImage" + File.separator);
            // The mkdirs result is not checked; if the folder is missing, the stream open fails
            // below and the method returns null.
            TextFolder.mkdirs();

            String filename = "Image_" + ImageID + ".png";
            File ProductFile = new File(TextFolder, filename);

            if (ProductFile.exists())
                ProductFile.delete();

            try {
                FileOutputStream out = new FileOutputStream(ProductFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            TempImagePath = ("file://" + ProductFile.getAbsolutePath());
        } else {
            Debug.e(TAG, "Storage Permission Denied");
        }
        return TempImagePath;
    }


    /**
     * Checks WRITE_EXTERNAL_STORAGE for the caller or this process.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check for READ_MEDIA_IMAGES, the image-read permission used on newer platform versions.
     */
    public static boolean hasExternalStoragePermission2(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Initialize ImageLoader
     *
     * @param activity Context
     */
    public static ImageLoader initImageLoader(Context activity) {
        // Tries a config with an unlimited disk cache under the app-named directory on external
        // storage. If anything throws, it retries with the library's default disk cache, and
        // returns null when both fail. Unlike initImageLoaderWithCacheFolder it does not check
        // isInited before calling init.
        ImageLoader imageLoader = null;
        try {
            File cacheDir = StorageUtils.getOwnCacheDirectory(activity, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Girl Photo Editor_Makeup Look");

            // RGB_565 uses half the memory of ARGB_8888 per pixel but keeps no alpha channel.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(false)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .defaultDisplayImageOptions(defaultOptions).diskCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {

            try {
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).resetViewBeforeLoading(false)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                        .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();

                imageLoader = ImageLoader.getInstance();
                imageLoader.init(config);
            } catch (Exception e1) {

            }
        }
        return imageLoader;
    }

    /**
     * Configures the shared ImageLoader only when it is not yet initialised; otherwise the
     * existing singleton and its current config are returned unchanged.
     */
    public static ImageLoader initImageLoaderWithCacheFolder(Context activity) {
        ImageLoader imageLoader = null;
        try {

            imageLoader = ImageLoader.getInstance();
            if (imageLoader != null && !imageLoader.isInited()) {
                // Passing true prefers the app's external cache directory when it is available.
                File cacheDir = StorageUtils.getCacheDirectory(activity, true);
                Debug.e(TAG, "cacheDir:" + cacheDir.getAbsolutePath());
                // ARGB_8888 keeps transparency, and considerExifParams lets decoding follow the
                // image's EXIF orientation.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build();

                // LIFO processes the newest requests first, and
                // denyCacheImageMultipleSizesInMemory keeps one decoded size per image in the
                // memory cache.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
                        .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(cacheDir))
                        .defaultDisplayImageOptions(defaultOptions).tasksProcessingOrder(QueueProcessingType.LIFO)
                        .memoryCache(new WeakMemoryCache()).build();

                imageLoader = ImageLoader.getInstance();
                imageLoader.init(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageLoader;

    }

    /**
     * True restarts the alarm, cancelling and then scheduling; false only cancels. The REPEAT_TIME
     * preference is read only for the log.
     */
    public static void changeCalLocationService(boolean check, Context mContext) {
        /*Repeate time*/
        String notification = Utils.getPref(mContext, "REPEAT_TIME", "N/A");
        Debug.e(TAG, "notification service previous repeated " + notification);
        /*Start or Stop Service */
        if (check) {
            Utils.restartChangingCalWallService(mContext);
        } else {
            Utils.stopChangingCalLocationService(mContext);
        }
    }

    public static void startChangingCalLocationService(Context context) {
        try {

            // Each call uses a fresh AlarmReceiver and delegates scheduling to scheduleNextAlarm;
            // failures are logged and swallowed.
            AlarmReceiver mAlarm = new AlarmReceiver();

            mAlarm.scheduleNextAlarm(context);

        } catch (Exception e) {
            Debug.e(TAG, "In Stop Profile " + e.toString());
        }
    }

    /**
     * Cancels before scheduling, so the start always follows a cancel in the same call.
     */
    public static void restartChangingCalWallService(Context context) {
        stopChangingCalLocationService(context);
        startChangingCalLocationService(context);
    }

    /**
     * Delegates to cancelAlarm on a fresh receiver; failures are logged, not thrown.
     */
    public static void stopChangingCalLocationService(Context context) {
        try {

            AlarmReceiver mAlarm = new AlarmReceiver();
            mAlarm.cancelAlarm(context);

            Debug.e(TAG, "after stoping : Alarm is not active");
        } catch (Exception e) {
            Debug.e(TAG, "In Stop Profile " + e.toString());
        }
    }

    /**
     * Returns true only when the file existed and delete() succeeded. It then asks the media
     * scanner to rescan the path and lets MyApplication refresh the gallery; the scan callback
     * only logs.
     */
    public static boolean deletefromSDCard(Context context, File deleteFile) {

        try {
            if (deleteFile.exists()) {
                Debug.e("removeFromDownload", "exists");

                if (deleteFile.delete()) {
                    Debug.e("removeFromDownload", " deleted from download folder");
                    MediaScannerConnection.scanFile(context,
                            new String[]{deleteFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("TAG", "Finished scanning " + path);
                                }
                            });

                    refreshdeleteGallery(context, deleteFile);
                } else {
                    return false;
                }
            } else {
                Debug.e("removeFromDownload", " file not exist to delete from download folder");
                return false;
            }

        } catch (Exception e) {
            Debug.PrintException(e);
            return false;
        }
        return true;
    }

    /**
     * Routes the toast through MyApplication; if the application context is another class the cast
     * fails, the error is logged and no toast appears.
     */
    public static void showToast(Activity activity, String text, boolean longToast) {
        try {
            MyApplication myAppContext = (MyApplication) activity.getApplicationContext();
            myAppContext.showToast(activity, text, longToast);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Gallery refresh through MyApplication, with the same cast-and-log fallback.
     */
    public static void refreshGallery(Context activity, File mFile) {
        try {
            MyApplication myAppContext = (MyApplication) activity.getApplicationContext();
            myAppContext.refreshGallery(mFile);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Refresh after a deletion, through the same MyApplication cast.
     */
    public static void refreshdeleteGallery(Context activity, File mFile) {
        try {
            MyApplication myAppContext = (MyApplication) activity.getApplicationContext();
            myAppContext.refreshdeleteGallery(mFile);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Any package the manager can resolve counts as installed; NameNotFoundException gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Inserts a MediaStore row pointing at filePath with a JPEG MIME type and the current time as
     * date taken. The file itself is not copied, and the returned Uri is ignored.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Launches the package's launcher activity. A package with no launch intent or a failed start
     * is caught and logged.
     */
    public static void openApp(Activity context, String app_name) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(app_name);
            context.startActivity(i);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Sets the user agent from the User_Agent preference (empty by default), a 60,000 ms timeout,
     * and redirect following on the given client.
     */
    public static void AddHeaderParamater(Activity activity, AsyncHttpClient client) {
        String appHeader = Utils.getPref(activity, "User_Agent", "");
        client.setUserAgent(appHeader);
        client.setTimeout(60000);
        client.setEnableRedirects(true);
    }

    /**
     * Matches pictureName as a substring of each full path, folder part included, so a name that
     * also occurs in folderPath matches the first file listed. A path that is not a directory
     * gives false.
     */
    public static boolean isPhotoExistInSDCard(Context context, String pictureName, String folderPath) {
        File file = new File(folderPath);
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                String path = listFile[i].getAbsolutePath();
                if (path.contains(pictureName)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Returns the first listed path containing pictureName, or null when the folder cannot be
     * listed or nothing matches. File.listFiles has no fixed order, so with several matches the
     * one returned depends on the listing.
     */
    public static String getSDCardPath(Context context, String pictureName, String folderPath) {

        File file = new File(folderPath);
        Log.e("TAG", "onClickShare55: " + file.getAbsolutePath());
        Log.e("TAG", "onClickShare55: " + file.isDirectory());
        File[] listFile = file.listFiles();

        Log.e("TAG", "onClickShare55: " + listFile);
        if (listFile == null) {
            return null;
        }
        for (int i = 0; i < listFile.length; i++) {
            String path = listFile[i].getAbsolutePath();
            if (path.contains(pictureName)) {
                return path;
            }

        }
        return null;
    }

    /**
     * Scans the app folder under public Pictures and returns items sorted newest first; the list
     * is empty when storage is unmounted or the folder is missing.
     */
    public static ArrayList<CategoryItem> getFromSdcard(Context context) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        if (isSDcardMounted()) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girl Photo Editor_Makeup Look");
            Log.e("TAG", "getFromSdcard: " + file.isDirectory());
            Log.e("TAG", "getFromSdcard: " + file.listFiles());
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    CategoryItem item = new CategoryItem();
                    // Every file listed here sits inside the app folder, whose name appears in the
                    // absolute path, so this check holds for each entry.
                    if (listFile[i].getAbsolutePath().contains("Girl Photo Editor_Makeup Look")) {
                        String fileName = "" + listFile[i].getName();
                        // expected file names have exactly three underscores
                        if (Count_under_Score(fileName) == 3) {
                            // The limit 3 keeps everything after the second underscore in
                            // parts[2], and with three underscores all three parts exist. For
                            // "A_b_c_d.jpg" the name is "b" and the label is "c_d". Names made by
                            // getOutputCameraFile, such as "JPEG_<date>_<time>_<n>.jpg", also
                            // pass: the name is the date and the label is "<time>_<n>".
                            String[] parts = fileName.split("_", 3);
                            String itemName = parts[1];
                            String itemLabel = parts[2].replace(".jpg", "");
                            if (itemName != null && itemLabel != null) {
                                item.name = itemName;
                                item.label = itemLabel;
                                item.path = listFile[i].getAbsolutePath();
                                item.lastModified = listFile[i].lastModified();
                                list.add(item);
                            }
                        }
                    }
                }
                // newest first
                Collections.sort(list, new Comparator<CategoryItem>() {
                    @Override
                    public int compare(CategoryItem first, CategoryItem second) {
                        long firstModified = first.lastModified;
                        long secondModified = second.lastModified;
                        if (firstModified < secondModified) {
                            return 1;
                        }
                        if (firstModified == secondModified) {
                            return 0;
                        }
                        return -1;
                    }
                });
            }
        }
        return list;
    }

    /**
     * Creates the app folder if needed and lists files whose name starts with the folder name and
     * holds exactly two underscores. The folder name already has one, so a match looks like
     * "<folder name>_<suffix>.jpg". The result is sorted newest first.
     */
    public static ArrayList<PhotoItem> getMyWorksFromSdcard(Context context) {
        ArrayList<PhotoItem> list = new ArrayList<>();
        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File file = new File(imagePath, "Girl Photo Editor_Makeup Look");
        boolean success = true;
        if (!file.exists()) {
            success = file.mkdirs();
            if (!success) {
                Debug.e("savePicture", file + " not success");
                // Retries with a fresh File for the same path, succeeding if the folder appeared
                // in the meantime or the second mkdirs works.
                file = new File(imagePath, "Girl Photo Editor_Makeup Look");
                if (!file.exists()) {
                    success = file.mkdirs();
                } else {
                    success = true;
                }
            }
        }
        if (success && file.isDirectory()) {
            File[] listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                PhotoItem item = new PhotoItem();
                Debug.e(TAG, "path:" + listFile[i].getAbsolutePath());
                if (listFile[i].getAbsolutePath().contains("Girl Photo Editor_Makeup Look")
                        && listFile[i].getName().startsWith("Girl Photo Editor_Makeup Look")
                        && Count_under_Score("" + listFile[i].getName()) == 2) {
                    item.path = listFile[i].getAbsolutePath();
                    item.lastModified = listFile[i].lastModified();
                    list.add(item);
                }
            }
            // newest first
            Collections.sort(list, new Comparator<PhotoItem>() {
                // Same newest-first ordering as in getFromSdcard.
                @Override
                public int compare(PhotoItem first, PhotoItem second) {
                    long firstModified = first.lastModified;
                    long secondModified = second.lastModified;
                    if (firstModified < secondModified) {
                        return 1;
                    }
                    if (firstModified == secondModified) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        return list;
    }

    /**
     * Picks the app-named folder at the root of external storage when mounted, otherwise under the
     * system root directory, and names the file after the current epoch milliseconds. Only the
     * File object is returned; nothing is created. Null means the folder could not be made or an
     * exception occurred.
     */
    public static File getOutputMediaFile() {
        try {
            File mediaStorageDir = null;
            if (isSDcardMounted()) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Girl Photo Editor_Makeup Look");
            } else {
                mediaStorageDir = new File(Environment.getRootDirectory(), "Girl Photo Editor_Makeup Look");
            }

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            File mediaFile;
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + new Date().getTime() + ".jpg");
            return mediaFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queries all external images ordered by DATE_ADDED descending and returns the DATA path of
     * the first row, or "" when there are no rows. The cursor is closed on both paths.
     */
    public static String getLastImagePath(Context context) {
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            cursor.close();
            return path;
        }
        cursor.close();
        return "";
    }

    /**
     * getFileExtensionFromUrl returns "" rather than null when there is no extension; the map
     * lookup then finds nothing and null is returned.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Uses the platform ANDROID_ID setting, falling back to "No DeviceId" when it is null, empty
     * or unreadable.
     */
    public static String getUserId(Context context) {
        String deviceId = "No DeviceId";
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0) {
                deviceId = androidId;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return deviceId;
    }

    /**
     * FEATURE_CAMERA refers to a camera facing away from the screen, so a device with only a front
     * camera reports false.
     */
    public static boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Only the mobile and Wi-Fi network types are checked, and a connecting state already counts;
     * any other transport returns false.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                        || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return false;
    }

    /**
     * Thin wrapper over ContextCompat.getColor, which resolves the colour against the context's
     * theme.
     */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Loads the medium-weight font from assets; null if the asset is missing or fails to load.
     */
    public static Typeface getBold(Context context) {
        Typeface mTypeface = null;
        try {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return mTypeface;
    }

    /**
     * Regular-weight font from assets, null on failure.
     */
    public static Typeface getNormal(Context context) {
        Typeface mTypeface = null;
        try {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return mTypeface;
    }

    /**
     * Splash font from assets, null on failure.
     */
    public static Typeface getSplashFont(Context context) {
        Typeface mTypeface = null;
        try {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Effortless Tattoo.otf");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return mTypeface;
    }

    /**
     * Shuffles in place with Fisher–Yates: position i swaps with a random index in [i, n-1]. For n
     * = 3, index 0 draws from 0..2, index 1 from 1..2, and index 2 only from itself. The same list
     * is returned, and an empty list comes back untouched.
     */
    public static List<Integer> shuffleList(List<Integer> a) {
        int n = a.size();
        Random random = new Random();
        random.nextInt();
        for (int i = 0; i < n; i++) {
            int change = i + random.nextInt(n - i);
            swap(a, i, change);
        }
        return a;
    }

    /**
     * The element is unboxed into an int, so a null element throws here.
     */
    private static void swap(List<Integer> a, int i, int change) {
        int helper = a.get(i);
        a.set(i, a.get(change));
        a.set(change, helper);
    }

    /**
     * Same in-place shuffle for font items, returning the same list.
     */
    public static ArrayList<FontItem> shuffleListFont(ArrayList<FontItem> a) {
        int n = a.size();
        Random random = new Random();
        random.nextInt();
        for (int i = 0; i < n; i++) {
            int change = i + random.nextInt(n - i);
            swap(a, i, change);
        }
        return a;
    }

    /**
     * Swap for font items; no unboxing, so null elements are moved like any other.
     */
    private static void swap(ArrayList<FontItem> a, int i, int change) {
        FontItem helper = a.get(i);
        a.set(i, a.get(change));
        a.set(change, helper);
    }

    /**
     * Copies non-empty text to the clipboard under the label "Clip". Empty text is ignored, and
     * null text throws inside the try and is reported.
     */
    public static void settxtClipboardtoCopy(Activity activity,String str_copy) {
        try {
            if (str_copy.length() != 0) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Clip", str_copy);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            Debug.printStackTrace(activity, "settxtClipboardtoCopy", e);
        }
    }

    /**
     * File.createTempFile creates an empty file named "JPEG_<yyyyMMdd_HHmmss>_<digits>.jpg" in the
     * app folder under public Pictures. Null means the folder could not be created or creation
     * failed.
     */
    public static File getOutputCameraFile() {
        try {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

            String mFolder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/" + "Girl Photo Editor_Makeup Look";

            File storageDir = new File(mFolder);

            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    return null;
                }
            }
            return File.createTempFile(
                    "JPEG_" + timeStamp + "_",
                    ".jpg",
                    storageDir
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Ensures the app folder exists and returns null if it cannot. The bitmap is encoded as PNG
     * when name_end is "png", JPEG when it is "jpg", and PNG for anything else, so "jpeg" produces
     * PNG bytes. Null is returned when writing fails.
     */
    public static String savePicture(Context context, Bitmap croppedImage, String name, int quality, String name_end) {

        String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File file = new File(imagePath, "Girl Photo Editor_Makeup Look");
        boolean success = true;
        if (!file.exists()) {
            success = file.mkdirs();
            if (!success) {
                Debug.e("savePicture", file + " not success");
                file = new File(imagePath, "Girl Photo Editor_Makeup Look");
                if (!file.exists()) {
                    success = file.mkdirs();
                } else {
                    success = true;
                }
            }

        }
        if (success) {
            Debug.e("savePicture", file + " is success");
        } else {
            Debug.e("savePicture", file + " not success");
            return null;
        }

        File newFile = new File(file, name + "." + name_end);
        FileOutputStream fileOutputStream;

        try {
            // From Android 11 the bytes go through a MediaStore insert into Pictures/<app folder>,
            // with the MIME type built straight from name_end. The returned string is still the
            // file path built from the folder and name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Debug.e("ImageSave", file.getAbsolutePath() + " is Here");
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + "." + name_end);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + name_end);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "Girl Photo Editor_Makeup Look");
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Objects.requireNonNull(uri);
                OutputStream imageOut = resolver.openOutputStream(uri);
                croppedImage.compress(name_end.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : name_end.equalsIgnoreCase("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, imageOut);

                imageOut.flush();
                imageOut.close();
                refreshGallery(context, newFile);
                return newFile.toString();
            } else {
                // Before Android 11 the bitmap is written directly to the file and the gallery
                // refresh points at that same file.
                fileOutputStream = new FileOutputStream(newFile);
                try {
                    croppedImage.compress(name_end.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : name_end.equalsIgnoreCase("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    refreshGallery(context, newFile);
                    return newFile.toString();
                } catch (Exception e) {
                    Debug.e("savePicture", "cannot save picture");
                    Debug.printStackTrace(context, "savePicture", e);
                    return null;
                }
            }

        } catch (IOException e) {
            Debug.e("savePicture", "cannot save picture");
            Debug.printStackTrace(context, "savePicture", e);
            return null;
        }
    }

    /**
     * Writes PNG bytes to RootDirPath/stickers/00_my Work/cropped_<seconds>.data and returns that
     * path, or null when the write fails. mkdir creates only the last folder, so the stickers
     * folder must already exist. Two calls within the same second share a name and the later one
     * overwrites.
     */
    public static String saveCropTattoo(Context context, Bitmap bitmap) {

        File folder = new File(Constant.RootDirPath + "stickers" + "/" + "00_my Work");

        if (!folder.exists()) {
            folder.mkdir();
        }
        String final_path = folder.getPath() + "/cropped_" + System.currentTimeMillis() / 1000 + ".data";
        FileOutputStream outputStream;

        Debug.e(TAG, "file_path: " + final_path);

        try {
            outputStream = new FileOutputStream(final_path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            Debug.PrintException(e);
            Debug.e(TAG, "FileNotFoundException " + e.getMessage());
            return null;
        } catch (IOException e) {
            Debug.PrintException(e);
            Debug.e(TAG, "IOException " + e.getMessage());
            return null;
        }
        return final_path;
    }

    /**
     * Only works when RootDirPath already exists; otherwise it returns null. The fixed name
     * cropped.data is deleted and rewritten on each call, and the path is returned even if writing
     * fails, since the catches only log.
     */
    public static String saveCropTattooTemp(Context context, Bitmap bitmap) {


        File folder = new File(Constant.RootDirPath);

        if (folder.exists()) {
            String final_path = folder.getPath() + "/" + "cropped" + ".data";
            FileOutputStream outputStream;

            File Tattoofile = new File(final_path);

            if (Tattoofile.exists())
                Tattoofile.delete();

            try {
                outputStream = new FileOutputStream(final_path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "FileNotFoundException " + e.getMessage());
            } catch (IOException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "IOException " + e.getMessage());
            }
            return final_path;
        } else {
            return null;
        }
    }


    /**
     * Writes cropped_<i>.png into RootDirPath/Temp/AutoErase, so the same i overwrites the earlier
     * file. The path is returned even when writing failed.
     */
    public static String saveCropBmp(Context context, Bitmap bitmap, int i) {

        File folder = new File(Constant.RootDirPath + "Temp" + "/" + "AutoErase");
        if (!folder.exists()) {
            folder.mkdir();
        }
        String final_path = folder.getPath() + "/" + "cropped" + "_" + i + ".png";
        FileOutputStream outputStream;
        Debug.e(TAG, "file_path: " + final_path);
        try {
            outputStream = new FileOutputStream(final_path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            Debug.PrintException(e);
            Debug.e(TAG, "FileNotFoundException " + e.getMessage());
        } catch (IOException e) {
            Debug.PrintException(e);
            Debug.e(TAG, "IOException " + e.getMessage());
        }
        return final_path;
    }


    /**
     * Deletes children depth first, because File.delete fails on a non-empty directory. Null gives
     * false, a missing path gives true, and a plain file gives false without deleting it. The
     * first failed deletion stops the walk and leaves the rest in place.
     */
    public static boolean removeDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        String[] list = dir.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(dir, list[i]);
                if (entry.isDirectory()) {
                    if (!removeDirectory(entry)) {
                        return false;
                    }
                } else {
                    if (!entry.delete()) {
                        return false;
                    }
                }
            }
        }
        boolean result = dir.delete();
        Debug.d(TAG, "Temp Image Dir Deleted :- " + result);
        return result;
    }


    /**
     * Removes the whole Temp tree under RootDirPath, including the TempImage and AutoErase folders
     * written above; the boolean result is ignored.
     */
    public static void DeleteTempImageArray(Context context) {
        File mRoot = new File(Constant.RootDirPath + "Temp" + "/");
        removeDirectory(mRoot);
    }

}
