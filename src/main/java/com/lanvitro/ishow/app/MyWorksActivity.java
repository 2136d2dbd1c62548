/*
 * Shows the user's saved works as a paged grid of six image slots and starts new edits from the
 * camera or the gallery. frameData holds the list from Utils.getMyWorksFromSdcard; page and count
 * (6) choose which slice displayImages loads into image01 to image06, and each slot keeps its
 * PhotoItem as its view tag. Tapping a filled slot opens ImageViewsActivity (request 555), and its
 * return reloads the list while keeping the page. The pick-photo dialog leads to the camera (191)
 * or the gallery (292); both results set fileUri, which Crop_Image passes to DashCanvasActivity
 * (9824). A successful edit finishes this screen.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.UriHelper;
import com.lanvitro.ishow.util.Utils;

import alert.AlertDialogHelper;
import api.ImageUriProvider;
import model.PhotoItem;
import permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Members such as permissionUtils, storagePermission, allPermission, imageLoader, processAd,
 * rotateAd, setProgress and getActivity are not declared here, so they come from LocalBaseActivity
 * or one of its own parents.
 */
public class MyWorksActivity extends LocalBaseActivity {

    /**
     * Both fields are assigned in onCreate only after initTab has run. The methods that read
     * context (Image_From_Camera, showImageDetails) are reached only through later clicks.
     */
    Activity activity;
    Context context;
    private FrameLayout ll_imgNoMedia;
    private Button btn_letsStart;

    private ImageView img_next, img_previous;
    private FrameLayout frm_next, frm_previous;

    private ImageView image01, image02, image03, image04, image05, image06;
    private AVLoadingIndicatorView progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06;

    private TextView imgNoMedia;
    /**
     * The full list of saved works across all pages. It is cleared and refilled by
     * GetImagesFromSdcard, and it is read by index from displayImages, the click handlers and the
     * image-load failure callbacks.
     */
    private ArrayList<PhotoItem> frameData = new ArrayList<>();

    /**
     * Holds the photo file shared between launching the camera or gallery and handling its result
     * in onActivityResult. Image_From_Camera replaces it with a new timestamped file before each
     * capture. The gallery branch sets it to null or to the resolved path.
     */
    File fileUri = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + new Date().getTime() + ".jpg");

    boolean isStartApp = false;

    private String TAG = getClass().getSimpleName();
    private AlertDialogHelper alert = new AlertDialogHelper();

    private Handler handler = new Handler();


    /**
     * Handles only the "let's start" button on the empty-state panel, which opens the same
     * pick-photo dialog used elsewhere.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_letsStart) {
                onClickPickPhoto();
            }
        }
    };

    /**
     * count is the slot count per page. page is zero-based. total is copied from frameData.size()
     * each time displayImages finds a non-empty list.
     */
    private int count = 6;
    private int page = 0;
    private int total = 0;

    /**
     * Tapping a slot asks for storage permission first. It then turns the slot into an absolute
     * list index and opens the detail viewer. Slots cleared by clearAllviews have a null tag, so
     * tapping them only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {


            permissionUtils.request(storagePermission, true, new PermissionCallback() {
                @Override
                public void allowedPermissions(boolean allowed) {
                    if (allowed) {
                        PhotoItem data = (PhotoItem) v.getTag();
                        if (data != null) {

                            // Index = page * count + slot offset. For example, image04 on page 2
                            // gives 2 * 6 + 3 = 15, the same index displayImages used to fill that
                            // slot.
                            int startPos = page * count;
                            if (v == image02) {
                                startPos = startPos + 1;
                            } else if (v == image03) {
                                startPos = startPos + 2;
                            } else if (v == image04) {
                                startPos = startPos + 3;
                            } else if (v == image05) {
                                startPos = startPos + 4;
                            } else if (v == image06) {
                                startPos = startPos + 5;
                            }

                            showImageDetails(data, startPos);

                        } else {
                            Debug.e(TAG, "No photo");
                        }
                    }
                }
            });


        }
    };

    /**
     * The arrows stay clickable while greyed out, so this handler re-checks the bounds on every
     * tap before changing page. After a move, both arrows are re-enabled, and displayImages greys
     * out whichever one is now at a bound.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (total == 0) {
                Debug.e(TAG, "total page is " + total);
            } else {
                if (v == frm_next) {
                    Debug.e(TAG, "page number:" + (total / count));
                    // The last page is total / count using integer division. With 13 items that is
                    // 2, and page 2 shows only index 12.
                    if (page == (total / count)) {
                        disableNext();
                        return;
                    }
                    int start = (page + 1) * count;
                    // This covers totals that are exact multiples of count. With 12 items, total /
                    // count is 2, but page 1 already ends at index 11, so start = 12 equals the
                    // size and there is no next page.
                    if (frameData.size() == start) {
                        disableNext();
                        return;
                    }
                    enableNext();
                    enablePrevious();
                    getImages(+1);
                    processAd();
                    rotateAd();
                } else if (v == frm_previous) {
                    if (page == 0) {
                        disablePrevious();
                        return;
                    }
                    enableNext();
                    enablePrevious();
                    getImages(-1);
                    processAd();
                    rotateAd();
                }
            }
        }
    };

    /**
     * Requests storage permission and, if it is granted, goes through openPracticeActivity to the
     * pick-photo dialog.
     */
    private void OnClickPractice() {


        permissionUtils.request(storagePermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowed) {
                if (allowed) {
                    openPracticeActivity();
                }
            }
        });


    }

    /**
     * Rejects a null or empty path with the missing-picture alert. Otherwise it sends the path as
     * the "image_uri" extra to DashCanvasActivity under request code 9824, which onActivityResult
     * handles.
     */
    private void Start_Dashboard(String path) {
        if (path == null || path.length() == 0) {
            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }

        final String cropp_path = path;

        Debug.e(TAG, "cropp_path::" + cropp_path);
        isStartApp = true;
        processAd();
        rotateAd();
        Intent intent = new Intent(getActivity(), DashCanvasActivity.class);
        intent.putExtra("image_uri", cropp_path);
        startActivityForResult(intent, 9824);
    }

    /**
     * Shows the no-media panel and greys out both arrows when the list is empty, and hides the
     * panel otherwise. The visibility checks only avoid setting a state that is already in place.
     */
    private void checkImageStatus() {
        if (frameData != null && frameData.isEmpty()) {
            if (ll_imgNoMedia.getVisibility() == View.GONE) {
                ll_imgNoMedia.setVisibility(View.VISIBLE);
            }
            disablePrevious();
            disableNext();
        } else {
            if (ll_imgNoMedia.getVisibility() == View.VISIBLE) {
                ll_imgNoMedia.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets every slot to the transparent placeholder with no tag, and hides every progress
     * indicator, before a new page is drawn or the activity is destroyed. Any exception is logged
     * and not rethrown.
     */
    private void clearAllviews() {
        try {
            if (image01 != null) {
                image01.invalidate();
                image01.setImageBitmap(null);
                image01.setImageResource(R.drawable.transperent_full);
                image01.setTag(null);
                // Cancelling the pending load keeps an image that was still loading for the
                // previous page from landing in this slot after it has been reused.
                imageLoader.cancelDisplayTask(image01);
            }
            if (image02 != null) {
                image02.invalidate();
                image02.setImageBitmap(null);
                image02.setImageResource(R.drawable.transperent_full);
                image02.setTag(null);
                imageLoader.cancelDisplayTask(image02);
            }
            if (image03 != null) {
                image03.invalidate();
                image03.setImageBitmap(null);
                image03.setImageResource(R.drawable.transperent_full);
                image03.setTag(null);
                imageLoader.cancelDisplayTask(image03);
            }
            if (image04 != null) {
                image04.invalidate();
                image04.setImageBitmap(null);
                image04.setImageResource(R.drawable.transperent_full);
                image04.setTag(null);
                imageLoader.cancelDisplayTask(image04);
            }
            if (image05 != null) {
                image05.invalidate();
                image05.setImageBitmap(null);
                image05.setImageResource(R.drawable.transperent_full);
                image05.setTag(null);
                imageLoader.cancelDisplayTask(image05);
            }
            if (image06 != null) {
                image06.invalidate();
                image06.setImageBitmap(null);
                image06.setImageResource(R.drawable.transperent_full);
                image06.setTag(null);
                imageLoader.cancelDisplayTask(image06);
            }
            if (progressBar01 != null) {
                progressStatus01(false);
            }
            if (progressBar02 != null) {
                progressStatus02(false);
            }
            if (progressBar03 != null) {
                progressStatus03(false);
            }
            if (progressBar04 != null) {
                progressStatus04(false);
            }
            if (progressBar05 != null) {
                progressStatus05(false);
            }
            if (progressBar06 != null) {
                progressStatus06(false);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Greys the arrow with a MULTIPLY tint. This is only visual: the click handler does its own
     * bounds check.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.gray1),
                PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.gray1),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Fills the six slots from frameData, starting at page * count. Slots past the end of the list
     * are left as clearAllviews set them. Nothing happens when the list is empty, and then total
     * keeps its previous value.
     */
    private void displayImages() {

        int items = frameData.size();
        if (items > 0) {

            total = items;

            Debug.e(TAG, "total images :" + total);

            int start = page * count;
            // This only disables arrows at a bound. Enabling them is done by the click handler or,
            // at start-up, by updateColorTheme.
            initNextPrevious();
            if (frameData.size() > start) {
                PhotoItem data = frameData.get(start);
                // The tag is what imageClickListener reads back, so it must be the same item whose
                // URI is loaded into this slot.
                image01.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);

                // The listener shows this slot's indicator while loading and hides it when loading
                // is cancelled, completes or fails.
                imageLoader.displayImage(item, image01,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus01(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus01(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus01(false);
                            }

                            // On failure, the URI of the item at the same index is requested once
                            // more without a listener, so a second failure does not retry again.
                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus01(false);
                                PhotoItem data = frameData.get(start);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image01);


                            }

                        });
            }
            // The next five blocks repeat the first for offsets 1 to 5. Each checks size > start +
            // offset, so a last page with, say, 3 items fills only image01 to image03.
            if (frameData.size() > start + 1) {
                PhotoItem data = frameData.get(start + 1);
                image02.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);
                imageLoader.displayImage(item, image02,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus02(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus02(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus02(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus02(false);
                                PhotoItem data = frameData.get(start + 1);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image02);
                            }

                        });
            }
            if (frameData.size() > start + 2) {
                PhotoItem data = frameData.get(start + 2);
                image03.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);
                imageLoader.displayImage(item, image03,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus03(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus03(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus03(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus03(false);
                                PhotoItem data = frameData.get(start + 2);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image03);
                            }

                        });
            }
            if (frameData.size() > start + 3) {
                PhotoItem data = frameData.get(start + 3);
                image04.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);
                imageLoader.displayImage(item, image04,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus04(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus04(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus04(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus04(false);
                                PhotoItem data = frameData.get(start + 3);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image04);
                            }
                        });
            }
            if (frameData.size() > start + 4) {
                PhotoItem data = frameData.get(start + 4);
                image05.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);
                imageLoader.displayImage(item, image05,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus05(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus05(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus05(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus05(false);
                                PhotoItem data = frameData.get(start + 4);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image05);
                            }

                        });
            }

            if (frameData.size() > start + 5) {
                PhotoItem data = frameData.get(start + 5);
                image06.setTag(data);
                String item = ImageUriProvider.getImageUri(getActivity(), data);
                imageLoader.displayImage(item, image06,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                progressStatus06(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                                progressStatus06(false);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                progressStatus06(false);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                progressStatus06(false);
                                PhotoItem data = frameData.get(start + 5);
                                imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), data), image06);
                            }

                        });
            }


        }

    }

    /**
     * A MULTIPLY tint with white leaves the icon's own colours unchanged, which undoes the grey
     * set by disableNext.
     */
    private void enableNext() {

        img_next.setColorFilter(getResources()
                        .getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources()
                        .getColor(R.color.white),
                PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Requests the full permission set and starts the camera only if every permission is granted.
     */
    private void openCameraWithPermission() {
        permissionUtils.request(allPermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowed) {
                if (allowed) {
                    Image_From_Camera();
                }
            }
        });
    }

    /**
     * Example: with total = 7 and page = 1, total / count is 1, so Next is greyed. On page 0
     * Previous is greyed, and start = 6 does not equal 7, so Next stays as it was.
     */
    private void initNextPrevious() {
        if (page == (total / count)) {
            disableNext();
        }
        if (page == 0) {
            disablePrevious();
        }
        int start = (page + 1) * count;
        if (frameData.size() == start) {
            disableNext();
        }

    }

    /**
     * Binds every view and listener, hides the empty panel and the progress indicators, and clears
     * the arrow tints. It then loads the list. This must run after initImageLoader because the
     * load can draw images straight away.
     */
    private void initTab() {

        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setTextColor(getResources().getColor(R.color.colorAccent));
        ll_imgNoMedia = (FrameLayout) findViewById(R.id.ll_imgNoMedia);
        ll_imgNoMedia.setBackgroundResource(R.drawable.bg_white);
        ll_imgNoMedia.setVisibility(View.GONE);
        btn_letsStart = findViewById(R.id.btn_letsStart);
        btn_letsStart.setOnClickListener(mOnClickListener);

        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        image01 = (ImageView) findViewById(R.id.image01);
        image01.setOnClickListener(imageClickListener);
        image02 = (ImageView) findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);
        image03 = (ImageView) findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);
        image04 = (ImageView) findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);
        image05 = (ImageView) findViewById(R.id.image05);
        image05.setOnClickListener(imageClickListener);
        image06 = (ImageView) findViewById(R.id.image06);
        image06.setOnClickListener(imageClickListener);

        progressBar01 = (AVLoadingIndicatorView) findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);
        progressBar02 = (AVLoadingIndicatorView) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = (AVLoadingIndicatorView) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = (AVLoadingIndicatorView) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = (AVLoadingIndicatorView) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = (AVLoadingIndicatorView) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);
        updateColorTheme();

        // -2 matches none of the status branches in getImages, so the current page (0 at creation)
        // is displayed as it is.
        GetImagesFromSdcard(-2);
    }

    /**
     * Runs the ad calls and then opens the pick-photo dialog.
     */
    private void openPracticeActivity() {


        processAd();
        rotateAd();
        onClickPickPhoto();
    }

    /**
     * Serialises the item to JSON with Gson and opens ImageViewsActivity under request 555,
     * passing the absolute start index and total as strings. When a network is available, the
     * launch waits until processDirectAd reports the ad was dismissed. Any exception is logged and
     * the viewer is not opened.
     */
    private void showImageDetails(PhotoItem photoItem, int startPos) {
        try {

            String frameDataItem = new Gson().toJson(photoItem);

            Debug.e(TAG, "FrameCategory::" + frameDataItem);

            processAd();
            rotateAd();
            Intent intent = new Intent(this, ImageViewsActivity.class);
            intent.putExtra("start", "" + startPos);
            intent.putExtra("total", "" + total);
            intent.putExtra("FrameCategory", frameDataItem);

            if (Utils.isInternetConnected(context)) {

                processDirectAd(getActivity(), new OnAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        // The progress dialog is dismissed only after the viewer has been started.
                        startActivityForResult(intent, 555);

                        Log.e("hereAD", "is processDirectAd Showing after : " + progressDialog.isShowing());
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                startActivityForResult(intent, 555);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Continues only when fileUri points to an existing file, so a null fileUri left by a failed
     * gallery lookup, or a capture that wrote nothing, shows the missing-picture alert.
     */
    public void Crop_Image() {

        if (fileUri != null && fileUri.exists()) {
            String file_path = fileUri.getAbsolutePath();
            Debug.e(TAG, "file_path::" + file_path);

            Start_Dashboard(file_path);

        } else {
            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * status is passed to getImages once the list has been reloaded. The list is emptied before
     * the permission request, so a refused permission leaves the grid showing the empty state.
     */
    public void GetImagesFromSdcard(final int status) {
        frameData.clear();

        permissionUtils.request(storagePermission, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowed) {
                if (allowed) {

                    // The whole list is rebuilt from storage on each call, so items deleted or
                    // added in other screens show up here.
                    frameData.addAll(Utils.getMyWorksFromSdcard(getApplicationContext()));
                    getImages(status);
                    checkImageStatus();

                }
            }
        });

        // Runs whether or not the callback has already fired, so the panel matches the list at
        // that moment. The callback's own check corrects it once the list is filled.
        checkImageStatus();
    }

    /**
     * Chooses where the camera writes its output, then launches the capture intent under request
     * 191 with a FileProvider URI. setProgress(true) is undone by onActivityResult, or straight
     * away if no camera app resolves or if launching throws.
     */
    public void Image_From_Camera() {
        try {
            setProgress(true);
            processAd();
            rotateAd();
            Intent cameraintent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // Below Q the file goes in the internal cache, on Q in the external cache, and above Q
            // in the public Pictures folder. Each location is named by the current time in
            // milliseconds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                fileUri = new File(context.getCacheDir() + File.separator + new Date().getTime() + ".jpg");
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                fileUri = new File(context.getExternalCacheDir() + File.separator + new Date().getTime() + ".jpg");
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                fileUri = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + new Date().getTime() + ".jpg");
            }



            Debug.e("TAG", "Image_From_Camera00" + context.getCacheDir());
            Debug.e("TAG", "Image_From_Camera11" + context.getExternalCacheDir());
            Debug.e("TAG", "Image_From_Camera22" + context.getFilesDir());

            // resolveActivity returns null when no app can handle the capture. In that case
            // nothing is launched and the progress state is cleared here.
            if (cameraintent.resolveActivity(getPackageManager()) != null && fileUri != null) {
                Debug.e(TAG, "SDK >= N 24");
                cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The authority is the package name plus ".provider", so it must match the
                // FileProvider declared for this app. The read and write grant flags let the
                // camera app write into that URI.
                cameraintent
                        .putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".provider", fileUri));
                startActivityForResult(cameraintent,
                        191);
            } else {
                setProgress(false);
            }
        } catch (Exception error) {
            Debug.e(TAG, "Exception in camera start- " + error.getMessage());
            setProgress(false);
        }
    }

    /**
     * Opens a picker for any image type under request 292. The picker is kept out of recent tasks.
     * An exception is only logged, so setProgress stays true until some result arrives.
     */
    public void Image_From_Gallery() {
        try {
            setProgress(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception error) {
            Debug.PrintException(error);
        }
    }

    /**
     * Asks for the full permission set, then calls openCameraWithPermission, which asks for the
     * same set again before starting the camera.
     */
    public void OnClickCamera() {

        permissionUtils.request(allPermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowed) {
                if (allowed) {
                    openCameraWithPermission();
                }
            }
        });

    }

    /**
     * Needs only storage permission before opening the image picker.
     */
    public void OnClickGallery() {

        permissionUtils.request(storagePermission, true, new PermissionCallback() {
            @Override
            public void allowedPermissions(boolean allowed) {
                if (allowed) {
                    Image_From_Gallery();
                }
            }
        });


    }

    /**
     * Clears the slot images in three separate try blocks, so an exception while clearing bitmaps
     * does not skip clearing resources or drawables. A null slot view makes the whole block it is
     * in stop, and that block is only logged.
     */
    public void destroyAllViews() {
        try {
            image01.setImageBitmap(null);
            image02.setImageBitmap(null);
            image03.setImageBitmap(null);
            image04.setImageBitmap(null);
            image05.setImageBitmap(null);
            image06.setImageBitmap(null);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
        try {
            image01.setImageResource(0);
            image02.setImageResource(0);
            image03.setImageResource(0);
            image04.setImageResource(0);
            image05.setImageResource(0);
            image06.setImageResource(0);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
        try {
            image01.setImageDrawable(null);
            image02.setImageDrawable(null);
            image03.setImageDrawable(null);
            image04.setImageDrawable(null);
            image05.setImageDrawable(null);
            image06.setImageDrawable(null);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Shows a page of the saved images.
     *
     * @param status : 0 to reset pages, +1 to go next, -1 to go previous,
     *               2 to continue/ no changes with pages.
     */


    public void getImages(int status) {
        // clearAllviews runs before the page changes, so old images and tags never stay in slots
        // the new page leaves empty. Any other status value, such as -2, changes nothing and just
        // redraws.
        try {
            clearAllviews();

            if (status == 1) {
                page = page + 1;
            } else if (status == -1) {
                page = page - 1;
            } else if (status == 0) {
                page = 0;
            } else if (status == 2) {
                // Status 2 is used after returning from the viewer, when items may have been
                // deleted. If the current page now starts past the end, one step back is taken.
                if (frameData.size() > 0) {
                    int start = page * count;
                    Debug.e(TAG, "frameData.size():" + frameData.size());
                    Debug.e(TAG, "start:" + start);
                    if (frameData.size() > start) {
                        Debug.e(TAG, "No Need previous click");
                    } else {
                        Debug.e(TAG, "Need previous click");
                        // This runs the Previous handler, which calls getImages(-1) and draws that
                        // page. displayImages below then draws the same page again. Example: 7
                        // items shrinking to 6 on page 1 gives start 6, which is not less than 6,
                        // so the handler moves to page 0.
                        frm_previous.performClick();
                    }
                }
            }

            displayImages();

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cleared for every result, which pairs with the setProgress(true) set before launching
        // the camera or gallery.
        setProgress(false);

        try {
            // 9824 is the editor. A success closes this screen, and any other result only triggers
            // the ad calls.
            if (requestCode == 9824) {
                if (resultCode == RESULT_OK) {
                    getActivity().finish();
                } else {
                    processAd();
                    rotateAd();
                }
            } else if (requestCode == 555) {
                // Returning from the viewer reloads from storage and keeps the current page,
                // falling back by one page when it no longer exists.
                GetImagesFromSdcard(2);
            } else if (requestCode == 191) {
                // Only a successful capture is handled. Below Q the captured file is added to the
                // gallery first, and fileUri is replaced by the path Utils.getLastImagePath
                // returns before the editor opens.
                if (resultCode == RESULT_OK) {
                    try {
                        Log.e(TAG, "onActivityResult: " + fileUri);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Utils.addImageToGallery(fileUri.toString(), context);
                            fileUri = new File(Utils.getLastImagePath(context));
                        }
                        Crop_Image();

                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult_00: " + e.getMessage());
                        e.printStackTrace();
                    }

                }
            } else if (requestCode == 292) {
                if (resultCode == RESULT_OK) {
                    // fileUri is cleared first so that a failed path lookup makes Crop_Image show
                    // the alert instead of reusing an earlier file.
                    fileUri = null;
                    if (intent != null) {
                        if (intent.getData() != null) {
                            Uri tmp_fileUri = intent.getData();
                            Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                            String selectedImagePath = null;
                            try {
                                selectedImagePath = UriHelper.getPath(getActivity(), tmp_fileUri);
                            } catch (Exception e) {
                                Debug.e(TAG, "tmp_fileUri111 : " + e.getMessage());
                            }
                            Debug.e(TAG, "tmp_fileUri111 : " + selectedImagePath);
                            // If UriHelper gives no path, or throws, FileUtils.getPath is tried as
                            // a fallback for the same URI.
                            if (selectedImagePath == null) {
                                selectedImagePath = FileUtils.getPath(getActivity(), tmp_fileUri);
                            }
                            Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                Debug.e(TAG, "selectedImagePath : " + selectedImagePath);
                                fileUri = new File(selectedImagePath);
                                Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            }
                        }
                    }
                    // Called even when the intent or its data is null. fileUri is then null, and
                    // Crop_Image shows the missing-picture alert.
                    Crop_Image();
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a title-less dialog with a transparent background from dialog_select_pic, whose two
     * rows lead to the camera or the gallery. Each row dismisses the dialog before starting its
     * flow.
     */
    public void onClickPickPhoto() {


        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()),
                R.style.DialogTheme);

        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is only inflated and shown when the dialog has a window. Otherwise this
        // method does nothing visible.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);
            LayoutInflater inflater = getLayoutInflater();

            View view = inflater
                    .inflate(R.layout.dialog_select_pic, null);

            LinearLayout ll_gallery = (LinearLayout) view.findViewById(R.id.ll_gallery);
            LinearLayout ll_camera = (LinearLayout) view.findViewById(R.id.ll_camera);

            ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialogspinner.dismiss();
                    Debug.e(TAG, "***** Process Ad 1 ***** ");
                    processAd();
                    rotateAd();
                    // Devices without a camera get an alert instead of the permission request.
                    if (Utils.isDeviceSupportCamera(getActivity())) {
                        OnClickCamera();
                    } else {
                        alert.showAlert(getActivity(),
                                getString(R.string.camera_not_found));
                    }
                }
            });

            ll_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogspinner.dismiss();
                    Debug.e(TAG, "***** Process Ad 2 ***** ");
                    processAd();
                    rotateAd();
                    OnClickGallery();
                }
            });
            dialogspinner.setContentView(view);
            dialogspinner.show();

        }
    }


    /**
     * initImageLoader must come before initTab, because initTab starts loading the list and
     * displayImages uses imageLoader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        initImageLoader();
        initTab();
        activity = this;
        context = this;

        // The banner in adLayout is only requested when a network connection is present.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

    }

    /**
     * Clears the ad view and cancels pending image loads before clearing the slot images, and all
     * of this runs before the base class tears down.
     */
    @Override
    public void onDestroy() {
        clearAdView(true);
        clearAllviews();
        destroyAllViews();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each of the six progressStatus methods shows or hides the loading indicator over the slot
     * with the same number. clearAllviews and the image-load listeners call them.
     */
    public void progressStatus01(boolean show) {
        progressBar01.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void progressStatus02(boolean show) {
        progressBar02.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void progressStatus03(boolean show) {
        progressBar03.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void progressStatus04(boolean show) {
        progressBar04.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void progressStatus05(boolean show) {
        progressBar05.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    public void progressStatus06(boolean show) {
        progressBar06.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets both arrow tints to the neutral white multiply at start-up. displayImages then greys
     * whichever arrows are at a bound.
     */
    public void updateColorTheme() {
        try {

            img_previous.setColorFilter(getResources()
                            .getColor(R.color.white),
                    PorterDuff.Mode.MULTIPLY);
            img_next.setColorFilter(getResources()
                            .getColor(R.color.white),
                    PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

}
