/*
 * Base activity that gives its subclasses shared ad handling, storage and camera permission lists,
 * an image loader, an image path list and progress dialogs. Banner flow: startLoadAdd(int) checks
 * the gating flags and posts the startLoadAdd runnable, which runs loadAdd. loadAdd then either
 * builds this activity's own AdView through loadBannerAd and loadGoogleBannerAdd, or borrows the
 * AdUtils-held view, polling with waitforloadAD and toggling visibility with hideUnhideAd.
 * Interstitial flow: processAd counts events and loads one ad into a static field shared by every
 * instance, and processDirectAd or onDownloadInterstitalAD show it. Every posted runnable must be
 * removed in onDestroy, removeAd or clearAdView before the container goes away.
 */
package com.lanvitro.ishow.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.girl.photo.editor.free.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lanvitro.ishow.util.AddUtils;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import alert.AlertDialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import permission.PermissionUtils;
import progress.MaterialProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class LocalBaseActivity extends AppCompatActivity {

    /**
     * Static list of image paths shared by every activity instance and kept across screens; this
     * class only appends to it, through addImageArray.
     */
    public static ArrayList<String> imageArray = new ArrayList<>();
    public static ArrayList<String> imageArrayRedo = new ArrayList<>();
    /**
     * Static dialog shared by all instances. initProgressDialog replaces it, and the interstitial
     * callbacks dismiss it. ShowGoogleAdAfterDelay calls show() on it without a null check, so
     * initProgressDialog must run first.
     */
    static ProgressDialog progressDialog;
    /**
     * The single loaded interstitial, shared across activities. Non-null means an ad is ready. The
     * load callback sets it, and the show, dismiss and failure callbacks clear it, so each loaded
     * ad is presented at most once and LoadGoogleInterstital can fetch the next one.
     */
    static InterstitialAd googleInterstitialAd;
    /**
     * Static cache of the last native ad. Each new load destroys the previous ad before replacing
     * it, so only one native ad is held at a time.
     */
    static NativeAd gnativeAd = null;
    /**
     * Mirrors whether googleInterstitialAd holds a loaded ad. onDownloadInterstitalAD gates its
     * show on this flag, not on the reference.
     */
    static boolean isInterstitialLoaded = false;
    public String TAG = this.getClass().getName();
    public AlertDialogHelper alert = new AlertDialogHelper();
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread, so every posted runnable can touch views.
     */
    public Handler handler = new Handler();
    public ImageLoader imageLoader;
    /**
     * Banner container. It is looked up lazily by findViewById in startLoadAdd(int) or
     * loadGoogleBannerAdd; until then null, and the null checks make the visibility code skip.
     */
    protected LinearLayout addLayout;
    /**
     * True once a banner is in place, whether this activity's own AdView reported a load or
     * loadAdd attached the shared AdUtils view. rotateAd does nothing while it is false.
     */
    protected boolean isAdloaded = false;
    /**
     * Toggle state read by hideUnhideAd: false means the banner is currently meant to be shown, so
     * the next run hides it.
     */
    protected boolean isHide = true;
    /**
     * When true, hideUnhideAd always forces the banner visible and never hides it. It is set from
     * the rotate_data preference.
     */
    protected boolean isHideUnhideStop = false;
    protected PermissionUtils permissionUtils;
    MaterialProgressDialog materialProgressDialog;
    /**
     * Filled in onCreate with the storage permissions for the running API level; allPermission is
     * the same list plus CAMERA.
     */
    ArrayList<String> storagePermission = new ArrayList<>();
    ArrayList<String> allPermission = new ArrayList<>();
    /**
     * Cleared in onPause and set in onResume. ShowGoogleAdAfterDelay checks it after its delay so
     * an interstitial is not presented over a backgrounded activity.
     */
    boolean isinForeground = true;
    private boolean isRetry = false;
    /**
     * Permits one automatic reload after a failed interstitial load. It is set to true on the
     * first failure and never back to false in this class, so each activity instance retries at
     * most once.
     */
    private boolean isInterstitialRetry = false;
    private AdView mAdmobAdView;
    /**
     * Listener for this activity's own banner. On failure it destroys and nulls mAdmobAdView, so
     * the null check in loadBannerAd allows a fresh load next time. On success it sets isAdloaded,
     * which loadBannerAd uses to skip reloading a working banner.
     */
    private AdListener adGoogleListener = new AdListener() {

        public void onAdOpened() {

            super.onAdOpened();
        }

        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);
            try {
                isAdloaded = false;
                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }
                Debug.e("loadGoogleBannerAdd falil", "isRetry:|| " + isRetry);
                if (isRetry) {
                    isRetry = false;
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                Debug.e("TAG", "loadGoogleBannerAdd loaddeeadmob33");
                isAdloaded = true;
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    };
    private boolean isFromGoogle = false;
    private boolean isFromFB = false;
    /**
     * Connectivity is checked again when the runnable actually runs, because it is posted with a
     * delay and the network may have dropped in between.
     */
    protected Runnable startLoadAdd = new Runnable() {

        public void run() {
            if (Utils.isInternetConnected(getActivity())) {
                loadAdd();
            }
        }
    };
    /**
     * Polling step. loadAdd reposts this every 10 ms while the AdUtils ad is not ready, so loadAdd
     * keeps running until AddUtils.isAdloaded turns true or the callbacks are removed.
     */
    protected Runnable waitforloadAD = new Runnable() {

        public void run() {
            loadAdd();
        }
    };
    /**
     * Runs one hide-then-show blink of the banner. Trace from rotateAd, which sets isHide to false
     * and posts this: the first run hides the container and reposts in 3000 ms, and the second run
     * finds isHide true, shows the container again and does not repost. When isHideUnhideStop is
     * true, each run just forces the banner visible.
     */
    protected Runnable hideUnhideAd = new Runnable() {
        public void run() {
            if (isHideUnhideStop) {
                Log.e("TAG", "loadGoogleBannerAddhideUnhideAd: 00");
                isHide = false;
                if (addLayout != null && addLayout.getVisibility() == View.GONE) {
                    addLayout.setVisibility(View.VISIBLE);
                }
            } else {

                if (!isHide) {
                    Log.e("TAG", "loadGoogleBannerAddhideUnhideAd: 11");
                    isHide = true;

                    if (addLayout != null && addLayout.getVisibility() == View.VISIBLE)
                        addLayout.setVisibility(View.GONE);
                    // The repost is what brings the banner back after three seconds; without it
                    // the container would stay GONE until another rotateAd or loadAdd call.
                    handler.postDelayed(hideUnhideAd, 3000);
                } else {
                    Log.e("TAG", "loadGoogleBannerAddhideUnhideAd: 22");
                    isHide = false;
                    if (addLayout != null && addLayout.getVisibility() == View.GONE) {
                        addLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Attaches full-screen callbacks to whatever interstitial is currently cached, and does
     * nothing when none is cached. The show, dismiss and failure callbacks all null the static ad
     * and its flag so the next LoadGoogleInterstital can load. Only dismissal also resets the ad
     * counter and calls the listener, so a caller waiting on onAdsDismissed is not notified when
     * showing fails.
     */
    private void HandleGoogleInters(Activity activity, OnAdsListner listner) {

        if (googleInterstitialAd != null) {
            Debug.e(TAG, "HandleGoogleInters: ----" + isInterstitialLoaded);

            googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Debug.e("hereAD", "onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();


                    isInterstitialLoaded = false;
                    Debug.e(TAG, "process ******* onAdClosed");
                    // Nulling the static reference here is what lets LoadGoogleInterstital, whose
                    // first check is googleInterstitialAd == null, start a new load after the user
                    // closes the ad.
                    googleInterstitialAd = null;
                    Utils.resetAdCounter(activity);
                    if (listner != null) {
                        listner.onAdsDismissed();
                    }
                    Debug.e("hereAD", "onAdDismissedFullScreenContent");

                    if (progressDialog != null) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Debug.e("hereAD", "onAdFailedToShowFullScreenContent");


                    isInterstitialLoaded = false;

                    googleInterstitialAd = null;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                    Debug.e("hereAD", "onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    Debug.e("hereAD", "onAdShowedFullScreenContent");


                    // The reference is dropped as soon as the ad appears, so any other path that
                    // checks googleInterstitialAd for null treats this ad as already consumed
                    // while it is still on screen.
                    isInterstitialLoaded = false;

                    googleInterstitialAd = null;

                    if (progressDialog != null) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }


                    if (isFromFB) {
                        isFromFB = false;
                    }
                    Debug.e(TAG, "process---Localbase onAdOpened");
                }
            });
        }
    }

    private AdSize getAdSize(View view) {
        // Use the container width, or the screen width while the container has none.
        float widthPixels = view.getWidth();
        Debug.e("TAG", "getAdSize676767: " + widthPixels);

        if (widthPixels == 0)
            widthPixels = getResources().getDisplayMetrics().widthPixels;

        if (widthPixels == 0) {
            widthPixels = getResources().getDisplayMetrics().widthPixels;

        }

        // Determine the screen density.
        float density = getResources().getDisplayMetrics().density;

        Debug.e("TAG", "getAdSize67676700: " + getResources().getDisplayMetrics().widthPixels);
        // Adaptive banner sizes take a width in dp, so pixels are divided by density: for example
        // 1080 px at density 2.625 gives 411 dp after the int cast drops the fraction.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh AdView for every call. The ad unit id comes from the preference, with the
     * ChangeConstants value as the default, and the size comes from the container's width.
     * isAdloaded is reset here and only set again by adGoogleListener when the asynchronous load
     * succeeds.
     */
    private void loadGoogleBannerAdd(final boolean isRetry) {
        Debug.e(TAG, "loadGoogleBannerAdd Call||33");
        isAdloaded = false;
        this.isRetry = isRetry;
        // The container is resolved lazily on first use. Devices whose model name contains "nexus"
        // get a software layer for the container; the lowercase conversion makes that match
        // case-insensitive.
        if (addLayout == null) {
            addLayout = (LinearLayout) findViewById(R.id.adLayout);

            try {
                String modal = Build.MODEL.toLowerCase();
                if (modal.contains("nexus")) {
                    addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Debug.PrintException(e);

            }
        }

        mAdmobAdView = new AdView(getActivity());
        mAdmobAdView.setAdUnitId(Utils.getPref(getActivity(), Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));

        Debug.e(TAG, "********* Google Banner Ad loaded **********");

        AdSize adSize = getAdSize(addLayout);
        mAdmobAdView.setAdSize(adSize);
        mAdmobAdView.setAdListener(adGoogleListener);
        Bundle extras = new Bundle();

        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();


        // loadAd only starts an asynchronous request, and the view is placed in the container
        // right away. The container may therefore be visible and empty until the ad arrives or
        // adGoogleListener reports failure.
        mAdmobAdView.loadAd(adRequest);

        if (addLayout != null) {
            // Clearing first keeps at most one banner view in the container, even when this runs
            // again after a failed load.
            addLayout.removeAllViews();
            addLayout.addView(mAdmobAdView);
            if (addLayout.getVisibility() == View.GONE)
                addLayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Loads a new interstitial only when the account and ad view are not disabled, no ad is
     * already cached, and the progress_ad_count preference equals ad_counter_progress. For
     * example, with a threshold of 3 it loads when the counter reads 3 and does nothing at 2 or 4.
     * All exceptions are logged and swallowed.
     */
    public void LoadGoogleInterstital() {
        try {
            if (!Utils.IsAccountDisabled(getActivity())) {
                if (!Utils.IsAdViewDisabled(getActivity())) {
                    if (googleInterstitialAd == null) {
                        if (Utils.getPref(this, "progress_ad_count", 1) == Utils.getPref(this, "ad_counter_progress", 0)) {

                            Debug.e(TAG, "TAGGrlprocessAd6: not loaded00 loaddddd.....---...,,,, " + googleInterstitialAd);
                            AdRequest adRequest = new AdRequest.Builder().build();


                            InterstitialAd.load(this,
                                    Utils.getPref(getActivity(), Constant.addUnitInterstitialId, ChangeConstants.addUnitInterstitialId),
                                    adRequest, new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd interstitialAd) {
                                            googleInterstitialAd = interstitialAd;
                                            Debug.e(TAG, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,, 11"
                                                    + googleInterstitialAd);
                                            isInterstitialLoaded = true;
                                            Log.i(TAG, "onAdLoaded");
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            Log.d(TAG, loadAdError.toString());
                                            googleInterstitialAd = null;
                                            isInterstitialLoaded = false;

                                            Log.e(TAG, "LoadGoogleInterstital: fail to load ");
                                            // One retry per activity instance, guarded by
                                            // isInterstitialRetry. The retry re-enters this
                                            // method, so it still needs the counter to equal the
                                            // threshold.
                                            if (!isInterstitialRetry) {
                                                isInterstitialRetry = true;
                                                LoadGoogleInterstital();
                                            }
                                        }
                                    });

                            Bundle extras = new Bundle();
                            extras.putString("max_ad_content_rating", "G");

                            HandleGoogleInters(getActivity(), null);
                        }

                    }
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The random network value is only logged; every call ends in LoadGoogleInterstital, so its
     * gating rules apply unchanged.
     */
    public void LoadInterstitialAd() {
        int adNetwork = Utils.getRandomAd(getApplicationContext());
        Debug.e(TAG, "*** getRandomAd **" + adNetwork);
        LoadGoogleInterstital();
    }

    /**
     * Shows the progress dialog, then waits for the PROGRESS_DELAY preference (1000 ms by default)
     * before presenting the interstitial. The ad and the foreground flag are checked again after
     * the wait. If the activity went to the background, only the dialog is dismissed. If the ad
     * vanished meanwhile, the listener is told to proceed and a new load is attempted.
     */
    public void ShowGoogleAdAfterDelay(final Activity activity, final OnAdsListner listner) {
        try {
            if (googleInterstitialAd != null) {
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (googleInterstitialAd != null) {
                            if (isinForeground) {
                                Debug.e("hereAD", "Here ad Loaded 1");
                                googleInterstitialAd.show(getActivity());
                                // Callbacks are attached after show() is called, and they carry
                                // the caller's listener, so dismissal reaches that listener and
                                // dismisses the dialog.
                                HandleGoogleInters(activity, listner);
                            } else {
                                if (progressDialog != null) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (listner != null)
                                listner.onAdsDismissed();
                            LoadGoogleInterstital();
                        }
                    }
                }, Utils.getPref(getActivity(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Appends to the static imageArray shared by all activities. Duplicates are accepted, since no
     * check is made.
     */
    public void addImageArray(String frameUri) {
        imageArray.add(frameUri);
        Log.e("TAG", "imageArray: " + imageArray.size() + " " + frameUri);
        Debug.e(TAG, "imageArray: " + imageArray.size() + " " + frameUri);
    }


    /**
     * Stops all pending banner runnables. Unless the reload_ad_view preference is set, it also
     * empties the container: collapse true sets it GONE so surrounding layout closes the gap,
     * false sets it INVISIBLE so the space is kept. With reload_ad_view set, the banner is left in
     * place and only the scheduling stops.
     */
    public void clearAdView(boolean collapse) {

        Debug.e("TAG", "clearAdView" + Utils.getPref(getActivity(), "reload_ad_view", Boolean.FALSE));
        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        try {


            if (!Utils.getPref(getActivity(), "reload_ad_view", Boolean.FALSE)) {
                if (addLayout != null) {
                    addLayout.removeAllViews();

                    if (collapse) {
                        // Visibility changes only when the container is currently VISIBLE, so an
                        // INVISIBLE container stays INVISIBLE even when collapse is true.
                        if (addLayout.getVisibility() == View.VISIBLE)
                            addLayout.setVisibility(View.GONE);

                    } else {
                        if (addLayout.getVisibility() == View.VISIBLE)
                            addLayout.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Destroys the static native ad. Because gnativeAd is shared, this also drops the cached ad
     * for every other activity.
     */
    public void destronative() {
        if (gnativeAd != null) {
            gnativeAd.destroy();
            gnativeAd = null;
        }

    }

    /**
     * Returns this activity as a FragmentActivity, so the helper calls written against
     * getActivity() work here the same way they would in a fragment.
     */
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Derives orientation from the display's width and height rather than the configuration, and
     * folds square and undefined into portrait, so only LANDSCAPE or PORTRAIT comes back. For
     * example, 1080x2340 gives portrait, 2340x1080 gives landscape, and 1200x1200 gives portrait.
     */
    public int getScreenOrientation() {
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation;
    }

    /**
     * A failure while building the loader is logged and leaves imageLoader null, so callers must
     * handle a null loader.
     */
    public void initImageLoader() {

        try {
            imageLoader = Utils.initImageLoader(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Any showing dialog is dismissed before the static reference is replaced, because a shown
     * dialog that is no longer referenced could not be dismissed later. It returns the new dialog,
     * which is also stored for the ad callbacks and ShowGoogleAdAfterDelay.
     */
    public ProgressDialog initProgressDialog() {

        if (progressDialog != null) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(Utils.GetDialogContext(getActivity()));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle("");
        progressDialog.setIndeterminate(true);
        // The dialog is cancelable only when the rotate_data preference is false. With rotate_data
        // true, the user cannot back out of the wait before the interstitial shows.
        progressDialog.setCancelable(Utils.getPref(getActivity(), "rotate_data", Boolean.FALSE) ? false : true);
        return progressDialog;
    }


    /**
     * Setter for the pin flag used by hideUnhideAd. startLoadAdd(int) and rotateAd feed it the
     * rotate_data preference.
     */
    protected void isHideUnhideStop(boolean isrotaion) {
        isHideUnhideStop = isrotaion;
    }

    /**
     * Chooses the banner source by the reload_ad_view preference. When it is true, this activity
     * loads its own AdView through loadBannerAd. When it is false, the shared AdUtils view is
     * used: if it is ready it is attached and one hide-and-show cycle is scheduled three seconds
     * later; if not, the container is hidden, a load is requested, and this method is polled every
     * 10 ms.
     */
    protected void loadAdd() {

        if (Utils.isInternetConnected(getActivity())) {
            /* *************************
              Load Banner Ads
            * *************************** */
            handler.removeCallbacks(waitforloadAD);
            if (Utils.getPref(getActivity(), "reload_ad_view", Boolean.FALSE)) {
                Debug.e("TAG", "loadGoogleBannerAddmy11");
                loadBannerAd();
            } else {
                Debug.e("TAG", "loadGoogleBannerAddmy22");
                if (AddUtils.isAdloaded(getActivity())) {

                    Debug.e("TAG", "loadGoogleBannerAddmy33");
                    loadBannerAd();
                    // Marking the banner as loaded here is what lets rotateAd act on the shared
                    // view, since adGoogleListener never fires for it.
                    isAdloaded = true;
                    // Any earlier scheduled cycle is cancelled so repeated loadAdd calls do not
                    // stack blinks.
                    handler.removeCallbacks(hideUnhideAd);
                    handler.postDelayed(hideUnhideAd, 3000);

                } else {

                    Debug.e("TAG", "loadGoogleBannerAddmy44");
                    isAdloaded = false;
                    if (addLayout != null) {
                        if (addLayout.getVisibility() == View.VISIBLE)
                            addLayout.setVisibility(View.GONE);
                    }

                    // The 10 ms repost re-enters loadAdd, which returns to the branch above once
                    // AddUtils.isAdloaded turns true.
                    AddUtils.checkForloadAdd(getActivity());
                    handler.postDelayed(waitforloadAD, 10);
                }
            }
        }
    }

    /**
     * In reload mode, a new AdView is built only when none exists or the last one has not reported
     * a load, so repeated calls leave a working banner alone. In shared mode, the shared AdUtils
     * view is moved into this activity's container each time, after clearing the container.
     */
    protected void loadBannerAd() {
        Debug.e(TAG, "loadBannerAd ||");
        if (Utils.isInternetConnected(getActivity())) {
            if (addLayout != null) {
                try {

                    if (Utils.getPref(getActivity(), "reload_ad_view", Boolean.FALSE)) {
                        if (mAdmobAdView == null || !isAdloaded) {
                            Debug.e(TAG, "loadBannerAd  IN ||");
                            int adNetwork = Utils.getRandomAd(getApplicationContext());
                            Debug.e(TAG, "*** getRandomAd **" + adNetwork);

                            loadGoogleBannerAdd(true);
                        }

                    } else {
                        Debug.e(TAG, "AddUtils.getAdView Call");
                        addLayout.removeAllViews();
                        addLayout.setVisibility(View.VISIBLE);
                        addLayout.addView(AddUtils.getAdView(getActivity()));
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    }

    /**
     * Preloads a native ad into the static cache without showing it, with video muted;
     * showOnlynative later displays it. A null unit-id preference falls back to the
     * ChangeConstants value. On failure the message is formatted but nothing else changes, so the
     * previous cached ad, if any, stays.
     */
    public void loadOnlynative() {
        Debug.e("TAG", "loadOnlynativemyfr00: " + gnativeAd);
        String adUnitId = Utils.getPref(this, Constant.addUnitNativeId, ChangeConstants.addUnitNativeId);
        if (adUnitId == null)
            adUnitId = ChangeConstants.addUnitNativeId;

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The previous cached native ad is destroyed before being replaced, so its
                        // resources are released even if another activity still shows it.
                        if (gnativeAd != null) {
                            gnativeAd.destroy();
                        }
                        gnativeAd = nativeAd;
                    }
                });
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        String error =
                                                String.format(
                                                        Locale.getDefault(),
                                                        "domain: %s, code: %d, message: %s",
                                                        loadAdError.getDomain(),
                                                        loadAdError.getCode(),
                                                        loadAdError.getMessage());

                                    }
                                })
                        .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Before finishing, counts one ad event with processAd, which may start an interstitial load,
     * and advances the banner rotation with rotateAd, then applies the fade transition.
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();

        getActivity().finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Builds the permission lists once per activity instance. From API 33 the only storage
     * permission is READ_MEDIA_IMAGES; below that, read and write external storage. allPermission
     * is the storage entries followed by CAMERA.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        permissionUtils = new PermissionUtils(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            storagePermission.add(Manifest.permission.READ_MEDIA_IMAGES);

        } else {
            storagePermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            storagePermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        }

        allPermission.addAll(storagePermission);
        allPermission.add(Manifest.permission.CAMERA);
    }

    /**
     * Pending runnables are removed so none runs against a destroyed activity's views, and this
     * activity's own AdView is destroyed. The static interstitial and native ad are kept for other
     * screens.
     */
    @Override
    protected void onDestroy() {

        try {
            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);
            Debug.e(TAG, "Desttoy");
            if (mAdmobAdView != null) {
                mAdmobAdView.destroy();
                mAdmobAdView = null;
            }


        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * Shows the cached interstitial, attaching callbacks that carry no listener, so nothing is
     * notified on dismissal. Nothing happens when there is no connection, the ad view is disabled,
     * no ad is cached, or the DISABLE_AD preference is set. With the show_progress preference, the
     * dialog-and-delay path is used; otherwise the ad is shown at once.
     */
    public void onDownloadInterstitalAD(final Activity activity) {

        try {
            if (Utils.isInternetConnected(getActivity())) {
                if (!Utils.IsAdViewDisabled(activity)) {
                    if (googleInterstitialAd != null) {
                        googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Debug.e(TAG, "onAdClosed");
                                isInterstitialLoaded = false;
                                googleInterstitialAd = null;
                                Utils.resetAdCounter(activity);

                                Log.e("hereAD", "is onAdDismissedFullScreenContent Showing after : "
                                        + (progressDialog != null && progressDialog.isShowing()));
                                if (progressDialog != null) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                isInterstitialLoaded = false;

                                googleInterstitialAd = null;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();

                                isInterstitialLoaded = false;

                                googleInterstitialAd = null;

                                if (progressDialog != null) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }


                                if (isFromFB) {
                                    isFromFB = false;
                                }
                                Debug.e(TAG, "onAdOpened");

                            }
                        });
                        if (!Utils.getPref(activity, Constant.DISABLE_AD, Boolean.FALSE)) {
                            int adNetwork = Utils.getRandomAd(getApplicationContext());
                            Debug.e(TAG, "*** getRandomAd **" + adNetwork);
                            boolean isShowGoogle = false;
                            // Whatever network value comes back, the show below still requires
                            // isInterstitialLoaded, so value 2 only makes a difference to the
                            // logged isShowGoogle.
                            if (adNetwork == 1) {
                                isShowGoogle = isInterstitialLoaded;
                            } else if (adNetwork == 2) {
                                isShowGoogle = true;
                            } else {
                                isShowGoogle = isInterstitialLoaded;

                            }

                            Debug.e(TAG,
                                    "*******************************************************");

                            Debug.e(TAG, "*** isAdLoaded : " + isInterstitialLoaded);

                            Debug.e(TAG, "*** isGoogleAdLoaded : " + isInterstitialLoaded);
                            Debug.e(TAG, "*** isShowGoogle: " + isShowGoogle);

                            Debug.e(TAG,
                                    "*******************************************************");


                            // Showing is gated on the loaded flag rather than the reference. A
                            // cached ad whose flag is false falls to the load branch below.
                            if (isInterstitialLoaded) {
                                if (Utils.getPref(activity, "show_progress", Boolean.FALSE)) {
                                    initProgressDialog();

                                    if (isShowGoogle && isInterstitialLoaded)
                                        ShowGoogleAdAfterDelay(activity, null);
                                } else {
                                    if (isShowGoogle && isInterstitialLoaded) {
                                        Debug.e(TAG, "isGoogleAdLoaded");
                                        googleInterstitialAd.show(getActivity());

                                    }
                                }
                            } else {
                                LoadInterstitialAd();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Marking the activity as backgrounded stops a pending ShowGoogleAdAfterDelay from presenting
     * the ad. Both the shared banner and this activity's own banner are paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isinForeground = false;
        try {
            if (AddUtils.isAdNotNull(getActivity())) {

                if (AddUtils.isAdloaded(getActivity())) {
                    AddUtils.pauseAdd(getActivity());
                }
            }
            if (mAdmobAdView != null) {
                mAdmobAdView.pause();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Restores the foreground flag. If the shared AdUtils banner exists and is loaded, it is
     * resumed and the whole banner pipeline is restarted for the adLayout container; this
     * activity's own banner is resumed too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isinForeground = true;

        Debug.e(TAG, "0");
        try {

            if (AddUtils.isAdNotNull(getActivity())) {

                if (AddUtils.isAdloaded(getActivity())) {
                    AddUtils.resumeAdd(getActivity());
                    Debug.e(TAG, "1");
                    startLoadAdd(R.id.adLayout);
                }
            }
            if (mAdmobAdView != null) {
                Debug.e(TAG, "2");
                mAdmobAdView.resume();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    @Override
    protected void onStart() {
        Debug.e(TAG, "fortestinhg: ");

        super.onStart();

    }

    @Override
    protected void onStop() {
        Debug.e(TAG, "fortestinhg: ");

        super.onStop();
    }

    /**
     * Registers each asset view from the natve_populate layout with the NativeAdView, fills it
     * from the ad, and then binds the ad with setNativeAd. Binding comes last so the SDK sees the
     * registered views when it attaches. Headline and media are set without checks, so those views
     * must exist in the layout.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The remaining assets may be missing, so each one is checked first.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon is set GONE rather than INVISIBLE when missing, so the layout closes its
            // space, while the other optional assets keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Binding the ad to the view after all asset views are set lets the SDK attach click and
        // impression tracking to them.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });

        }
    }

    /**
     * Counts one ad event. When ads are allowed, the account and ad view are enabled, and the
     * device is online, both counters are incremented; once progress_ad_count equals
     * ad_counter_progress, an interstitial load starts. For example, with a threshold of 3 the
     * third counted event loads, and processDirectAd shows it on a later call once the counter
     * exceeds 3.
     */
    public void processAd() {
        try {
            Debug.e("TAG", "processAd0: " + Utils.checkForAdLoad(getActivity()));
            if (Utils.checkForAdLoad(getActivity())) {

                Debug.e("TAGGrl", "TAGGrlprocessAd1: " + !Utils.IsAccountDisabled(getActivity()));
                Debug.e("TAGGrl", "TAGGrlprocessAd2: " + !Utils.IsAdViewDisabled(getActivity()));

                Debug.e("TAGGrl", "TAGGrlprocessAd3: " + Utils.isInternetConnected(getActivity()));
                if (!Utils.IsAccountDisabled(getActivity())) {
                    if (!Utils.IsAdViewDisabled(getActivity())) {

                        if (Utils.isInternetConnected(getActivity())) {

                            Utils.incrementCommonCounter(getActivity());
                            Utils.incrementAdCounter(getActivity());

                            Debug.e(TAG, "TAGGrlprocessAd6" + Utils.getPref(this, "progress_ad_count", 1));
                            Debug.e(TAG, "TAGGrlprocessAd7" + Utils.getPref(this, "ad_counter_progress", 0));

                            if (Utils.getPref(this, "progress_ad_count", 1) == Utils.getPref(this, "ad_counter_progress", 0)) {
                                LoadInterstitialAd();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }


    /**
     * Either shows the cached interstitial or tells the caller to proceed at once through
     * onAdsDismissed. It shows only when online, the ad view is enabled, an ad is cached,
     * DISABLE_AD is off, and the counter has passed the threshold. When an ad is shown, the
     * listener is called later from the dismissal callback. Every path other than showing calls
     * listner directly, so callers pass a non-null listener.
     */
    public void processDirectAd(final Activity activity, final OnAdsListner listner) {

        try {
            if (Utils.isInternetConnected(getActivity())) {

                if (!Utils.IsAdViewDisabled(activity)) {
                    if (googleInterstitialAd != null) {
                        if (googleInterstitialAd != null) {

                            if (googleInterstitialAd != null) {
                                Debug.e(TAG, "processDirectAd: googleInterstial is not null...." + listner);
                                // Callbacks are attached with the caller's listener before
                                // showing, so closing the ad runs onAdsDismissed exactly where the
                                // caller expects it.
                                HandleGoogleInters(activity, listner);
                            } else {
                                Debug.e(TAG, "processDirectAd: googleInterstial is null....");
                                LoadGoogleInterstital();
                            }
                        }

                        if (!Utils.getPref(activity, Constant.DISABLE_AD, Boolean.FALSE)) {
                            boolean isShowGoogle = googleInterstitialAd != null;
                            boolean isAdLoaded = isShowGoogle ? true : false;
                            Debug.e(TAG, "*******************************************************");
                            Debug.e(TAG, "*** isAdLoaded : " + isAdLoaded);
                            Debug.e(TAG, "*** isGoogleAdLoaded : " + isShowGoogle);
                            Debug.e(TAG, "*** isShowGoogle: " + isAdLoaded);
                            Debug.e(TAG, "*******************************************************");

                            if (isAdLoaded) {
                                Debug.e("LocalBaseActivitykkkkk", "LocalBaseActivitykkkkkcounter: " + Utils.getPref(activity, "ad_counter_progress", 0));
                                Debug.e("LocalBaseActivitykkkkk", "LocalBaseActivitykkkkkPROGRESS_AD_COUNT: " + Utils.getPref(activity, "progress_ad_count", 1));

                                // Strictly greater: with progress_ad_count 3, the ad is shown only
                                // once ad_counter_progress reaches 4, one event after processAd
                                // triggered the load at 3.
                                if (Utils.getPref(activity, "progress_ad_count", 1) < Utils.getPref(activity, "ad_counter_progress", 0)) {
                                    if (Utils.getPref(activity, "show_progress", Boolean.FALSE)) {
                                        initProgressDialog();

                                        if (isAdLoaded && isShowGoogle)
                                            ShowGoogleAdAfterDelay(activity, listner);
                                    } else {
                                        if (isAdLoaded && isShowGoogle) {
                                            googleInterstitialAd.show(getActivity());
                                        }
                                    }
                                    // Returning here skips both the direct listener call and the
                                    // fade transition; the caller continues only when the ad is
                                    // closed.
                                    return;
                                } else {
                                    listner.onAdsDismissed();
                                }
                            } else {
                                LoadInterstitialAd();
                                listner.onAdsDismissed();
                            }
                        } else {
                            listner.onAdsDismissed();
                        }
                    } else {
                        listner.onAdsDismissed();
                    }
                } else {
                    listner.onAdsDismissed();
                }
            } else {
                listner.onAdsDismissed();
            }
            // The fade transition is applied only on the paths where the caller proceeded
            // immediately.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Requests a new native ad and displays it in frameLayout when it arrives. It destroys the old
     * cached ad, caches the new one, hides the loading text, inflates natve_populate, fills it,
     * and replaces the container's children. On failure, only the loading text is hidden, leaving
     * the container as it was.
     */
    public void refreshAd(final FrameLayout frameLayout, final TextView tv_loadingads) {

        String adUnitId = Utils.getPref(this, Constant.addUnitNativeId, ChangeConstants.addUnitNativeId);
        if (adUnitId == null)
            adUnitId = ChangeConstants.addUnitNativeId;

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (gnativeAd != null) {
                            gnativeAd.destroy();
                        }
                        gnativeAd = nativeAd;
                        tv_loadingads.setVisibility(View.GONE);
                        NativeAdView adView =
                                (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.natve_populate, frameLayout, false);

                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        String error =
                                                String.format(
                                                        Locale.getDefault(),
                                                        "domain: %s, code: %d, message: %s",
                                                        loadAdError.getDomain(),
                                                        loadAdError.getCode(),
                                                        loadAdError.getMessage());
                                        tv_loadingads.setVisibility(View.GONE);
                                    }
                                })
                        .build();


        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stops every pending runnable and empties and hides the container. It destroys the shared
     * AdUtils ad when loaded and this activity's own AdView, and clears isAdloaded so rotateAd
     * stops. The inner try lets the container cleanup stand even if destroying an ad throws.
     */
    public void removeAd() {
        try {

            handler.removeCallbacks(startLoadAdd);
            handler.removeCallbacks(waitforloadAD);
            handler.removeCallbacks(hideUnhideAd);


            if (addLayout != null) {
                addLayout.removeAllViews();

                if (addLayout.getVisibility() == View.VISIBLE)
                    addLayout.setVisibility(View.GONE);
            }

            try {

                if (AddUtils.isAdNotNull(getActivity())) {


                    if (AddUtils.isAdloaded(getActivity())) {
                        AddUtils.addDestory(getActivity());
                    }
                }

                isAdloaded = false;


                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }


            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Advances banner rotation only when the container exists and a banner is loaded. It
     * increments the rotate counter, and when Utils.canShowRotateAd allows, it re-reads the pin
     * flag and runs hideUnhideAd at once with isHide false. The banner then hides for three
     * seconds, unless pinned by rotate_data.
     */
    public void rotateAd() {
        try {
            Debug.e(TAG, "rotateAd Call");
            if (addLayout != null) {
                if (!isAdloaded) {
                    return;
                }
                Debug.e(TAG, "rotateAd Call with add loaded");
                Utils.incrementRotateAdCounter(getActivity());

                if (Utils.canShowRotateAd(getActivity())) {
                    isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", Boolean.FALSE));

                    Debug.e(TAG, "canShowRotateAd Now");
                    isHide = false;
                    // Cancelling a queued run first keeps the three-second cycle from being
                    // doubled.
                    handler.removeCallbacks(hideUnhideAd);
                    handler.post(hideUnhideAd);
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * true shows a MaterialProgressDialog, created once per activity, tinted with the
     * APP_COLOR_THEME preference (default #212121); false dismisses it if it was created.
     * Color.parseColor throws IllegalArgumentException for an unparsable value, so a bad
     * preference lands in the catch and no dialog is run.
     */
    public void setProgress(boolean progress) {
        if (progress) {
            try {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#212121"));
                materialProgressDialog.setColor(color);
                materialProgressDialog.run();
            } catch (Exception e) {
                try {
                    Debug.printStackTrace(getActivity(), TAG, e);
                } catch (Exception e1) {
                    Debug.printStackTrace(getActivity(), TAG, e1);
                }
            }
        } else {
            try {
                if (materialProgressDialog != null)
                    materialProgressDialog.dismiss();
            } catch (Exception e) {
                try {
                    Debug.printStackTrace(getActivity(), TAG, e);
                } catch (Exception e1) {
                    Debug.printStackTrace(getActivity(), TAG, e1);
                }
            }
        }
    }

    /**
     * Displays the cached native ad if one exists; the ad stays in gnativeAd afterwards, so later
     * calls can show it again. With no cached ad, it fetches and displays a fresh one through
     * refreshAd when online, or just hides the loading text when offline.
     */
    public void showOnlynative(final FrameLayout frameLayout, final TextView tv_loadingads) {

        Debug.e("TAG", "loadOnlynative11: " + gnativeAd);
        if (gnativeAd != null) {
            Debug.e("TAG", "loadOnlynative11: " + gnativeAd);
            tv_loadingads.setVisibility(View.GONE);

            NativeAdView adView =
                    (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.natve_populate, frameLayout, false);

            populateNativeAdView(gnativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

        } else {
            Debug.e("TAG", "loadOnlynative22: " + gnativeAd);
            gnativeAd = null;
            if (Utils.isInternetConnected(LocalBaseActivity.this)) {
                refreshAd(frameLayout, tv_loadingads);
            } else {
                tv_loadingads.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Starts the banner pipeline for the given container id. It reads the rotate_data pin flag and
     * resolves the container on first use. If ads are allowed, the account and ad view are
     * enabled, and the device is online, it queues startLoadAdd 10 ms later, removing any queued
     * copy so only one is pending; any failing check calls removeAd instead.
     */
    public void startLoadAdd(int addLayoutId) {

        isHideUnhideStop(Utils.getPref(getActivity(), "rotate_data", Boolean.FALSE));
        if (addLayout == null) {
            addLayout = (LinearLayout) findViewById(addLayoutId);

            try {
                String modal = Build.MODEL.toLowerCase();
                if (modal.contains("nexus")) {
                    addLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Debug.PrintException(e);

            }
        }

        try {

            if (Utils.checkForAdLoad(getActivity())) {
                if (!Utils.IsAccountDisabled(getActivity())) {
                    if (!Utils.IsAdViewDisabled(getActivity())) {
                        if (Utils.isInternetConnected(getActivity())) {
                            handler.removeCallbacks(startLoadAdd);
                            handler.postDelayed(startLoadAdd, 10);
                        } else {
                            removeAd();
                        }
                    } else {
                        removeAd();
                    }
                } else {
                    removeAd();

                }
            } else {
                removeAd();

            }
        } catch (Exception e) {

            Debug.PrintException(e);
        }
    }

    /**
     * Callback for continuing after an interstitial step: processDirectAd calls it after a shown
     * ad is closed, or at once when no ad is shown, so the caller's next action runs in both
     * cases.
     */
    public interface OnAdsListner {
        void onAdsDismissed();
    }
}
