/*
 * Full-screen viewer that pages through photo items read from storage, showing one at a time with
 * pinch zoom and offering delete, share and set-as-wallpaper. Intent extras give the start index,
 * the count and optionally a JSON photo to show first. The list is refilled in a runnable posted
 * to the main-thread handler, and the shown photo is taken from it at index startPos. A delete
 * tries a file helper first, then MediaStore, then a system consent request through the registered
 * launcher; each successful path reloads the list and lets updatedeleteData pick the next photo.
 * Every next or previous tap also calls the base class's ad processing and rotation.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.girl.photo.editor.free.R;
import com.google.gson.Gson;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.Utils;

import alert.AlertDialogHelper;
import api.ImageUriProvider;
import model.PhotoItem;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsActivity extends LocalBaseActivity {
    private ImageView imgDelete,imgSetAsWallpaper,imgShare, imgFullPhoto, img_next, img_previous;
    private PhotoViewAttacher mAttacher;
    private LinearLayout frmDelete,frmShare, frmSetAsWallpaper;
    View.OnClickListener imageClickListener, nxtPrevClickListener;
    private FrameLayout frm_next, frm_previous;
    Handler handler = new Handler();


    private String TAG = getClass().getSimpleName();
    private AlertDialogHelper alert = new AlertDialogHelper();
    /**
     * Photo list rebuilt in place on each reload, so startPos always indexes into the latest
     * contents.
     */
    private ArrayList<PhotoItem> frameData = new ArrayList<PhotoItem>();


    /**
     * Photo currently shown; the click listener and the action methods read its path.
     */
    private PhotoItem photo;
    /**
     * Index of the shown photo in frameData. It is set from the "start" extra and moved only by
     * goToNext and goToPrevious.
     */
    private int startPos = 0;
    /**
     * Starts from the "total" extra and is overwritten with frameData.size() after every reload.
     */
    private int total = 0;


    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity starts. Only RESULT_OK from the consent screen reloads the list with isupdate 1, so
     * updatedeleteData runs; a cancel leaves everything as it was.
     */
    final ActivityResultLauncher<IntentSenderRequest> lunche = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        Debug.e("TAG", ":IntentSenderRequest deletefile" + result.getData());
        if (result.getResultCode() == RESULT_OK) {
            GetImagesFromSdcard(1);
        }


    });

    /**
     * Listeners are built here but compare views by identity at click time, after initTab has
     * assigned the frame fields.
     */
    public ImageViewsActivity() {
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photo stays null when no extra supplied one and getImages found startPos out of
                // range.
                if (photo == null) {
                    return;
                }
                if (view == frmDelete) {
                    if (photo.path != null && photo.path.length() > 0) {
                        File file = new File(photo.path);
                        // A true result means the file helper removed it, so the list is reloaded
                        // and the next photo chosen.
                        if (Utils.deletefromSDCard(getActivity(), file)) {
                            GetImagesFromSdcard(1);
                        } else {
                            // Fall back to deleting through MediaStore, asking the user for consent when required
                            Log.e("TAG", "delete111" + file.getAbsolutePath());
                            PendingIntent pendingIntent = null;
                            // The scan is asynchronous, so the lookup below can run before it
                            // finishes; a second lookup is tried on null, and if that also fails
                            // the delete is dropped without a message.
                            MediaScannerConnection.scanFile(ImageViewsActivity.this, new String[]{file.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Debug.i("TAG", "Finished scanning " + path);
                                        }
                                    });
                            Uri imageDeleteUri = getImageDeleteUri(ImageViewsActivity.this, file.getAbsolutePath());
                            ContentResolver contentResolver = getContentResolver();
                            Log.e("TAG", "delete111" + imageDeleteUri);
                            try {
                                if (imageDeleteUri == null) {
                                    imageDeleteUri = getImageDeleteUri(ImageViewsActivity.this, file.getAbsolutePath());
                                    if (imageDeleteUri == null) {
                                        return;
                                    }
                                }
                                // Throws SecurityException when the app may not modify this
                                // MediaStore row; the catch below turns that into a user consent
                                // request.
                                contentResolver.delete(imageDeleteUri, null, null);
                                GetImagesFromSdcard(1);
                            } catch (SecurityException e) {
                                // On Android 11 and later createDeleteRequest builds a system
                                // consent intent for the URI list. On Android 10 only a
                                // RecoverableSecurityException carries a user action. On older
                                // versions pendingIntent stays null and nothing is shown.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    ArrayList<Uri> uris = new ArrayList<>();
                                    uris.add(imageDeleteUri);
                                    pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                                    pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
                                }
                                if (pendingIntent != null) {
                                    IntentSender intentSender = pendingIntent.getIntentSender();
                                    IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                                    // The outcome arrives in the lunche callback, which reloads
                                    // the list on success.
                                    lunche.launch(request);
                                }
                            }
                        }
                    } else {
                        // Reached when the photo has a null or empty path.
                        alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                    }
                } else if (view == frmSetAsWallpaper) {
                    onClickOfSetAsWallpaper();
                } else if (view == frmShare) {
                    onClickShare();
                }
            }
        };

        nxtPrevClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == frm_next) {
                    // Argument 0 means advance startPos by one; 1 is reserved for the after-delete
                    // case.
                    goToNext(0);
                } else if (view == frm_previous) {
                    goToPrevious();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        // Order matters: extras set startPos, total and photo first. GetImagesFromSdcard only
        // posts its work, so frameData is still empty while initTab runs, and the first image
        // comes from the extras photo.
        getIntentData();
        initImageLoader();
        GetImagesFromSdcard(0);
        initTab();
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Only delete and share are disabled while loading; set-as-wallpaper stays clickable.
     */
    private void disableBottomBar() {

        frmDelete.setEnabled(false);
        frmShare.setEnabled(false);
    }

    /**
     * Only a gray tint; the frame stays clickable and goToNext checks the bounds itself.
     */
    private void disableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
    }


    private void enableBottomBar() {

        frmDelete.setEnabled(true);
        frmShare.setEnabled(true);

    }

    private void enableNext() {
        img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

    }

    private void enablePrevious() {
        img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * The size check makes an out-of-range startPos a no-op, leaving the current image shown.
     */
    private void getImages() {
        try {
            if (frameData.size() > startPos) {
                photo = frameData.get(startPos);
                loadImage();
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }

    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Extras are read as strings; a non-numeric value throws NumberFormatException here,
            // which is not caught.
            if (extras.containsKey("start"))
                startPos = Integer.parseInt(extras.getString("start"));

            if (extras.containsKey("total"))
                total = Integer.parseInt(extras.getString("total"));

            if (extras.containsKey("FrameCategory")) {
                String photoJson = extras.getString("FrameCategory");
                Debug.e(TAG, "FrameCategory Image Deatails::" + photoJson);
                photo = new PhotoItem();

                Gson gson = new Gson();
                // photo is replaced by the object Gson decodes from the JSON extra.
                photo = gson.fromJson(photoJson, PhotoItem.class);

            }


        }

    }


    /**
     * With isdelete 1 the item at startPos was just removed, so the following item has shifted
     * into startPos and is loaded without incrementing. Example: 5 photos, delete index 0; after
     * reload total is 4 and startPos is 0, and 0 >= 3 is false, so former item 1 is shown.
     */
    private void goToNext(int isdelete) {

        if (isdelete == 1) {
            if (startPos >= total - 1) {
                disableNext();
            } else {
                enableNext();
                enablePrevious();
                getImages();
            }

        } else {
            // At the last index the arrow is only grayed; startPos does not move.
            if (startPos >= total - 1) {
                disableNext();
            } else {
                startPos++;
                enableNext();
                enablePrevious();

                getImages();
            }
        }
        // The ad calls run whether or not the position changed.
        processAd();


        rotateAd();

    }


    /**
     * At index 0 the arrow is grayed and nothing loads; otherwise the previous photo is shown.
     */
    private void goToPrevious() {

        if (startPos > 0) {
            startPos--;
            enableNext();
            enablePrevious();
            getImages();

        } else {
            disablePrevious();
        }
        processAd();
        rotateAd();

    }

    /**
     * Uses exact equality, so an arrow grays only at the ends; it runs after each successful load.
     */
    private void initNextPrevious() {

        if (startPos == total - 1) {
            disableNext();
        }
        if (startPos == 0) {
            disablePrevious();
        }

    }

    private void initTab() {

        img_next = (ImageView) findViewById(R.id.img_next);
        frm_next = (FrameLayout) findViewById(R.id.frm_next);
        frm_next.setOnClickListener(nxtPrevClickListener);

        img_previous = (ImageView) findViewById(R.id.img_previous);
        frm_previous = (FrameLayout) findViewById(R.id.frm_previous);
        frm_previous.setOnClickListener(nxtPrevClickListener);

        imgShare = (ImageView) findViewById(R.id.imgShare);
        frmShare = (LinearLayout) findViewById(R.id.frmShare);
        frmShare.setOnClickListener(imageClickListener);

        // The delete button reuses the download view ids and swaps in the delete drawable.
        imgDelete = (ImageView) findViewById(R.id.imgDownload);
        imgDelete.setImageResource(R.drawable.btn_delete);
        frmDelete = (LinearLayout) findViewById(R.id.frmDownload);
        frmDelete.setOnClickListener(imageClickListener);


        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (LinearLayout) findViewById(R.id.frmSetAsWallpaper);
        frmSetAsWallpaper.setOnClickListener(imageClickListener);


        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // The attacher adds pinch zoom and panning to the full-size ImageView.
        mAttacher = new PhotoViewAttacher(imgFullPhoto);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        updateColorTheme();


        // load image
        if (photo != null) {

            // An extras photo is shown directly; otherwise the item at startPos is used if the
            // list already holds it.
            loadImage();
        } else {
            getImages();
        }

    }


    private void loadImage() {

        // Clears the previous picture so it is not visible while the new one loads.
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);


        // imageLoader comes from the base class; ImageUriProvider turns the photo into the URI the
        // loader fetches.
        imageLoader.displayImage(ImageUriProvider.getImageUri(getActivity(),photo), imgFullPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setProgress(true);
                // Delete and share are re-enabled only in onLoadingComplete, so after a failed
                // load they stay disabled.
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
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                try {
                    setProgress(false);
                    // Resets zoom to 1 and refreshes the attacher so the new bitmap's size is
                    // used.
                    mAttacher.setScale(1f);
                    mAttacher.update();
                    enableBottomBar();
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


    private void onClickOfSetAsWallpaper() {
        if (photo.path != null && photo.path.length() > 0) {
            setAsWallPaper(photo.path);
        } else {
            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    /**
     * Runs after a delete-triggered reload: total is the new count and startPos the deleted item's
     * old index. Deleting the last of 3 gives startPos 2 == total 2, so goToPrevious shows index
     * 1; if total is 0 the screen closes. With one photo left at index 0 it is reloaded; deleting
     * index 0 of several uses goToNext(1). Otherwise, for example deleting index 2 of 5,
     * goToPrevious shows index 1.
     */
    private void updatedeleteData() {
        if (startPos == total) {
            if (total == 0) {
                getActivity().onBackPressed();
            } else {
                goToPrevious();
            }
        } else if (total == 1 && startPos == 0) {
            getImages();
        } else if (total > 1 && startPos == 0) {
            goToNext(1);
        } else {
            goToPrevious();

        }
    }


    /**
     * The Handler was created on the main thread with the activity, so the storage query runs
     * there. isupdate 1 also runs updatedeleteData once the list and total are fresh.
     */
    public void GetImagesFromSdcard(final int isupdate) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                frameData.clear();
                ArrayList<PhotoItem> myworklist = Utils.getMyWorksFromSdcard(getApplicationContext());
                frameData.addAll(myworklist);
                total = frameData.size();

                if (isupdate == 1) {
                    updatedeleteData();
                }
            }
        });


    }

    /**
     * Finds the MediaStore row whose DATA column equals the path and appends its _ID to the
     * external images URI. It returns null when no row matches or the query yields no cursor, and
     * closes the cursor on both paths.
     */
    public Uri getImageDeleteUri(Context context, String path) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            long id = cursor.getLong(idIndex);
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cursor.close();
            return contentUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only hides the progress indicator; the delete consent result is handled by the launcher
        // instead.
        setProgress(false);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    public void onClickShare() {

        if (photo.path != null && photo.path.length() > 0) {
            showSaveSharePhotoDialog(getActivity(), photo.path);
        } else {
            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }


    /**
     * Works only when the path is a regular file; otherwise nothing happens. The file is scanned
     * to obtain a content URI, then an ACTION_ATTACH_DATA chooser is offered; if starting that
     * throws, ACTION_VIEW is tried, and a second failure is only logged.
     */
    public void setAsWallPaper(String path) {
        try {
            final File mFile = new File(path);
            if (mFile.isFile()) {

                MediaScannerConnection.scanFile(getActivity(), new String[]{
                        mFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // The scan callback is not on the UI thread, so the intents
                                    // are started through runOnUiThread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgress(false);
                                            Debug.e(TAG, "picUri : " + String.valueOf(picUri));
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");

                                                startActivity(Intent.createChooser(intent, "Set as:"));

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

    public void showSaveSharePhotoDialog(Activity activity, String imagepath) {
        // Sharing is delegated to ChangeConstants with the file path and the app name.
        ChangeConstants.shareImageDialog(activity, imagepath, getString(R.string.app_name));

    }

    /**
     * The arrows use MULTIPLY, matching enable and disable; the action icons use SRC_IN so the
     * white replaces their own color.
     */
    public void updateColorTheme() {
        try {
            img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            imgShare.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            imgDelete.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);
            imgSetAsWallpaper.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), PorterDuff.Mode.SRC_IN);

        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }

}
