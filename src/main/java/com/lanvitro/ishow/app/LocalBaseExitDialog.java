/*
 * Loads a banner ad into an exit dialog's layout, showing a loading animation until the ad answers
 * and then revealing the yes and no buttons either way. loadAdonExit must be called first, because
 * it stores the activity and the views that every other method uses; with no connection it reveals
 * the buttons at once. Each load builds a new AdView. On failure that view is destroyed and, when
 * the load allowed a retry and the "google_ad_ratio" preference equals 100, one more load runs
 * with retry turned off.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class LocalBaseExitDialog {

    /**
     * Reset to false at the start of each load and set true in onAdLoaded.
     */
    boolean isAdloaded;
    String TAG = "LocalBaseExitDialog";
    LottieAnimationView lv_view;
    public Handler handler = new Handler();
    Button btnyes, btnno;
    Activity context;
    LinearLayout addLayoutdialog;
    public AdView mAdmobAdView;
    public static boolean isFailed;
    /**
     * True only for the load started from loadBannerAd; the retry passes false, so a failure
     * triggers at most one extra load.
     */
    private boolean isRetry;


    private AdListener adGoogleListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            // On failure the animation and ad layout are hidden and the buttons shown, so the
            // dialog stays usable.
            lv_view.setVisibility(View.GONE);
            addLayoutdialog.setVisibility(View.GONE);
            btnyes.setVisibility(View.VISIBLE);
            btnno.setVisibility(View.VISIBLE);

            try {

                if (mAdmobAdView != null) {
                    mAdmobAdView.destroy();
                    mAdmobAdView = null;
                }

                // The retry creates a fresh AdView because the failed one was just destroyed and
                // nulled.
                if (isRetry && Utils.getPref(context, "google_ad_ratio", 0) == 100) {
                    loadGoogleBannerAddDialog(false);
                }


                Debug.e("Main", "error google :" + adError);
            } catch (Exception e) {
                Debug.e("Main", "onAdFailedToLoad: " + e.getMessage());
            }
        }


        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            lv_view.setVisibility(View.GONE);
            btnyes.setVisibility(View.VISIBLE);
            btnno.setVisibility(View.VISIBLE);
            try {
                isAdloaded = true;
                Debug.e("TAG", "loadGoogleBannerAdd loaddeeadmob00");
            } catch (Exception e) {
                Debug.e("Main", "onAdFailedToLoad: " + e.getMessage());
            }
        }


        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }


    };

    /**
     * Puts the AdView in the layout before it has loaded; the layout is made visible unless the
     * DISABLE_AD preference is true.
     */
    private void showAd() {
        if (addLayoutdialog != null) {
            addLayoutdialog.removeAllViews();
            addLayoutdialog.addView(mAdmobAdView);
            if (!Utils.getPref(context, Constant.DISABLE_AD, false)) {
                if (addLayoutdialog.getVisibility() == View.GONE)
                    addLayoutdialog.setVisibility(View.VISIBLE);

            }

        }

    }


    protected void loadAdd() {
        if (Utils.isInternetConnected(context)) {
            loadBannerAd();
        }
    }


    /**
     * Stores the dialog's views and activity for the listener and load methods.
     */
    public void loadAdonExit(LinearLayout addLayoutdialog, Activity context, Button btnyes, Button btnno, LottieAnimationView lv_view) {
        this.addLayoutdialog = addLayoutdialog;
        this.context = context;
        this.btnyes = btnyes;
        this.btnno = btnno;
        this.lv_view = lv_view;
        if (Utils.isInternetConnected(context)) {
            loadAdd();
        } else {
            lv_view.setVisibility(View.GONE);
            addLayoutdialog.setVisibility(View.GONE);
            btnyes.setVisibility(View.VISIBLE);
            btnno.setVisibility(View.VISIBLE);
        }
    }

    protected void loadBannerAd() {
        Debug.e(TAG, "loadBannerAd ||");
        if (Utils.isInternetConnected(context) && addLayoutdialog != null) {
            try {
                Debug.e(TAG, "loadBannerAd: addlay not null");
                Debug.e(TAG, "loadBannerAd  IN ||");
                int adNetwork = Utils.getRandomAd(context);
                Debug.e(TAG, "*** getRandomAd **" + adNetwork);
                loadGoogleBannerAddDialog(true);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    public void loadGoogleBannerAddDialog(boolean isRetry) {
        isAdloaded = false;
        this.isRetry = isRetry;
        if (addLayoutdialog != null) {
            try {
                // Uses software rendering for the layout on devices whose model name contains
                // "nexus".
                if (Build.MODEL.toLowerCase().contains("nexus")) {

                    addLayoutdialog.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Debug.e("LocalbaseExit", e.getMessage());
            }


        }


        mAdmobAdView = new AdView(context);
        // Uses the ad unit id from preferences, defaulting to the one in ChangeConstants.
        mAdmobAdView.setAdUnitId(Utils.getPref(context, Constant.addUnitBannerId, ChangeConstants.addUnitBannerId));
        mAdmobAdView.setAdSize(AdSize.BANNER);

        mAdmobAdView.setAdListener(adGoogleListener);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobAdView.loadAd(adRequest);
        Debug.e("Main", "loadGoogleBannerAdd Call00");
        // Called right after loadAd, so the view sits in the layout while the request is still
        // pending.
        showAd();

    }


}
