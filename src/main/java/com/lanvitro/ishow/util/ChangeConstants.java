package com.lanvitro.ishow.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.girl.photo.editor.free.R;

import api.ImageUriProvider;

import java.io.File;

/** Settings the server may change at run time, the store links, sharing and the sticker packs. */
public class ChangeConstants {

    /* Default ad units (Google's test units); the server's config replaces them. */
    public static String addUnitBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String addUnitInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String addUnitNativeId = "ca-app-pub-3940256099942544/2247696110";

    /* Downloadable sticker packs: address, zip file name and the two pref keys of pack i. */
    public static String[] Sticker_zipUrl = {
            ImageUriProvider.getStickerZipUrl(0),
            ImageUriProvider.getStickerZipUrl(1),
            ImageUriProvider.getStickerZipUrl(2)};
    public static String[] Sticker_zipName = {"pack0.zip", "pack1.zip", "pack2.zip"};
    public static String[] STICKER_COUNT = {"STICKER_COUNT_0", "STICKER_COUNT_1", "STICKER_COUNT_2"};
    public static String[] STICKER_ZIP_SIZE = {"STICKER_ZIP_SIZE_0", "STICKER_ZIP_SIZE_1", "STICKER_ZIP_SIZE_2"};
    /* The frames pack (one zip). */
    public static String Frames_zipUrl = ImageUriProvider.getFramesZipUrl();

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /** Opens this app's store page (rate us). */
    public static void openMarketLink(Activity activity) {
        openMarketLink(activity, activity.getPackageName());
    }

    /** Opens the store page of the given package, in the store app or else in the browser. */
    public static void openMarketLink(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DETAILS + packageName)));
            } catch (ActivityNotFoundException e1) {
                Debug.PrintException(e1);
            }
        }
    }

    /** Shares this app's store address as text. */
    public static void shareAppUrl(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        share.putExtra(Intent.EXTRA_TEXT, appName + "\n" + WEB_DETAILS + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, appName));
    }

    /** Shares an image file (a path, with or without "file://") with a text. */
    public static void shareImageDialog(Activity activity, String imagePath, String text) {
        if (imagePath == null) {
            return;
        }
        File file = new File(imagePath.startsWith("file://") ? imagePath.substring(7) : imagePath);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }

    /** Width in pixels at which images are asked for: the screen's width. */
    public static int getDefaultThumbImageWidth(Activity activity) {
        return Utils.getDeviceWidth(activity);
    }
}
