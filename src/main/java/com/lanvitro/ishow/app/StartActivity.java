/*
 * Runs the app's start screen: it binds the home buttons, shows a rotating strip of other apps
 * built from a cached server response, and sends the user through permission checks and ad calls
 * into photo picking, saved works or idea browsing. onCreate first reads the cached response
 * through SetMoreAppsData. strApkdialog then reuses that parsed response for an update prompt, and
 * UpdateAppData fetches a fresh response whose handler rewrites many shared preferences and static
 * ad settings. Camera and gallery results come back through onActivityResult, which resolves a
 * file path into fileUri and hands it to Start_Dashboard. Preference keys such as app_open_count,
 * rate_us_count and save_image_count decide when the in-app review flow is shown, and a permission
 * broadcast can replay a home action.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanvitro.ishow.adapter.MoreAppsAdapter;
import com.lanvitro.ishow.util.AddUtils;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.CustomExceptionHandler;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.ExitStrategy;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.UriHelper;
import com.lanvitro.ishow.util.Utils;
import com.lanvitro.ishow.views.ViewPagerCustomDuration;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import model.MoreAppItem;
import model.SplashData;

import alert.AlertDialogHelper;
import api.ImageUriProvider;
import permission.PermissionCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses members inherited from LocalBaseActivity, such as alert, permissionUtils,
 * storagePermission, allPermission, imageLoader, setProgress, processAd, rotateAd, processDirectAd
 * and getActivity, which the methods below call freely.
 */
public class StartActivity extends LocalBaseActivity {
    /**
     * Timer start delay and repeat interval in milliseconds for auto-advancing the more-apps
     * pager: the first move comes after 1 s and then one every 2.5 s.
     */
    final long DELAY_MS = 1000;
    final long PERIOD_MS = 2500;
    /**
     * Items shown in the more-apps pager. SetMoreAppsData only appends to this list and never
     * clears it, so each call adds the cached items again.
     */
    public ArrayList<MoreAppItem> addDatas = new ArrayList<>();
    Dialog dialog;
    public Handler handler = new Handler();
    /**
     * Last cached server response, parsed by SetMoreAppsData. strApkdialog reads it, so
     * SetMoreAppsData must run first.
     */
    SplashData responceData;
    Timer timer;
    /**
     * Lets onResume replay a stored update dialog only on the first resume of this activity
     * instance.
     */
    boolean showUpdateDialog = true;
    /**
     * Page index shared by the pager scroll listener and the timer runnable in
     * DisplayMoreAppsData.
     */
    int currentPage = 0;
    /**
     * Target file for a camera capture, or the path picked from the gallery; Crop_Image passes its
     * absolute path on. The initial value names a timestamped file in the public Pictures folder,
     * and Image_From_Camera replaces it before each capture.
     */
    File fileUri = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + new Date().getTime() + ".jpg");
    /**
     * Set once Start_Dashboard runs. After that, update and disabled-account notices from the
     * fetch handler are sent as delayed local broadcasts instead of dialogs.
     */
    boolean isStartApp = false;
    private String TAG = "SplashActivity";
    /**
     * Time of the last accepted share tap, in elapsedRealtime milliseconds, used to debounce
     * onClickShareApp.
     */
    private long mLastClickTime = 0;
    /**
     * Back presses counted since the last resume; onBackPressed exits when this is already 1.
     */
    int cout = 0;
    /**
     * Posted 3 s after onCreate, and any home tap removes it first. An app_open_count of -1 is the
     * mark left by onClickRateUs and stops every later prompt from this runnable.
     */
    Runnable showRateUsDialog = new Runnable() {
        @Override
        public void run() {
            if (Utils.getPref(getActivity(), "app_open_count", 0) == -1) {
                return;
            }
            if (Utils.isInternetConnected(getActivity())) {
                // With rate_us_count 3 the prompt appears from the third counted open on, because
                // 3 >= 3. If rate_us_count was never stored, its default of 0 lets any
                // non-negative count through.
                if (Utils.getPref(getActivity(), "app_open_count", 0) >= Utils.getPref(getActivity(), "rate_us_count", 0)) {
                    rateusDialog();
                }
            }
        }
    };
    private FrameLayout lyStart;
    private LinearLayout lyIdeas;
    private LinearLayout lymywork;
    private ImageView iv_feedback;
    private FrameLayout fm_allmoreaappp;
    private LinearLayout ll_first_view;
    private RoundedImageView img_more_apps;
    private TextView tv_app_name;
    private TextView tv_more_aaps;
    private ViewPagerCustomDuration vp_more_app;
    private TextView tvpolicy;
    /**
     * Posted 2 s after returning from the network settings screen, so the fetch is retried only
     * once a connection is available.
     */
    Runnable checkConnection = new Runnable() {
        @Override
        public void run() {
            if (Utils.isInternetConnected(getActivity())) {
                UpdateAppData();
            }
        }
    };
    private LinearLayout addLayoutdialog;
    private TextView ivmore;
    private FrameLayout fl_adplaceholder;
    private Context context;
    private Activity activity;
    private Dialog materialDialog;
    /**
     * Receives the ACTION_PERMISSION broadcast and replays the home action named by the first
     * matching extra key, checked in the order my work, ideas, camera, gallery. An intent with no
     * extras or no known key does nothing.
     */
    public BroadcastReceiver bc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_PERMISSION")) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {

                    if (bundle.containsKey("ACTION_MY_WORK")) {
                        Debug.e(TAG, "permission_granted_000");
                        OnClickMyWorks();

                    } else if (bundle.containsKey("ACTION_TATTO_IDEA")) {
                        Debug.e(TAG, "permission_granted_000");
                        OnClickTatooIdes();
                    } else if (bundle.containsKey("ACTION_CAMERA")) {
                        Debug.e(TAG, "permission_granted_000");
                        OnClickCamera();
                    } else if (bundle.containsKey("ACTION_GALLERY")) {
                        Debug.e(TAG, "permission_granted_000");
                        OnClickGallery();
                    }
                }
            }
        }
    };
    /**
     * Shared handler for the home screen views; it picks the action by comparing the clicked view
     * with the bound fields.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Any home tap cancels the pending rate-us prompt and restarts Common_Counter from
                // 0 before the shared increment runs. Errors here are logged so the tap still
                // reaches its action below.
                handler.removeCallbacks(showRateUsDialog);
                Utils.setPref(getActivity(), "Common_Counter", 0);
                Utils.incrementCommonCounter(getActivity());
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            if (v == iv_feedback) {
                onClickFeedback();
            } else if (v == lyStart) {
                onClickPickPhoto();
            } else if (v == lyIdeas) {
                OnClickTatooIdes();
            } else if (v == lymywork) {
                OnClickMyWorks();
            } else if (v == tv_more_aaps) {
                // Opens the developer's store listing through whatever app handles ACTION_VIEW for
                // this URI.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio+Ltd");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } else if (v == tvpolicy) {
                Intent intent = new Intent(StartActivity.this, PrivacyPolicy.class);
                // Request code 3342 has no branch in onActivityResult, which only clears the
                // progress indicator for it.
                startActivityForResult(intent, 3342);
            }
        }
    };


    /**
     * Launches the editor for the image at imageFilepath after running the ad steps.
     */
    private void Start_Dashboard(String imageFilepath) {

        // A null or empty path shows an alert and stops here, so nothing is launched and
        // isStartApp stays unchanged.
        if (imageFilepath == null || imageFilepath.length() == 0) {


            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        Debug.e(TAG, "cropp_path::" + imageFilepath);

        // Marks that the editor was reached; the fetch handler then switches update and
        // disabled-account notices to broadcasts.
        isStartApp = true;
        processAd();
        rotateAd();
        Intent intent = new Intent(getActivity(), DashCanvasActivity.class);

        intent.putExtra("image_uri", imageFilepath);


        // Result 9824 is handled in onActivityResult: RESULT_OK closes the whole task, while any
        // other result runs the ad steps again.
        startActivityForResult(intent, 9824);

    }

    /**
     * Paired with initBroadcastReceiver. The catch absorbs the IllegalArgumentException that
     * unregisterReceiver throws when the receiver was never registered.
     */
    private void destroyBroadcastReceiver() {
        try {
            unregisterReceiver(bc);
        } catch (Exception e) {
            Debug.e(TAG, "Exception in bc 2- " + e.getMessage());

        }
    }

    /**
     * Dismisses materialDialog if it is showing, cancels it and drops the reference, so a second
     * call finds null and does nothing.
     */
    private void dismissAlertDialog() {

        try {
            if (materialDialog != null) {
                if (materialDialog.isShowing())
                    materialDialog.dismiss();

                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Records whether the launch came from a notification, as 1 or 0 in notification_open. A
     * launch intent with no extras leaves the previous value in place.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                Utils.setPref(getActivity(), "notification_open", 1);
            } else {
                Utils.setPref(getActivity(), "notification_open", 0);

            }
        }
    }

    private void initBroadcastReceiver() {

        try {

            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A registration
            // error is only logged, which leaves bc unregistered and the permission replay
            // inactive.
            registerReceiver(bc, new IntentFilter("ACTION_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            Debug.e(TAG, "Exception in bc 1- " + e.getMessage());
        }
    }

    /**
     * Opens MyWorksActivity after the ad steps; any error is logged and nothing is launched.
     */
    private void startWork() {

        try {
            processAd();
            rotateAd();
            final Intent intent = new Intent(getActivity(), MyWorksActivity.class);
            // When online, the launch waits until the direct ad reports it was dismissed; offline
            // it starts at once.
            if (Utils.isInternetConnected(getActivity())) {
                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_MYWORKS);
                    }
                });
            } else {
                startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_MYWORKS);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * flickr_img chooses the screen: 0 opens DashboardActivity, and any other value, including the
     * default 1 and the 1 written on a failed fetch, opens FlickerGrid.
     */
    private void startWork2() {

        try {

            if (Utils.getPref(getActivity(), "flickr_img", 1) == 0) {
                Debug.e("TAG", "startWork21111: ");
                processAd();
                rotateAd();

                final Intent intent = new Intent(getActivity(), DashboardActivity.class);
                if (Utils.isInternetConnected(getActivity())) {

                    // Both branches use the same pattern as startWork: wait for the direct ad when
                    // online, start immediately when offline.
                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                        }
                    });
                } else {
                    startActivityForResult(intent, Constant.READ_WRITE_PERMISSION_TATTOOIDES);
                }
            } else {
                Debug.e("TAG", "startWork22222: ");
                processAd();
                rotateAd();
                final Intent intent = new Intent(getActivity(), FlickerGrid.class);
                if (Utils.isInternetConnected(getActivity())) {

                    processDirectAd(getActivity(), new OnAdsListner() {
                        @Override
                        public void onAdsDismissed() {
                            // Request code 3341 has no branch in onActivityResult, so only the
                            // progress indicator is cleared when FlickerGrid returns.
                            startActivityForResult(intent, 3341);
                        }
                    });
                } else {
                    startActivityForResult(intent, 3341);
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Uses the cached response to prompt for an update when its status is 1 or 2, its updateType
     * is 1 or 2 and its versionCode is above the installed one. onCreate calls it right after
     * SetMoreAppsData has filled responceData and before Start_Dashboard can set isStartApp, so at
     * that point it takes the dialog branch.
     */
    private void strApkdialog() {
        if (responceData != null && responceData.data != null) {
            if (responceData.status == 1 || responceData.status == 2) {
                final String response = Utils.getPref(getActivity(), "updateappdata", "");
                if (responceData.data.updateType == 1 || responceData.data.updateType == 2) {
                    if (responceData.data.versionCode > Utils.getAppVersionCode(getActivity())) {

                        if (isStartApp) {
                            try {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // Stored so onResume can show the same dialog again from the
                            // update_app and update_url prefs.
                            Utils.setPref(getActivity(), "isshowupdateDialog", true);
                            alert.showUpdateDialog(getActivity(), responceData.data.updateType, responceData.data.updateUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes fileUri's absolute path to Start_Dashboard. Only a null reference is checked here;
     * whether the file exists is not.
     */
    public void Crop_Image() {

        Debug.e("TAG", "Crop_Image: " + fileUri);
        try {
            if (fileUri != null) {
                String file_path = fileUri.getAbsolutePath();

                Debug.e(TAG, "file_path::" + file_path);
                Start_Dashboard(file_path);
            }


        } catch (Exception e) {
            Debug.e(TAG, "Exception in crop image- " + e.getMessage());
        }
    }


    /**
     * Builds a fresh adapter each call, fills it from addDatas and restarts the auto-scroll timer,
     * so it can be called again after a fetch.
     */
    public void DisplayMoreAppsData() {
        MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(getActivity(), imageLoader);
        vp_more_app.setAdapter(moreAppsAdapter);
        // With items, the pager replaces the single fallback tile and starts at page 2. With none,
        // the tile shows a built-in app whose package name is kept in its tag for the click
        // handler further down.
        if (addDatas.size() > 0) {
            ll_first_view.setVisibility(View.GONE);
            vp_more_app.setVisibility(View.VISIBLE);
            moreAppsAdapter.addAll(addDatas);
            vp_more_app.setCurrentItem(2);


        } else {
            ll_first_view.setVisibility(View.VISIBLE);
            vp_more_app.setVisibility(View.GONE);
            ll_first_view.setTag(getString(R.string.moreapps_package_1));

            img_more_apps.setImageResource(R.drawable.ic_teeth_braces);
            tv_app_name.setText(R.string.more_app_name);
        }
        vp_more_app.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // Each page flips around its horizontal centre line. Position 0.25 gives -45
                // degrees and stays visible, while beyond half a page either way the rotation
                // passes 90 degrees and the page is hidden.
                float rotation = position * -180f;
                boolean invisible = rotation > 90f || rotation < -90f;
                page.setAlpha(invisible ? 0f : 1f);
                page.setPivotX(page.getWidth() * 0.5f);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotationX(rotation);
            }
        });
        vp_more_app.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tracks the left-most visible page while scrolling, so the timer carries on from
                // wherever a manual swipe stopped.
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Handler bound to the calling thread's looper. The timer task runs on its own thread and
        // posts here, so the pager is changed on that looper and not on the timer thread.
        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            public void run() {

                // Wraps to 0 when currentPage is the last index, for example 3 with four items.
                // setCurrentItem receives the value before the increment, and the scroll listener
                // may overwrite currentPage while the animation runs.
                if (currentPage == addDatas.size() - 1) {
                    currentPage = 0;
                }

                vp_more_app.setCurrentItem(currentPage++, true);
            }
        };

        // Cancels any earlier timer, so repeated calls, such as after a fetch, leave only one
        // auto-scroll thread running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled


            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
        moreAppsAdapter.setOnItemClickListner(new MoreAppsAdapter.ItemClickListner() {
            @Override
            public void onClick(int position) {
                // The position indexes addDatas, the same list the adapter was filled from.
                ChangeConstants.openMarketLink(getActivity(), addDatas.get(position).packageName);
            }
        });
        ll_first_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packagename = (String) view.getTag();
                ChangeConstants.openMarketLink(getActivity(), packagename);
            }
        });
    }

    /**
     * Prepares a camera capture into a FileProvider URI and starts the camera for request code
     * 191.
     */
    public void Image_From_Camera() {

        try {
            setProgress(true);
            processAd();
            rotateAd();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before Android 10 the capture goes to the app cache directory, and from Android 10
            // on to the public Pictures folder. In both cases the name is the current epoch
            // milliseconds plus .jpg.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                fileUri = new File(context.getCacheDir() + File.separator + new Date().getTime() + ".jpg");
            } else {
                fileUri = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + new Date().getTime() + ".jpg");
            }
            // resolveActivity returns null when no app can take pictures, and then nothing starts,
            // although setProgress(true) has already run.
            if (intent.resolveActivity(getPackageManager()) != null && fileUri != null) {
                Uri tmp_fileUri;
                Debug.e(TAG, "SDK >= N 24");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The file is exposed through a FileProvider with authority packageName.provider,
                // and the grant flags let the camera app write to that URI.
                tmp_fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmp_fileUri);
                // onActivityResult reads the photo back from fileUri under request code 191.
                startActivityForResult(intent, 191);


            }
        } catch (Exception e) {
            Debug.e(TAG, "Exception in camera start- " + e.getMessage());
        }

    }

    /**
     * Opens the system picker limited to image MIME types; errors are logged and nothing starts.
     */
    public void Image_From_Gallery() {

        try {
            setProgress(true);
            Intent intent = new Intent();

            // Show only images, no videos or anything else
            intent.setType("image/*");

            intent.setAction(Intent.ACTION_GET_CONTENT);

            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Request code 292; onActivityResult turns the returned content URI into a file path.
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * The camera action needs allPermission while the other three actions need storagePermission.
     * Each runs only when the callback reports the permissions granted.
     */
    public void OnClickCamera() {
        permissionUtils.request(allPermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowedPermissions) {
                if (allowedPermissions) {
                    Image_From_Camera();
                }
            }
        });
    }

    public void OnClickGallery() {
        permissionUtils.request(storagePermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowedPermissions) {
                if (allowedPermissions) {
                    Image_From_Gallery();
                }
            }
        });
    }

    public void OnClickMyWorks() {
        permissionUtils.request(storagePermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowedPermissions) {
                if (allowedPermissions) {
                    startWork();
                }
            }
        });
    }

    public void OnClickTatooIdes() {
        permissionUtils.request(storagePermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowedPermissions) {
                if (allowedPermissions) {
                    startWork2();
                }
            }
        });
    }

    /**
     * Parses the cached response into responceData and fills addDatas from its app list, then
     * shows the pager through DisplayMoreAppsData.
     */
    public void SetMoreAppsData() {
        try {
            // An empty or missing cached response makes Gson return null, which falls through to
            // the empty-state display.
            String response = Utils.getPref(getActivity(), "updateappdata", "");
            Type type = new TypeToken<SplashData>() {
            }.getType();
            responceData = new Gson().fromJson(response, type);

            if (responceData != null) {
                if (responceData.status == 1 || responceData.status == 2) {
                    if (responceData.data != null && responceData.data.moreApps != null && !responceData.data.moreApps.isEmpty()) {
                        Debug.e(TAG, "adData::::" + responceData.data.moreApps.size());

                        if (addDatas.size() == 0) {
                            addDatas.addAll(responceData.data.moreApps);
                        } else {
                            for (int i = 0; i < responceData.data.moreApps.size(); i++) {
                                addDatas.add(responceData.data.moreApps.get(i));
                            }
                        }
                        // Repeats until the list holds more than 60 entries, re-reading the same
                        // cached items on each pass. With 20 items the list grows to 20, 40, 60
                        // and then 80, and it is displayed on the fourth pass.
                        if (addDatas.size() <= 60) {
                            Debug.e(TAG, "adData11::::" + responceData.data.moreApps.size());
                            SetMoreAppsData();
                        } else {
                            Debug.e(TAG, "adData22::::" + responceData.data.moreApps.size());
                            DisplayMoreAppsData();
                        }
                        // Returning here keeps the display pass at the bottom from running a
                        // second time after the recursive call.
                        return;
                    }
                }

            }
            // Reached when status is not 1 or 2 or the app list is empty, and also after
            // unparsable JSON, so the pager always gets one display pass.
            DisplayMoreAppsData();
        } catch (JsonSyntaxException e) {

            DisplayMoreAppsData();
        }
    }

    private static final int LIMIT = 1;

    /**
     * Fetches fresh app settings from the update URL; without a connection it returns at once and
     * changes nothing.
     */
    public void UpdateAppData() {
        if (!Utils.isInternetConnected(getActivity()))
            return;
        try {
            RequestParams params = ImageUriProvider.getRequestParams(getActivity());
            AsyncHttpClient client = new AsyncHttpClient();
            // A 60 s timeout with redirects followed. The user agent comes from the User_Agent
            // pref and is empty if it was never set.
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            client.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
            // The result arrives in MyUpdateAppDataResponseHandler. Setup errors are only logged,
            // which leaves the prefs untouched.
            client.post(getActivity(), ImageUriProvider.getUpdateUrl(getActivity()), params, new MyUpdateAppDataResponseHandler());

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    // Its Clear Cache
    public void checkForClearCache() {
        // Clears the image loader's disk and memory caches once more than 7 days have passed since
        // last_user_update: a gap of 8 days gives day_different 8 and a clear, while 7 days does
        // not. Both dates are reformatted from dd-MM-yyyy to yyyy-MM-dd before
        // Utils.getDayDifference compares them.
        String last_user_update = Utils.getPref(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update = Utils.format(new Date().getTime(), "dd-MM-yyyy");
        int day_different = Utils.getDayDifference(Utils.format(last_user_update, "dd-MM-yyyy", "yyyy-MM-dd"), Utils.format(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));
        Debug.e(TAG, "last_update:" + last_user_update);
        Debug.e(TAG, "current_update:" + current_update);
        Debug.e(TAG, "day_different:" + day_different);
        if (day_different > 7) {
            try {
                ImageLoader loader = ImageLoader.getInstance();
                if (loader != null) {
                    loader.clearDiskCache();
                    loader.clearDiscCache();
                    loader.clearMemoryCache();
                    // The date is saved only after a clear, so the 7-day window restarts from that
                    // clear.
                    Utils.setPref(getApplicationContext(), "last_user_update", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Handles the results of the editor (9824), the network settings screen, the camera (191) and
     * the gallery (292); any exception is logged and the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result clears the progress indicator set before launching the picker or camera,
        // even for request codes with no branch below.
        setProgress(false);
        try {
            if (requestCode == 9824) {

                if (resultCode == Activity.RESULT_OK) {
                    // The editor returned OK, so every activity in this task is finished.
                    getActivity().finishAffinity();
                } else {
                    processAd();
                    rotateAd();
                }
            } else if (requestCode == AlertDialogHelper.REQUEST_NETWORK_SETTINGS) {
                // Waits 2 s before checkConnection retries the fetch; removing first keeps only a
                // single pending check.
                handler.removeCallbacks(checkConnection);
                handler.postDelayed(checkConnection, 2000);
            } else if (requestCode == 191) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Before Android 10 the cache file is added to the gallery and fileUri is
                        // replaced by the path of the latest gallery image.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Utils.addImageToGallery(fileUri.toString(), context);
                            fileUri = new File(Utils.getLastImagePath(context));
                        }
                        Crop_Image();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 292) {
                // Stays null unless a resolver below returns a path.
                String selectedImagePath = null;

                if (resultCode == Activity.RESULT_OK) {

                    if (data != null && data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        try {
                            // Tries three resolvers in turn: UriHelper, then FileUtils, then the
                            // raw path part of the URI. Each one runs only if the previous one
                            // left the path null.
                            selectedImagePath = UriHelper.getPath(getActivity(), selectedImageUri);
                        } catch (Exception e) {
                            Debug.e(TAG, "tmp_fileUri111 : " + e.getMessage());
                        }

                        if (selectedImagePath == null) {
                            selectedImagePath = FileUtils.getPath(getActivity(), selectedImageUri);
                        }

                        if (selectedImagePath == null) {
                            File sourceFile = new File(selectedImageUri.getPath().toString());
                            selectedImagePath = sourceFile.getAbsolutePath();
                        }

                        // A non-empty path replaces fileUri; otherwise fileUri keeps its previous
                        // value, and Crop_Image below uses that.
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                            fileUri = new File(selectedImagePath);
                            Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                        }
                    }
                    Crop_Image();
                }
            }
        } catch (Exception e) {
            Debug.e(TAG, "Exception in activity result- " + e.getMessage());
        }
    }

    /**
     * When ExitStrategy.canExit is true, the first press exits. Otherwise the first press shows a
     * toast and a second press before the next resume exits, since onResume resets cout to 0.
     */
    @Override
    public void onBackPressed() {
        if (ExitStrategy.canExit()) {
            setProgress(false);
            finishAffinity();
        } else {
            if (cout == 1) {
                setProgress(false);
                finishAffinity();
            } else {
                Toast.makeText(this, "Press Back twice to exit", Toast.LENGTH_SHORT).show();
            }
            cout++;
        }
    }

    /**
     * Needs a connection, then opens a plain-text email to the support address with a feedback
     * subject, running the ad steps just before it.
     */
    public void onClickFeedback() {
        try {
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available), true);
                return;
            }

            String emailBody = "Feedback for " + getString(R.string.app_name) + " downloaded from ";
            String subject = emailBody + "Google Play Store";
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);
            ResolveInfo best = null;
            // When several apps match, the last one whose package ends in .gm or whose class name
            // contains gmail wins. With no match, the intent is left without an explicit class.
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm")
                        || info.activityInfo.name.toLowerCase().contains("gmail")) {
                    best = info;
                }
            if (best != null) {
                email.setClassName(best.activityInfo.packageName,
                        best.activityInfo.name);
            }

            processAd();
            rotateAd();

            startActivity(email);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows a transparent dialog that offers gallery or camera as the photo source.
     */
    public void onClickPickPhoto() {
        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All setup and show are inside this check, so without a window no dialog appears.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            View popup = getLayoutInflater().inflate(R.layout.dialog_select_pic, null);

            LinearLayout btngallery = (LinearLayout) popup.findViewById(R.id.ll_gallery);
            LinearLayout btncamera = (LinearLayout) popup.findViewById(R.id.ll_camera);

            btncamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Debug.e(TAG, "***** Process Ad 1 ***** ");
                    // Without a camera, the alert shows and the picker dialog stays open behind
                    // it.
                    if (!Utils.isDeviceSupportCamera(getActivity())) {
                        alert.showAlert(getActivity(), getString(R.string.camera_not_found));
                        return;
                    }
                    dialogspinner.dismiss();
                    OnClickCamera();
                }
            });

            btngallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Debug.e(TAG, "***** Process Ad 2 ***** ");
                    dialogspinner.dismiss();
                    OnClickGallery();
                }
            });
            dialogspinner.setContentView(popup);
            dialogspinner.show();
        }
    }


    /**
     * Sets app_open_count to -1 before opening the store. That value stops further counting in
     * onCreate and every automatic review prompt.
     */
    public void onClickRateUs(View view) {
        try {
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available), true);
                return;
            }
            Utils.setPref(getActivity(), "app_open_count", -1);
            ChangeConstants.openMarketLink(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void onClickShareApp(View view) {
        // Ignores taps less than 1000 ms apart: taps at 5000 and 5600 ms leave only the first,
        // since 600 < 1000.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            processAd();
            rotateAd();
            if (!Utils.isInternetConnected(getActivity())) {
                Utils.showToast(getActivity(), getString(R.string.connection_not_available), true);
                return;
            }
            ChangeConstants.shareAppUrl(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Sets up shared paths, logging and the home views, shows cached data, schedules the rate-us
     * check and starts the fetch, in an order the steps depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        activity = this;
        context = StartActivity.this;
        dialog = new Dialog(StartActivity.this);
        dialog.setContentView(R.layout.back_dialog);
        // These static paths are written here and shared with other screens through Constant.
        Constant.RootDirPath = getExternalCacheDir().getAbsolutePath() + "/";
        Constant.storagePath = (getCacheDir()).getAbsolutePath();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);

        Utils.DeleteTempImageArray(context);

        try {
            // Logs a Base64 SHA digest of each signing certificate for debugging; any failure is
            // printed and ignored.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Debug.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getIntentData();
        initBroadcastReceiver();
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Stored as text such as " (1080 X 1920 Dpi-420)" in screen_information.
            String dialog_infooo = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";
            Utils.setPref(getActivity(), "screen_information", dialog_infooo);
            // Seeds last_user_ad_update_date with today only on the first run, while the pref is
            // still empty.
            String last_uupdate = Utils.getPref(getActivity(), "last_user_ad_update_date", "");

            if (last_uupdate.length() == 0) {
                Utils.setPref(getApplicationContext(), "last_user_ad_update_date", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // Replaces the handler for uncaught exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getActivity()));
        initImageLoader();
        lyStart = (FrameLayout) findViewById(R.id.lyStart);
        lyIdeas = (LinearLayout) findViewById(R.id.lyIdeas);
        lymywork = (LinearLayout) findViewById(R.id.lymywork);
        iv_feedback = (ImageView) findViewById(R.id.iv_feedback);
        ll_first_view = (LinearLayout) findViewById(R.id.ll_first_view);
        tvpolicy = (TextView) findViewById(R.id.tvpolicy);
        tvpolicy.setPaintFlags(tvpolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        vp_more_app = (ViewPagerCustomDuration) findViewById(R.id.vp_more_app);
        vp_more_app.setScrollDurationFactor(4);
        img_more_apps = (RoundedImageView) findViewById(R.id.img_more_apps);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_more_aaps = (TextView) findViewById(R.id.tv_more_aaps);
        fm_allmoreaappp = (FrameLayout) findViewById(R.id.fm_allmoreaappp);
        iv_feedback.setOnClickListener(mOnClickListener);
        lyStart.setOnClickListener(mOnClickListener);
        lyIdeas.setOnClickListener(mOnClickListener);
        lymywork.setOnClickListener(mOnClickListener);
        tv_more_aaps.setOnClickListener(mOnClickListener);
        tvpolicy.setOnClickListener(mOnClickListener);
        // Creates the app folders only when storage permission is granted; a refusal skips this.
        permissionUtils.request(storagePermission, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean permissionGranted) {
                if (permissionGranted) {
                    Utils.CreateDir(getActivity(), false, context);
                }
            }
        });

        // Order matters here: SetMoreAppsData needs the pager views bound above and fills
        // responceData, which strApkdialog reads next.
        checkForClearCache();
        SetMoreAppsData();
        strApkdialog();
        // The counter grows by one per creation unless onClickRateUs has set it to -1.
        if (Utils.getPref(getActivity(), "app_open_count", 0) != -1) {
            Utils.setPref(getActivity(), "app_open_count", Utils.getPref(getActivity(), "app_open_count", 0) + 1);
        }

        handler.removeCallbacks(showRateUsDialog);
        // The rate-us check runs 3 s later unless a home tap cancels it first.
        handler.postDelayed(showRateUsDialog, 3000);

        // A stored disabled-account flag, set when a fetch returned status 3, shows the no-service
        // message at once.
        if (Utils.getPref(getActivity(), Constant.DISABLE_ACCOUNT, false)) {
            alert.showMessage(getActivity(), getString(R.string.no_service_available), false, true);
        }
        // moreeapp_show becomes true after a successful fetch, so the panel stays hidden until one
        // has succeeded.
        if (Utils.getPref(this, "moreeapp_show", false)) {
            fm_allmoreaappp.setVisibility(View.VISIBLE);
        } else {
            fm_allmoreaappp.setVisibility(View.GONE);
        }
        // Starts the network fetch last, after the cached data has been shown.
        UpdateAppData();
    }

    /**
     * Releases ads, pending callbacks, the auto-scroll timer and the receiver before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        try {
            AddUtils.addDestory(getActivity());
            handler.removeCallbacks(showRateUsDialog);
            handler.removeCallbacks(checkConnection);
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // Kept outside the try, so an ad or timer error is logged and the receiver is still
        // removed.
        destroyBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * Replays a stored update dialog once per instance, resets the back-press count and may start
     * a review after two saved images.
     */
    @Override
    public void onResume() {
        try {
            if (showUpdateDialog) {
                showUpdateDialog = false;
                if (Utils.getPref(getActivity(), "isshowupdateDialog", false)) {
                    alert.showUpdateDialog(getActivity(), Utils.getPref(getActivity(), "update_app", 0), Utils.getPref(getActivity(), "update_url", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        cout = 0;
        // A save_image_count of exactly 2 triggers one review prompt and resets the count to 0;
        // the -1 opt-out and a missing connection skip the prompt, but the count is still reset.
        if (Utils.getPref(getActivity(), "save_image_count", 0) == 2) {
            Debug.e(TAG, "!!! SAVE_IMAGE_COUNT == 2");
            Utils.setPref(getActivity(), "save_image_count", 0);
            if (Utils.getPref(getActivity(), "app_open_count", 0) == -1) {
                return;
            }
            if (!Utils.isInternetConnected(getActivity())) {
                return;
            }

            rateusDialog();

        }
    }

    /**
     * Asks Play for a review token and, on success, launches the in-app review flow. A failed
     * request is ignored, and the Play library decides whether anything is shown.
     */
    public void rateusDialog() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    Task flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // Nothing to do once the review flow ends
                    });
                }
            });

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Receives the update fetch result; success rewrites settings prefs and static ad fields,
     * failure falls back to cached data.
     */
    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed fetch forces flickr_img to 1, so the ideas button opens FlickerGrid, and
            // the pager is rebuilt from the cached response.
            Utils.setPref(getActivity(), "flickr_img", 1);

            Debug.e(TAG,  " Utils.setPref(getActivity(), ChangeConstants.FLICKERIMG, 1)--->"+Utils.getPref(getActivity(), "flickr_img", 1));
            Debug.e(TAG, "error:" + error.getMessage());
            SetMoreAppsData();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            /*Update App Data*/
            try {
                // The fetch date is recorded before the body is checked, so even an empty body
                // updates LAST_META_DATE.
                Utils.setPref(getApplicationContext(), "LAST_META_DATE", Utils.format(new Date().getTime(), "dd-MM-yyyy"));
                String responseString = new String(responseBody, "UTF-8");
                if (responseString.length() > 0) {
                    Utils.setPref(getActivity(), "notification_generate_count", 0);
                    Type type = new TypeToken<SplashData>() {
                    }.getType();
                    final SplashData result = new Gson().fromJson(responseString, type);
                    if (result != null) {
                        if (result.status == 1 || result.status == 2) {
                            final String response = responseString;
                            // The raw body is cached for SetMoreAppsData and for the next launch.
                            Utils.setPref(getActivity(), "updateappdata", response);
                            Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                            Utils.setPref(getActivity(), "moreeapp_show", true);
                            fm_allmoreaappp.setVisibility(View.VISIBLE);
                            Debug.e("TAG", "UpdateAppData response:" + result.adDisabled);
                            if (result.adDisabled == 1) {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                            } else {
                                Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                            }
                            Debug.e(TAG, "IsAdViewDisabled Call:" + Utils.IsAdViewDisabled(getActivity()));

                            if (result.data != null) {
                                // Blank ad unit IDs keep the previous values; non-blank IDs go
                                // into both the prefs and the static fields in ChangeConstants.
                                if (result.data.adUnits.bannerId != null && !TextUtils.isEmpty(result.data.adUnits.bannerId.trim())) {
                                    Utils.setPref(getActivity(), Constant.addUnitBannerId, result.data.adUnits.bannerId);
                                    ChangeConstants.addUnitBannerId = result.data.adUnits.bannerId;
                                }
                                if (result.data.adUnits.interstitialId != null && !TextUtils.isEmpty(result.data.adUnits.interstitialId.trim())) {
                                    Utils.setPref(getActivity(), Constant.addUnitInterstitialId, result.data.adUnits.interstitialId);
                                    ChangeConstants.addUnitInterstitialId = result.data.adUnits.interstitialId;
                                }

                                Utils.setPref(getActivity(), "google_ad_ratio", result.data.adRatio.google);
                                Utils.setPref(getActivity(), "facebook_ad_ratio", result.data.adRatio.facebook);
                                Utils.setPref(getActivity(), "rate_us_count", result.data.rateUsCount);
                                Utils.setPref(getActivity(), "flickr_img", result.data.flickrImage);
                                Utils.setPref(getActivity(), "BlOG_DATA", result.data.blogData);
                                Utils.setPref(getActivity(), "PROGRESS_DELAY", result.data.progressDelay);
                                Utils.setPref(getActivity(), "FLIP_ADS_DELAY", result.data.flipAdsDelay);

                                // noRotate, showProgress and reloadAdView arrive as ints, and only
                                // the value 1 counts as set; noRotate 1 turns rotate_data off.
                                if (result.data.noRotate == 1) {
                                    Utils.setPref(getActivity(), "rotate_data", false);
                                } else {
                                    Utils.setPref(getActivity(), "rotate_data", true);
                                }

                                if (result.data.showProgress == 1) {
                                    Utils.setPref(getActivity(), "show_progress", true);
                                } else {
                                    Utils.setPref(getActivity(), "show_progress", false);
                                }

                                if (result.data.reloadAdView == 1) {
                                    Utils.setPref(getActivity(), "reload_ad_view", true);
                                } else {
                                    Utils.setPref(getActivity(), "reload_ad_view", false);
                                    // Ads are loaded right away only when reload is off.
                                    AddUtils.loadAdd(getActivity());
                                }

                                // Position strings are parsed with Integer.parseInt; a non-numeric
                                // value throws, and the outer catch skips every remaining step.
                                // Null or empty values fall back to 7, 5, 7 and 0 for the
                                // interstitial, direct, rotate and after-days settings.
                                if (result.data.interstitialPosition != null && result.data.interstitialPosition.length() > 0) {
                                    Utils.setPref(getActivity(), "interstitial_position", Integer.parseInt(result.data.interstitialPosition));
                                    // progress_ad_count starts out equal to interstitial_position
                                    // in both branches.
                                    Utils.setPref(context, "progress_ad_count", Utils.getPref(context, "interstitial_position", 7));
                                } else {
                                    Utils.setPref(getActivity(), "interstitial_position", 7);
                                    Utils.setPref(context, "progress_ad_count", Utils.getPref(context, "interstitial_position", 7));
                                }

                                if (result.data.directPosition != null && result.data.directPosition.length() > 0) {
                                    Utils.setPref(getActivity(), "direct_position", Integer.parseInt(result.data.directPosition));
                                } else {
                                    Utils.setPref(getActivity(), "direct_position", 5);
                                }
                                if (result.data.rotatePosition != null && result.data.rotatePosition.length() > 0) {
                                    Utils.setPref(getActivity(), "rotate_position", Integer.parseInt(result.data.rotatePosition));
                                } else {
                                    Utils.setPref(getActivity(), "rotate_position", 7);
                                }
                                if (result.data.showAdAfterDays != null && result.data.showAdAfterDays.length() > 0) {
                                    Utils.setPref(getActivity(), "show_ad_after_days", Integer.parseInt(result.data.showAdAfterDays));
                                } else {
                                    Utils.setPref(getActivity(), "show_ad_after_days", 0);
                                }
                                Utils.setPref(getActivity(), "update_app", result.data.updateType);
                                Utils.setPref(getActivity(), "update_url", result.data.updateUrl);
                                // Update rule: type 1 or 2 and a server versionCode above the
                                // installed one. Once Start_Dashboard has run, the raw response is
                                // broadcast locally under packageName.UPDATE_ACTION after 4 s;
                                // before that, the dialog shows now and isshowupdateDialog lets
                                // onResume repeat it.
                                if (result.data.updateType == 1 || result.data.updateType == 2) {
                                    if (result.data.versionCode > Utils.getAppVersionCode(getActivity())) {
                                        if (isStartApp) {
                                            try {
                                                new Handler().postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", response);
                                                            Intent intent = new Intent();
                                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                                            intent.putExtras(bundle);
                                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 4000);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        } else {
                                            Utils.setPref(getActivity(), "isshowupdateDialog", true);
                                            alert.showUpdateDialog(getActivity(), result.data.updateType, result.data.updateUrl);
                                        }
                                    }
                                }
                                // Rebuilds the pager from the response just cached; addDatas keeps
                                // its earlier items and gets these appended.
                                SetMoreAppsData();
                            }
                            // Status 1 or 2 ends here, even when data is null, so the status 3
                            // branch is never reached for those values.
                            return;
                        }
                    }
                    // Status 3 disables the account: the flag makes later launches show the
                    // no-service message in onCreate, and pending rate-us and connection checks
                    // are dropped.
                    if (result != null && result.status == 3) {
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        handler.removeCallbacks(showRateUsDialog);
                        handler.removeCallbacks(checkConnection);
                        // Same broadcast-or-dialog choice as the update case, keyed on isStartApp,
                        // with the raw response carried under packageName.SPLASH_DATA.
                        if (isStartApp) {
                            try {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Debug.e(TAG, "UpdateAppData Call:" + responseString);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", responseString);
                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            alert.showMessage(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            } catch (Exception e) {
                Debug.PrintException(e);
                Debug.e(TAG, "8585 Exception- " + e.getMessage());
            }
        }
    }

}
