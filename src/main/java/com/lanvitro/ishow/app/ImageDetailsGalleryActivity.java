/*
 * Shows one picture at a time from a list of images read from device storage, with next/previous
 * paging and a bottom bar for delete (or "done" when picking an image), share and
 * set-as-wallpaper. Intent extras supply the starting index, the count, an optional single item as
 * JSON and the picking mode; onCreate then posts a reload of the list, prepares the pictures
 * folder and builds the views. The index startPos selects an entry of imageData and is bounded by
 * total; paging, deletion and reload all move it and then call getImages, which loads that entry
 * into the zoomable view. When the picture is not yet in the local folder, share and wallpaper
 * download it first and finish the action in the download callback. Deletes fall back to
 * MediaStore and, when refused, to a system consent screen whose approval reloads the list.
 */
package com.lanvitro.ishow.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import alert.AlertDialogHelper;
import download.DownloadCallback;
import download.ImageDownloadTask;
import api.ImageUriProvider;
import model.CategoryItem;
import model.DownloadRequest;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsGalleryActivity extends LocalBaseActivity {

    private FrameLayout frm_next, frm_previous;
    private TextView tv_title, txtDownload;
    private ImageView img_next, img_previous, imgDelete, imgShare,
            imgSetAsWallpaper, imgFullPhoto;

    /**
     * The item currently on screen, taken from the "Category" extra or by getImages from imageData
     * at startPos; its name and path drive the existence checks, share and delete.
     */
    private CategoryItem photo;
    /**
     * Width passed to ImageUriProvider when building the load URI; set in onCreate from the
     * default thumbnail width before initTab starts the first load.
     */
    private int required_width;
    /**
     * Local pictures folder under the public Pictures directory; combined with photo.name to test
     * whether a picture is saved and to build its path.
     */
    private File dir;
    LinearLayout frmDelete, frmShare, frmSetAsWallpaper;
    protected LinearLayout lay_dashboard;
    private PhotoViewAttacher mAttacher;

    ImageDownloadTask downloadImageFile;
    /**
     * Picking mode from the "isHandleimage" extra: the delete button becomes a done button that
     * hands the path back through handleImageResult, and share is hidden.
     */
    boolean isHandleimage = false;
    String action = Intent.ACTION_PICK;
    private String TAG = this.getClass().getSimpleName();
    private AlertDialogHelper alert = new AlertDialogHelper();
    private boolean isLoadedImage = false;
    private ArrayList<CategoryItem> imageData = new ArrayList<>();
    /**
     * Receives the outcome of the system delete-consent screen; RESULT_OK means the user approved,
     * so the list is reloaded with isupdate 1 to reposition the viewer. It is created as a field
     * initializer because registerForActivityResult has to be called before the activity starts.
     */
    final ActivityResultLauncher<IntentSenderRequest> lunche = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                Debug.e("TAG", ":IntentSenderRequest deletefile" + result.getData());
                if (result.getResultCode() == RESULT_OK) {
                    GetImagesFromSdcard(1);
                }
            });
    /**
     * startPos indexes imageData; total holds the list size after each reload, or the "total"
     * extra until the first reload has run.
     */
    private int startPos = 0, total = 0;
    /**
     * Built when the activity is constructed, so posted runnables run on the main thread after the
     * current UI work finishes.
     */
    Handler handler = new Handler();
    View.OnClickListener nxtPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == frm_next) {
                // Argument 0 means a normal step forward, so goToNext advances the index.
                goToNext(0);
            } else if (v == frm_previous) {
                goToPrevious();
            }
        }
    };
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == frmDelete) {
                File file = new File(photo.path);
                // In picking mode the button returns the current file's path to the caller instead
                // of deleting anything.
                if (isHandleimage) {
                    handleImageResult(file.getAbsolutePath());
                } else if (Utils.deletefromSDCard(getActivity(), file)) {
                    GetImagesFromSdcard(1);
                } else {
                    Debug.e("TAG", "delete111" + file.getAbsolutePath());
                    // Looks up the MediaStore content URI for the file by its absolute path.
                    Uri image_uri = getImageDeleteUri(ImageDetailsGalleryActivity.this, file.getAbsolutePath());
                    Debug.e("TAG", "delete111" + image_uri);
                    ContentResolver contentResolver = ImageDetailsGalleryActivity.this.getContentResolver();
                    PendingIntent pendingIntent = null;
                    try {
                        // The lookup is repeated once; if there is still no row, nothing is
                        // deleted and the list is left as it is.
                        if (image_uri == null) {
                            image_uri = getImageDeleteUri(ImageDetailsGalleryActivity.this, file.getAbsolutePath());
                            if (image_uri == null) {
                                return;
                            }
                        }
                        // Deleting a row owned by another app can throw SecurityException on newer
                        // Android versions, which the catch below handles.
                        contentResolver.delete(image_uri, null, null);
                        GetImagesFromSdcard(1);
                    } catch (SecurityException securityException) {
                        // On API 30 and above createDeleteRequest builds a system dialog for this
                        // one URI; on API 29 the RecoverableSecurityException carries its own
                        // action intent. On older versions pendingIntent stays null and the delete
                        // is dropped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ArrayList<Uri> pathList = new ArrayList<>();
                            pathList.add(image_uri);
                            pendingIntent = MediaStore.createDeleteRequest(contentResolver, pathList);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                            pendingIntent = ((RecoverableSecurityException) securityException)
                                    .getUserAction().getActionIntent();
                        }
                        if (pendingIntent != null) {
                            IntentSender sender = pendingIntent.getIntentSender();
                            IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(sender).build();
                            // The user's answer arrives in the lunche callback, which reloads the
                            // list on approval.
                            lunche.launch(intentSenderRequest);
                        }
                    }
                }
            } else if (v == frmSetAsWallpaper) {
                onClickOfSetAsWallpaper();
            } else if (v == frmShare) {
                onClickShare();
            }
        }
    };
    /**
     * Called by ImageDownloadTask with the request that started it; the flags in DownloadRequest
     * choose what happens once the file is saved.
     */
    DownloadCallback mAsyncListener = new DownloadCallback() {
        @Override
        public void responcedata(Boolean success, DownloadRequest items) {
            if (success) {
                // Builds the saved file's path from the item name and dir; a null or empty path
                // ends the callback with no further action.
                String sdcardPath = Utils.getSDCardPath(getActivity(), items.photo.name, dir.getAbsolutePath());
                if (sdcardPath == null || sdcardPath.length() == 0) {
                    return;
                }
                Debug.e("sdcardPath", sdcardPath);
                File file = new File(sdcardPath);
                // Rescans the file so it appears in the gallery, then resets the delete/done
                // button.
                Utils.refreshGallery(getActivity(), file);
                initDownloadBtn();
                try {
                    // The "image_downloaded" local broadcast lets other screens in the app react
                    // to the new file; failures are only logged.
                    Intent intent = new Intent("image_downloaded");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                // Wallpaper takes priority over share; a request with neither flag set only shows
                // the success alert.
                if (items.setAsWallpaper) {
                    setAsWallPaper(sdcardPath);
                } else if (items.share) {
                    ChangeConstants.shareImageDialog(getActivity(), sdcardPath, items.photo.shareText);
                } else {
                    alert.showAlert(getActivity(), getString(R.string.Downloaded_successfully));
                }
                // In picking mode the activity finishes right away, returning the saved path built
                // from the current photo.
                if (isHandleimage) {
                    handleImageResult(Utils.getSDCardPath(getActivity(), photo.name, dir.getAbsolutePath()));
                }
            }
        }
    };

    /**
     * Prepares the target folder through Utils.CreateDir and starts the download only when that
     * returns a non-empty path. The result comes later through mAsyncListener. The folder path is
     * returned whether or not the task started, and the callers here ignore it.
     */
    private String DownloadFile(Activity _activity, DownloadRequest items, Context context) {
        String sdcardPath = Utils.CreateDir(getActivity(), true, getApplicationContext());
        if (sdcardPath != null && sdcardPath.length() != 0) {
            try {
                downloadImageFile = new ImageDownloadTask(_activity, context, items, 1, mAsyncListener, new ImageDownloadTask.DownloadTaskListener() {
                    @Override
                    public void onTaskRunning() {
                    }

                    @Override
                    public void onTaskStarted() {
                    }

                    // Shows an interstitial ad once the download finishes.
                    @Override
                    public void onTaskCompleted() {
                        //add ad
                        onDownloadInterstitalAD(getActivity());
                    }

                    public void onTaskFail() {
                    }
                });
                // Runs in the background; exceptions thrown while building or starting the task
                // are logged and swallowed.
                downloadImageFile.execute();
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        return sdcardPath;
    }

    /**
     * Called when a load starts; delete and share stay disabled until onLoadingComplete re-enables
     * them. Set-as-wallpaper is left enabled.
     */
    private void disableBottomBar() {
        frmDelete.setEnabled(false);
        frmShare.setEnabled(false);
    }

    /**
     * Only greys the arrow by multiplying it with gray1; the click listener stays attached, so the
     * bound checks in goToNext and goToPrevious are what stop paging.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().
                getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().
                getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void enableBottomBar() {
        frmDelete.setEnabled(true);
        frmShare.setEnabled(true);
    }

    private void enableNext() {
        img_next.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Shows imageData at startPos when the index is in range; otherwise the current photo stays.
     * Example: with 3 entries and startPos 3, nothing changes.
     */
    private void getImages() {
        try {
            if (imageData.size() > startPos) {
                photo = imageData.get(startPos);
                loadImage();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * "start" and "total" arrive as strings and go through Integer.parseInt, so they must be
     * decimal numbers. A JSON "Category" item, when present, makes initTab load that item
     * directly.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("start")) {
                startPos = Integer.parseInt(extras.getString("start"));
            }
            if (extras.containsKey("total")) {
                total = Integer.parseInt(extras.getString("total"));
            }
            if (extras.containsKey("Category")) {
                String jsonData = extras.getString("Category");
                Debug.e(TAG, "Category Image Deatails::" + jsonData);
                photo = new CategoryItem();
                photo = new Gson().fromJson(jsonData, CategoryItem.class);
            }
            if (extras.containsKey("isHandleimage")) {
                isHandleimage = extras.getBoolean("isHandleimage", false);
            }
        }
    }

    /**
     * isDeleted 1 is used after a reload that follows a deletion: the successor has shifted into
     * startPos, so the index is not advanced. Example: total 5 and startPos 2 moves to 3; at
     * startPos 4 (total - 1) the arrow greys and nothing loads.
     */
    private void goToNext(int isDeleted) {
        if (isDeleted == 1) {
            if (startPos >= total - 1) {
                disableNext();
                return;
            }
        } else {
            if (startPos >= total - 1) {
                disableNext();
                return;
            }
            startPos = startPos + 1;
        }
        enableNext();
        enablePrevious();
        getImages();
        // Ad processing and rotation follow every page change.
        processAd();
        rotateAd();
    }

    /**
     * Steps back while startPos is above 0; at index 0 it only greys the previous arrow.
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
     * Resets the button's icon and label for the current mode after a download: tick and "done"
     * when picking, delete icon and "delete" otherwise.
     */
    private void initDownloadBtn() {
        if (isHandleimage) {
            imgDelete.setImageResource(R.drawable.icon_tick_into_circle_02);
            txtDownload.setText(R.string.done);
        } else {
            imgDelete.setImageResource(R.drawable.btn_delete);
            txtDownload.setText(R.string.delete);
        }
        boolean isExist = Utils.isPhotoExistInSDCard(getActivity(),
                photo.name, dir.getAbsolutePath());
        if (isExist) {
            if (isHandleimage) {
                imgDelete.setImageResource(R.drawable.icon_tick_into_circle_02);
                txtDownload.setText(R.string.done);
            } else {
                imgDelete.setImageResource(R.drawable.btn_delete);
                txtDownload.setText(R.string.delete);
            }
        } else {
            if (isHandleimage) {
                imgDelete.setImageResource(R.drawable.icon_tick_into_circle_02);
                txtDownload.setText(R.string.done);
            } else {
                imgDelete.setImageResource(R.drawable.btn_delete);
                txtDownload.setText(R.string.delete);
            }
        }
    }

    /**
     * Runs after each successful load and greys the arrows at the ends of the list. Example: total
     * 1 and startPos 0 greys both. It never re-enables them; goToNext and goToPrevious do that.
     */
    private void initNextPrevious() {
        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }
    }

    /**
     * Binds the views and wires the listeners. The view ids named for download are used for the
     * delete/done button. Then a JSON item from the intent is shown directly; otherwise getImages
     * is tried when the device is online.
     */
    private void initTab() {
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setText(R.string.title_downloaded);

        txtDownload = (TextView) findViewById(R.id.txtDownload);

        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgShare = (ImageView) findViewById(R.id.imgShare);
        frmShare = (LinearLayout) findViewById(R.id.frmShare);
        frmShare.setOnClickListener(imageClickListener);

        imgDelete = (ImageView) findViewById(R.id.imgDownload);
        frmDelete = (LinearLayout) findViewById(R.id.frmDownload);
        frmDelete.setOnClickListener(imageClickListener);

        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);

        if (isHandleimage) {
            imgDelete.setImageResource(R.drawable.icon_tick_into_circle_02);
            txtDownload.setText(R.string.done);
            frmShare.setVisibility(View.INVISIBLE);
        } else {
            imgDelete.setImageResource(R.drawable.btn_delete);
            txtDownload.setText(R.string.delete);
        }

        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // Adds pinch zoom and panning to the full-size image view.
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        updateColorTheme();
        if (photo != null) {
            loadImage();
        } else {
            if (Utils.isInternetConnected(getActivity())) {
                getImages();
            } else {
                alert.showAlert(getActivity(),
                        getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            }
        }

    }

    /**
     * Clears the view first so the previous picture is not shown while the next one loads, then
     * asks the image loader for the URI built at required_width. The callbacks toggle progress and
     * the bottom bar.
     */
    private void loadImage() {
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);
        Debug.e(TAG, "required_width:" + required_width);
        imageLoader.displayImage(
                ImageUriProvider.getImageUri(getActivity(), photo, required_width, true),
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
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        try {
                            setProgress(false);
                            // Recomputes the zoom matrix for the new bitmap's size.
                            mAttacher.update();
                            isLoadedImage = true;
                            enableBottomBar();
                            // Arrow tints are refreshed only after the picture has loaded.
                            initNextPrevious();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        try {
                            setProgress(false);
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }

                    }
                });
    }

    /**
     * Uses the saved copy when it exists; otherwise, if online, downloads with the setAsWallpaper
     * flag so mAsyncListener finishes the job. With no connection it only shows a toast. Ads are
     * processed on this branch whether or not the download started.
     */
    private void onClickOfSetAsWallpaper() {

        boolean isExist = Utils.isPhotoExistInSDCard(getActivity(),
                photo.name, dir.getAbsolutePath());
        if (!isExist) {
            if (Utils.isInternetConnected(getActivity())) {
                DownloadRequest items = new DownloadRequest();
                items.photo = photo;
                items.setAsWallpaper = true;
                items.share = false;
                DownloadFile(getActivity(), items, getApplicationContext());
            } else {
                Toast.makeText(getActivity(), "Internet is not Connected.", Toast.LENGTH_SHORT).show();
            }
            processAd();
            rotateAd();
        } else {
            String sdcardPath = Utils.getSDCardPath(getActivity(), photo.name, dir.getAbsolutePath());
            setAsWallPaper(sdcardPath);
        }
    }

    /**
     * Runs after a reload that follows a deletion, with total as the new size and startPos as the
     * old index. Example: deleting index 2 of 3 gives total 2 and startPos 2, so goToPrevious
     * shows index 1. Deleting the only picture gives total 0, which leaves the screen. With one
     * left at index 0 it is shown again. Deleting index 0 of several shows the new first entry
     * through goToNext(1). Deleting index 2 of 5 steps back to index 1.
     */
    private void updatedeleteData() {
        if (startPos == total) {
            Debug.e("TAG", "updatedeleteData:00");
            if (total == 0) {
                Debug.e("TAG", "updatedeleteData:11");
                onBackPressed();
            } else {
                Debug.e("TAG", "updatedeleteData:22");
                goToPrevious();
            }
        } else {
            if (total == 1 && startPos == 0) {
                Debug.e("TAG", "updatedeleteData:33");
                getImages();
                processAd();
                rotateAd();
            } else {
                if (total > 1 && startPos == 0) {
                    Debug.e("TAG", "updatedeleteData:44");
                    goToNext(1);
                } else {
                    Debug.e("TAG", "updatedeleteData:55");
                    goToPrevious();
                }
            }
        }
    }

    /**
     * Posts the reload to the main-thread handler, so it runs after the caller returns. It
     * replaces imageData with a fresh scan from Utils.getFromSdcard and resets total. isupdate 1
     * then repositions the viewer; 0, used from onCreate, only refreshes the list.
     */
    public void GetImagesFromSdcard(final int isupdate) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                imageData.clear();
                imageData.addAll(Utils.getFromSdcard(ImageDetailsGalleryActivity.this));
                total = imageData.size();
                if (isupdate == 1) {
                    updatedeleteData();
                }
            }
        });

    }

    /**
     * Matches the absolute path against the DATA column and appends the first matching _ID to the
     * external images URI. It returns null when no row matches. The cursor is closed on both
     * paths.
     */
    public Uri getImageDeleteUri(Context context, String filePath) {
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            cursor.close();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Gives the caller the path in the "sdcardPath" extra with RESULT_OK, then closes the screen.
     */
    public void handleImageResult(String sdcardPath) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("sdcardPath", sdcardPath);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the picture is not saved, it is downloaded with the share flag and shared from
     * mAsyncListener; otherwise the file at photo.path is shared directly.
     */
    public void onClickShare() {

        boolean isExist = Utils.isPhotoExistInSDCard(getActivity(), photo.name, dir.getAbsolutePath());
        if (!isExist) {
            DownloadRequest items = new DownloadRequest();
            items.photo = photo;
            items.setAsWallpaper = false;
            items.share = true;
            DownloadFile(getActivity(), items, getActivity());
            processAd();
        } else {
            File photoFile = new File(photo.path);
            String path = photoFile.getAbsolutePath();
            Log.e("TAG", "onClickShare: " + path);
            ChangeConstants.shareImageDialog(getActivity(), path, photo.shareText);
        }
    }

    /**
     * getIntentData runs before initTab because initTab reads photo and isHandleimage. dir is
     * prepared before the views are wired because the click handlers and the download callback
     * build paths from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for a full-screen viewer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_details_gallery);
        getIntentData();
        initImageLoader();

        lay_dashboard = (LinearLayout) findViewById(R.id.lay_dashboard);

        initImageLoader();

        // Only posted here; imageData fills after onCreate returns.
        GetImagesFromSdcard(0);
        required_width = ChangeConstants.getDefaultThumbImageWidth(getActivity());

        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();
        dir = new File(root,
                "Girl Photo Editor_Makeup Look");
        // If mkdirs fails, the failure is logged and creation is retried once with the same path.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Debug.e("savePicture", dir + " not success");
                dir = new File(root,
                        "Girl Photo Editor_Makeup Look");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
        initTab();
        // The banner ad is requested only when a connection exists at creation time.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }


    /**
     * A path that is not an existing file does nothing. Scanning the file gives a MediaStore
     * content URI, which is handed to an ACTION_ATTACH_DATA chooser so the user can pick the app
     * that applies it. If that fails, the picture opens with ACTION_VIEW instead.
     */
    public void setAsWallPaper(String sdcardPath) {
        try {
            File file = new File(sdcardPath);
            if (file.isFile()) {

                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, final Uri ImageUri) {
                                try {
                                    // The scan callback may not run on the main thread, so
                                    // progress and activity starts are moved to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + String.valueOf(ImageUri));
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(ImageUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Debug.PrintException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(ImageUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception ex) {
                                                    Debug.PrintException(ex);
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
     * Tints all five bar icons white with MULTIPLY, which leaves their original colours; initTab
     * calls it before the first load, and initNextPrevious greys the arrows afterwards where
     * needed.
     */
    public void updateColorTheme() {
        img_previous.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_next.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        imgShare.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        imgDelete.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        imgSetAsWallpaper.setColorFilter(getResources().
                getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

    }

}
