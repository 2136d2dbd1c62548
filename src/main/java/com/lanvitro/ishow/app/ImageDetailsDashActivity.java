/*
 * Shows one image full screen with pinch zoom and lets the user download, delete, share or set it
 * as wallpaper, paging through a list of items kept on the application object. onCreate reads the
 * launching extras and the shared list, prepares the save directory and wires the views. If no
 * item arrived in the extras, it picks one by startPos and asks the server for a page of count
 * items when the list is too short. The download, share and wallpaper actions either reuse a file
 * already in dir or start an ImageDownloadTask whose callback, mAsyncListener, completes the
 * chosen action once the file is saved. When isHandleimage is set, the activity returns the saved
 * path to its caller and closes.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import cz.msebera.android.httpclient.Header;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import alert.AlertDialogHelper;
import download.DownloadCallback;
import download.ImageDownloadTask;
import api.ImageUriProvider;
import model.CategoryItem;
import model.DownloadRequest;
import model.PhotoListResponse;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Depends on members it does not declare itself: getActivity, imageLoader, setProgress,
 * initImageLoader and the ad methods. initImageLoader runs in onCreate before initTab, which can
 * reach loadImage and its use of imageLoader.
 */
public class ImageDetailsDashActivity extends LocalBaseActivity {

    /**
     * Receives the result of each ImageDownloadTask started by DownloadFile. On failure it does
     * nothing, so progress and the button state stay as they were. On success the DownloadRequest
     * flags choose the follow-up: setAsWallpaper wins over share, and with neither set a success
     * alert is shown.
     */
    DownloadCallback mAsyncListener = new DownloadCallback() {
        @Override
        public void responcedata(Boolean isSuccess, DownloadRequest request) {
            if (isSuccess) {
                // Works out the saved file's path again from the photo name and dir instead of
                // taking it from the task. A null or empty result skips every follow-up step.
                String sdcardPath = Utils.getSDCardPath(getActivity(), request.photo.photoName, dir.getAbsolutePath());
                if (sdcardPath != null && sdcardPath.length() != 0) {
                    Debug.e("sdcardPath", sdcardPath);
                    File file = new File(sdcardPath);
                    Utils.refreshGallery(getActivity(), file);
                    try {
                        // Announces the new file inside this process through a local broadcast
                        // named image_downloaded. A failure here is logged and does not stop the
                        // remaining steps.
                        Intent intent = new Intent("image_downloaded");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                    // Refreshes the download button now that the file exists, which turns it into
                    // a delete button unless isHandleimage is set.
                    initDownloadBtn();
                    if (request.setAsWallpaper) {
                        setAsWallPaper(sdcardPath);
                    } else if (request.share) {
                        ChangeConstants.shareImageDialog(getActivity(), sdcardPath, request.photo.photoUrl);
                    } else {
                        alert.showAlert(getActivity(), getString(R.string.Downloaded_successfully));
                    }
                    // With isHandleimage the activity hands the path back to its caller and
                    // finishes, after the wallpaper, share or alert step above has already been
                    // started.
                    if (isHandleimage) {
                        handleImageResult(Utils.getSDCardPath(getActivity(),
                                photo.photoName, dir.getAbsolutePath()));
                    }
                }
            }
        }
    };
    /**
     * Subfolder of the public Pictures directory where images are saved and looked up. It is set
     * in onCreate before initTab wires the buttons, so each click handler can rely on it.
     */
    File dir;
    /**
     * Holds the most recently started download task. A new click replaces the reference without
     * cancelling an earlier task.
     */
    ImageDownloadTask downloadImageFile;
    private String TAG = getClass().getSimpleName();
    private ImageView imgFullPhoto;
    private PhotoViewAttacher mAttacher;
    private AlertDialogHelper alert = new AlertDialogHelper();
    private boolean isLoadedImage = false;
    /**
     * Item currently displayed. It comes from the Category extra as JSON, or from imageData at
     * startPos, and every button handler reads photoName and photoUrl from it.
     */
    private CategoryItem photo;
    /**
     * Local copy of the shared list on MyApplication. getImageData refills it and each server page
     * is appended to it, so a list index matches the item's position.
     */
    private ArrayList<CategoryItem> imageData = new ArrayList<CategoryItem>();
    private ImageView imgDownload, imgSetAsWallpaper, imgShare;
    private LinearLayout frmDownload, frmSetAsWallpaper, frmShare;
    private TextView txtDownload;
    private TextView imgNoMedia, tv_title;
    private ImageView img_next, img_previous;
    private FrameLayout frm_next, frm_previous;
    private AsyncHttpClient clientPhotos;
    /**
     * True when the caller wants a picked image back. The download button then reads Done, and an
     * existing or freshly saved file is returned through handleImageResult instead of being
     * deleted.
     */
    boolean isHandleimage = false;

    /**
     * Releases the zoom attacher and cancels any pending page request, with interruption allowed.
     * Each step has its own try, so a failure in the first still lets the second run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            Debug.e(TAG, "onDestroyView::");
            if (mAttacher != null) {
                mAttacher.cleanup();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        try {
            if (clientPhotos != null) {
                clientPhotos.cancelRequests(getActivity(), true);
                clientPhotos = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Zero-based position of the current item within total items. It is used both as the index
     * into imageData and as the start offset sent to the server.
     */
    private int startPos = 0;
    /**
     * Number of items known in all. Moving to the next item is allowed while startPos < total - 1.
     */
    private int total = 0;
    /**
     * Page size sent to the server with each request.
     */
    private int count = 6;
    /**
     * Target width passed to ImageUriProvider when building the display URI. It is set in onCreate
     * before initTab, so the first loadImage call already has it.
     */
    private int required_width;
    /**
     * Receives the return value of DownloadFile, which is the directory path from Utils.CreateDir,
     * not the path of the saved file.
     */
    private String path;

    /**
     * Handles the three bottom bar buttons by comparing the clicked view with the stored
     * containers.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The download button toggles. With no saved file it downloads; with a saved file it
            // either returns the file (isHandleimage) or deletes it. For example, without
            // isHandleimage, one tap downloads and a tap after the save finishes deletes the file.
            if (v == frmDownload) {
                if (Utils.isInternetConnected(getActivity())) {
                    if (!Utils.isPhotoExistInSDCard(getActivity(),
                            photo.photoName, dir.getAbsolutePath())) {
                        Log.e("TAG", "onClick11: ");
                        onClickOfDownload();
                    } else {
                        if (isHandleimage) {
                            Log.e("TAG", "onClick11: " + Utils.getSDCardPath(getActivity(),
                                    photo.photoName, dir.getAbsolutePath()));

                            handleImageResult(Utils.getSDCardPath(getActivity(),
                                    photo.photoName, dir.getAbsolutePath()));
                        } else {
                            String sdcardPath = Utils.getSDCardPath(getActivity(),
                                    photo.photoName, dir.getAbsolutePath());
                            Log.e("TAG", "onClick22: " + sdcardPath);
                            // Only a non-null path leads to deletion. The button is refreshed
                            // afterwards so it reads Download again.
                            if (sdcardPath != null) {
                                File file = new File(sdcardPath);
                                Utils.deletefromSDCard(getActivity(), file);
                                initDownloadBtn();
                            }
                        }
                    }
                } else {
                    alert.showAlert(getActivity(), getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
            } else if (v == frmSetAsWallpaper) {
                onClickOfSetAsWallpaper();
            } else if (v == frmShare) {
                onClickShare();
            }
        }
    };

    /**
     * Paging requires a connection even when the target item is already in imageData, because
     * getImages may have to fetch a page.
     */
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!Utils.isInternetConnected(getActivity())) {
                alert.showAlert(getActivity(), getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
                return;
            }

            if (v == frm_next) {
                goToNext();
            } else if (v == frm_previous) {
                goToPrevious();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a plain request with neither follow-up flag set, so the callback ends by showing the
     * success alert.
     */
    private void onClickOfDownload() {
        if (Utils.isInternetConnected(getActivity())) {
            Log.e("TAG", "onClick44: ");
            DownloadRequest request = new DownloadRequest();
            request.photo = photo;
            request.setAsWallpaper = false;
            request.share = false;
            path = DownloadFile(getActivity(), request, getActivity(), 0);
        }
    }

    /**
     * Starts a download of request.photo into the directory from Utils.CreateDir and returns that
     * directory path. When the path is null or empty, no task starts and that value is returned as
     * is. The saved file is handled later in mAsyncListener. With type 1 it also opens the share
     * dialog for the path in dir right after starting the task.
     */
    private String DownloadFile(Activity activity, DownloadRequest request, Context context, int type) {
        String externalPath = Utils.CreateDir(getActivity(), true, getApplicationContext());
        try {
            if (externalPath != null && externalPath.length() != 0) {
                // The task reports in two ways: the result goes to mAsyncListener, while this
                // listener reacts only to completion, by showing the download interstitial through
                // onDownloadInterstitalAD.
                downloadImageFile =
                        new ImageDownloadTask(activity, context, request,
                                1,
                                mAsyncListener, new ImageDownloadTask.DownloadTaskListener() {
                            @Override
                            public void onTaskStarted() {
                            }

                            @Override
                            public void onTaskRunning() {
                            }

                            @Override
                            public void onTaskCompleted() {
                                onDownloadInterstitalAD(getActivity());
                            }

                            public void onTaskFail() {
                            }
                        });
                downloadImageFile.execute();
            }
            Log.e("TAG", "onClick55: " + externalPath);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        switch (type) {
            case 1:
                String sdcardPath = Utils.getSDCardPath(getActivity(), photo.photoName, dir.getAbsolutePath());
                Log.e("TAG", "onClickShare22: " + sdcardPath);
                ChangeConstants.shareImageDialog(getActivity(), sdcardPath, photo.photoUrl);
                break;
        }


        return externalPath;
    }

    /**
     * Ads are processed and rotated before anything else. If the photo is not yet in dir, it is
     * downloaded with setAsWallpaper set and mAsyncListener calls setAsWallPaper once it is saved.
     * Otherwise the existing file goes straight to setAsWallPaper. No connection check is made
     * here.
     */
    private void onClickOfSetAsWallpaper() {
        processAd();
        rotateAd();
        if (!Utils.isPhotoExistInSDCard(getActivity(),
                photo.photoName, dir.getAbsolutePath())) {

            DownloadRequest request = new DownloadRequest();
            request.photo = photo;
            request.setAsWallpaper = true;
            request.share = false;
            path = DownloadFile(getActivity(), request, getActivity(), 0);
        } else {
            setAsWallPaper(Utils.getSDCardPath(getActivity(),
                    photo.photoName, dir.getAbsolutePath()));
        }
    }

    /**
     * Mirrors the wallpaper flow with the share flag. A missing file is downloaded and then shared
     * from mAsyncListener, while an existing file opens the share dialog at once. Ads are
     * processed only on the download path, after the task has been started.
     */
    public void onClickShare() {
        Log.e("TAG", "onClickShare00: " + dir.getAbsolutePath());
        if (!Utils.isPhotoExistInSDCard(getActivity(),
                photo.photoName, dir.getAbsolutePath())) {
            DownloadRequest request = new DownloadRequest();
            request.photo = photo;
            request.setAsWallpaper = false;
            request.share = true;
            DownloadFile(getActivity(), request, getActivity(), 0);
            Log.e("TAG", "onClickShare: 11");

            Log.e("TAG", "onClickShare22: " + photo.photoUrl);
            processAd();
            rotateAd();
        } else {
            String sdcardPath = Utils.getSDCardPath(getActivity(),
                    photo.photoName, dir.getAbsolutePath());

            Log.e("TAG", "onClickShare22: " + sdcardPath);
            ChangeConstants.shareImageDialog(getActivity(), sdcardPath,
                    photo.photoUrl);
        }
    }

    /**
     * Order matters: the extras and the shared list are read before initTab, which uses photo,
     * startPos and imageData to decide what to show. dir is prepared before initTab attaches the
     * button listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        getIntentData();
        initImageLoader();
        // Runs after getIntentData, so the application's total replaces any total extra unless
        // this call throws.
        getImageData(getActivity());
        required_width = ChangeConstants.getDefaultThumbImageWidth(getActivity());

        // Saves go into a named subfolder of the public Pictures directory. If mkdirs fails, the
        // same path is checked and created once more.
        String dirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        dir = new File(dirPath, "Girl Photo Editor_Makeup Look");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Debug.e("savePicture", dir + " not success");
                dir = new File(dirPath, "Girl Photo Editor_Makeup Look");
                if (!dir.exists())
                    dir.mkdirs();
            }
        }

        initTab();

        // The banner ad loads into adLayout only when the device is online at startup.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Registered here and unregistered in onStop, so connectivity is watched only while the screen
     * is visible. CONNECTIVITY_ACTION is a sticky broadcast, so onReceive also runs right after
     * registering. Comparing with the stored Internet_Connected pref means the activity finishes
     * only when the state differs from the last recorded one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Utils.getPref(getActivity(), "Internet_Connected", false) !=
                        Utils.isInternetConnected(getActivity())) {
                    Utils.setPref(getActivity(), "Internet_Connected",
                            Utils.isInternetConnected(getActivity()));
                    if (alert.isShowing())
                        alert.dismiss();

                    // Result code 9876 with an empty intent marks a close caused by a connectivity
                    // change. The pref is written before finishing, so the next comparison uses
                    // the new state.
                    Intent intentResult = new Intent();
                    ImageDetailsDashActivity.this.setResult(9876, intentResult);
                    finish();
                }
            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * Mirrors onStart. receiver is replaced on every onStart, so each registration has one
     * matching unregister.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver;

    /**
     * Reads optional extras. start and total arrive as strings and are parsed with
     * Integer.parseInt, so a non-numeric value throws. Category holds a CategoryItem as JSON, and
     * a missing key leaves the field at its default.
     */
    private void getIntentData() {
        Debug.e(TAG, "getIntentData:1:");
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            Debug.e(TAG, "getIntentData:2:");

            if (mBundle.containsKey("start")) {
                startPos = Integer.parseInt(mBundle.getString("start"));
            }
            if (mBundle.containsKey("total")) {
                total = Integer.parseInt(mBundle.getString("total"));
            }

            // The new CategoryItem is immediately replaced by the Gson result. A JSON null would
            // leave photo null, which makes initTab fall back to getImages.
            if (mBundle.containsKey("Category")) {
                String categoryData = mBundle.getString("Category");
                Debug.e(TAG, "Category Image Deatails::" + categoryData);
                photo = new CategoryItem();
                Gson gson = new Gson();
                photo = gson.fromJson(categoryData, CategoryItem.class);
            }

            if (mBundle.containsKey("isHandleimage")) {
                isHandleimage = mBundle.getBoolean("isHandleimage", false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the download button from two inputs. With isHandleimage it always shows Done. Otherwise
     * it shows Delete when the photo file exists in dir and Download when it does not. It needs
     * the views from initTab and a non-null photo.
     */
    private void initDownloadBtn() {

        if (isHandleimage) {
            imgDownload.setImageResource(R.drawable.done);
            txtDownload.setText(R.string.done);
        } else {
            imgDownload.setImageResource(R.drawable.ic_down_white);
            txtDownload.setText(R.string.download);
        }

        if (!Utils.isPhotoExistInSDCard(getActivity(),
                photo.photoName, dir.getAbsolutePath())) {
            if (isHandleimage) {
                imgDownload.setImageResource(R.drawable.done);
                txtDownload.setText(R.string.done);

            } else {
                imgDownload.setImageResource(R.drawable.ic_down_white);
                txtDownload.setText(R.string.download);

            }
        } else {
            if (isHandleimage) {
                imgDownload.setImageResource(R.drawable.done);
                txtDownload.setText(R.string.done);

            } else {
                imgDownload.setImageResource(R.drawable.btn_delete);
                txtDownload.setText(R.string.delete);

            }
        }
    }

    /**
     * Binds views and listeners, then chooses the first content. A photo from the extras is loaded
     * directly; otherwise the item at startPos comes from imageData or the server. Offline with no
     * photo, only an alert is shown.
     */
    private void initTab() {
        imgNoMedia = (TextView) findViewById(R.id.imgNoMedia);
        imgNoMedia.setText(R.string.no_service_available);
        imgNoMedia.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_ideas);
        txtDownload = (TextView) findViewById(R.id.txtDownload);
        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);
        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        frmDownload = (LinearLayout) findViewById(R.id.frmDownload);
        frmDownload.setOnClickListener(imageClickListener);

        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);

        imgShare = (ImageView) findViewById(R.id.imgShare);
        frmShare = (LinearLayout) findViewById(R.id.frmShare);
        frmShare.setOnClickListener(imageClickListener);

        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);

        // PhotoViewAttacher adds zoom and pan to the plain ImageView. It is refreshed in
        // onLoadingComplete and cleaned up in onDestroy.
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Must follow the findViewById calls, since it tints the buttons found above.
        updateColorTheme();
        if (photo != null) {
            loadImage();
        } else if (Utils.isInternetConnected(getActivity())) {
            getImages();
        } else {
            alert.showAlert(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * Only download and share are toggled; the wallpaper button stays enabled during loads.
     */
    private void enableBottomBar() {
        frmDownload.setEnabled(true);
        frmShare.setEnabled(true);
    }

    private void disableBottomBar() {
        frmDownload.setEnabled(false);
        frmShare.setEnabled(false);
    }

    /**
     * Displays photo through imageLoader. The bottom bar is disabled when loading starts and
     * re-enabled only on success, so a failed or cancelled load leaves download and share
     * disabled. The next and previous arrows are updated only on success.
     */
    private void loadImage() {
        // Clears the previous bitmap first, so the old image does not stay on screen while the new
        // one loads.
        imgFullPhoto.setImageBitmap(null);
        Debug.e(TAG, "required_width:" + required_width);
        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(), photo, required_width, false),
                imgFullPhoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress(true);
                        disableBottomBar();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        try {
                            setProgress(false);
                            alert.showAlert(getActivity(), getString(R.string.Fail_to_load_image));
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            setProgress(false);
                            mAttacher.update();
                            isLoadedImage = true;
                            enableBottomBar();
                            initDownloadBtn();
                            initNextPrevious();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        try {
                            setProgress(false);
                            initDownloadBtn();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                });
    }

    /**
     * Stores the list and total on MyApplication. Any failure, such as a ClassCastException when
     * the application object is not a MyApplication, is only logged.
     */
    public void setImageData(final Context context, ArrayList<CategoryItem> imageData,
                             int total) {
        try {
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            myApp.setImageData(imageData);
            myApp.settotalImages(total);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Replaces imageData's contents with the application's list and takes its total. Clearing
     * first keeps the list from doubling when this runs right after setImageData.
     */
    public void getImageData(final Context context) {
        try {
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            imageData.clear();
            imageData.addAll(myApp.getImageData());
            total = myApp.gettotalImages();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Greys out the arrows at the ends: next when startPos is the last index, previous at index 0.
     * It never re-enables them; goToNext and goToPrevious do that. For example, with total 10 and
     * startPos 9, next is greyed.
     */
    private void initNextPrevious() {
        if (startPos == total - 1)
            disableNext();
        if (startPos == 0) {
            disablePrevious();
        }
    }

    /**
     * Shows the item at startPos when imageData already holds it. Otherwise it requests a page
     * starting at startPos with state 1. For example, with 6 items held and startPos 6, it fetches
     * with start 6 and count 6.
     */
    private void getImages() {
        try {
            if (startPos == total - 1)
                disableNext();
            if (imageData.size() > startPos) {
                photo = imageData.get(startPos);
                loadImage();
            } else {
                getImages(1);
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Posts a page request with a 60 second timeout, redirects enabled and the stored User_Agent
     * pref as user agent. A request still running is cancelled first and the client replaced, so
     * only the newest request reaches its handler.
     */
    private void getImages(final int state) {
        if (Utils.isInternetConnected(getActivity())) {
            try {
                RequestParams params =
                        ImageUriProvider.getRequestParams(getActivity(), "" + startPos, "" + count);

                if (clientPhotos != null) {
                    clientPhotos.cancelRequests(getActivity(), true);
                }
                clientPhotos = new AsyncHttpClient();
                clientPhotos.setTimeout(60 * 1000);
                clientPhotos.setEnableRedirects(true);
                clientPhotos.setUserAgent(Utils.getPref(getActivity(), "User_Agent", ""));
                clientPhotos
                        .post(getActivity(), ImageUriProvider.getImagesUrl(getActivity()), params, new MyPhotosResponseHandler(state));
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        } else {
            alert.showAlert(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }
    }

    /**
     * Handles one page request. When the server returns nothing, state tells how to undo startPos:
     * 1 steps back, -1 steps forward and 0 resets to the first item.
     */
    private class MyPhotosResponseHandler extends AsyncHttpResponseHandler {

        private int state;

        public MyPhotosResponseHandler(int state) {
            this.state = state;
        }

        /**
         * Clears the image and disables download and share while the request runs; onFinish
         * re-enables them.
         */
        @Override
        public void onStart() {
            super.onStart();
            try {
                disableBottomBar();
                setProgress(true);
                imgFullPhoto.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                String content = new String(response, "UTF-8");
                if (content.length() > 0) {
                    Debug.e(TAG, "getImages response:" + content);
                    PhotoListResponse pResp =
                            new Gson().fromJson(content, PhotoListResponse.class);

                    // status 0: no images, 3: account disabled, 1 and 2: images (2 also disables ads)
                    if (pResp != null && pResp.status == 0) {
                        if (imgNoMedia.getVisibility() == View.GONE)
                            imgNoMedia.setVisibility(View.VISIBLE);

                        if (state == 1) {
                            startPos = startPos - 1;
                        } else if (state == -1) {
                            startPos = startPos + 1;
                        } else if (state == 0) {
                            startPos = 0;
                        }

                        alert.showAlert(getActivity(), getString(R.string.No_images_found));

                    } else if (pResp != null && pResp.status == 3) {
                        if (imgNoMedia.getVisibility() == View.GONE)
                            imgNoMedia.setVisibility(View.VISIBLE);
                        if (state == 1) {
                            startPos = startPos - 1;
                        } else if (state == -1) {
                            startPos = startPos + 1;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, true);
                        alert.showMessage(getActivity(),
                                getString(R.string.no_service_available), false, true);
                    } else if ((pResp != null && (pResp.status == 1
                            || pResp.status == 2))
                            && (pResp.images != null && !pResp.images.isEmpty())) {

                        if (imgNoMedia.getVisibility() == View.VISIBLE)
                            imgNoMedia.setVisibility(View.GONE);

                        // A response with images clears the disabled-account flag. Status 2 also
                        // turns ads off and removes the current ad; any other images status turns
                        // ads back on.
                        Utils.setPref(getActivity(), Constant.DISABLE_ACCOUNT, false);
                        if (pResp.status == 2) {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, true);
                            removeAd();
                        } else {
                            Utils.setPref(getActivity(), Constant.DISABLE_AD, false);
                        }
                        // Images are appended at the end of imageData. Positions line up because
                        // getImages only requests a page when startPos is at or beyond
                        // imageData.size().
                        total = pResp.total;
                        for (int i = 0; i < pResp.images.size(); i++) {
                            imageData.add(pResp.images.get(i));
                        }

                    } else {

                        if (imgNoMedia.getVisibility() == View.VISIBLE)
                            imgNoMedia.setVisibility(View.GONE);

                        if (state == 1) {
                            startPos = startPos - 1;
                        } else if (state == -1) {
                            startPos = startPos + 1;
                        } else if (state == 0) {
                            startPos = 0;
                        }
                        alert.showAlert(getActivity(), getString(R.string.No_images_found));
                    }


                    setImageData(getActivity(), imageData, total);
                    getImageData(getActivity());
                    getImages();
                } else {
                    // An empty body shows the alert without touching startPos or calling
                    // getImages.
                    alert.showAlert(getActivity(), getString(R.string.No_images_found));
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        /**
         * A failed request only logs the error and hides progress; startPos is left unchanged
         * here.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                Debug.e(TAG, "error:" + e.getMessage());
                setProgress(false);
            } catch (Exception ex) {
                Debug.PrintException(ex);
            }
        }

        /**
         * Runs after success or failure, so the bottom bar is re-enabled either way.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                setProgress(false);
                enableBottomBar();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Arrows are greyed by multiplying with gray1 and restored by multiplying with white, which
     * leaves the drawable's colours unchanged.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Moves one item back when possible, re-enables both arrows and lets getImages load it.
     * initNextPrevious greys an end arrow again once the image loads. At position 0 it only greys
     * previous.
     */
    private void goToPrevious() {
        if (startPos > 0) {
            --startPos;
            enableNext();
            enablePrevious();
            getImages();
            processAd();
            rotateAd();
        } else {
            disablePrevious();
        }
    }

    /**
     * Moves forward while startPos < total - 1, so with total 10 the last reachable position is 9.
     */
    private void goToNext() {
        if (startPos < total - 1) {
            ++startPos;
            enableNext();
            enablePrevious();
            getImages();
            processAd();
            rotateAd();
        } else {
            disableNext();
        }
    }

    /**
     * Takes a local file path despite the parameter name. An existing file is scanned into the
     * media store, and the content Uri from the scan is offered to ACTION_ATTACH_DATA through a
     * chooser titled Set as:. If that cannot start, a plain ACTION_VIEW is tried. A path that is
     * not a file does nothing.
     */
    public void setAsWallPaper(String url) {

        try {
            final File file = new File(url);
            if (file.isFile()) {
                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(getActivity(), new String[]{
                                file.toString()
                        }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // onScanCompleted can arrive on a background thread, so the
                                    // intent work is moved to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + picUri);
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(
                                                        intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception e1) {
                                                    Debug.PrintException(e1);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                    setProgress(false);
                                    alert.showAlert(getActivity(), getString(R.string.Fail_to_load_image));
                                }

                            }
                        });
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            setProgress(false);
            alert.showAlert(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Tints all five buttons white. The arrows use MULTIPLY so disableNext and disablePrevious can
     * swap the tint later, while the action icons use SRC_IN.
     */
    public void updateColorTheme() {
        img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        imgDownload.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
        imgSetAsWallpaper.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Returns RESULT_OK with the saved file path under sdcardPath and closes. Every caller reaches
     * it only when isHandleimage is set.
     */
    public void handleImageResult(String sdcpath) {
        Intent intent = new Intent();
        intent.putExtra("sdcardPath", sdcpath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
