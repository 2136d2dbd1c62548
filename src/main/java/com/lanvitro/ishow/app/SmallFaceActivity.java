/*
 * Loads the image whose path comes in the launching intent, shows it in a SmallFaceView for
 * editing, and saves the edited result when the user confirms. Glide decodes the file into a
 * bitmap target, which shrinks very large images before handing them to the view. A failed load or
 * a missing path closes the screen. Saving shows a blocking wait dialog, then writes the view's
 * bitmap on a background thread, announces the saved file's path in an "ACTION_DASH" broadcast and
 * finishes. Pressing back opens a save-or-exit dialog instead of leaving directly.
 */
package com.lanvitro.ishow.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.makeup.SmallFaceView;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.Utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class SmallFaceActivity extends LocalBaseActivity {
    /**
     * Holds the bitmap being edited; SaveImage reads the result back from it.
     */
    SmallFaceView smallFaceView;
    LinearLayout ll_img_save_sticker;
    String initial_image;
    /**
     * Wait dialog shown during a save. It is a field so the background save thread can dismiss it,
     * and it stays null until the first save.
     */
    Dialog dialogspinner2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_face);

        initImageLoader();

        smallFaceView = (SmallFaceView) findViewById(R.id.smallFaceView);
        ll_img_save_sticker = (LinearLayout) findViewById(R.id.ll_img_save_sticker);

        // A null or empty path skips all the setup below and finishes the activity at once.
        initial_image = getIntent().getStringExtra(Constant.image_path);

        if (initial_image != null && !initial_image.isEmpty()) {
            Log.e(TAG, "onCreate_initial_image" + initial_image);

            if (initial_image.startsWith("file://"))
                initial_image = initial_image.replace("file://", "");

            // Disk and memory caching are both turned off, so the file is always decoded afresh
            // rather than served from Glide's caches.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(new File(initial_image))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();

                            Log.e(TAG, "onCreate_initial_image" + resource);


                            // Only images over 2000 pixels on both sides go to getResizedBitmap,
                            // with the screen width as the target. getResizedBitmap itself leaves
                            // anything not over 5000 on both sides untouched, so a 3000x3000 image
                            // reaches the view at full size.
                            if (width > 2000 && height > 2000) {

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                                resource = getResizedBitmap(resource, displayMetrics.widthPixels);
                            }

                            smallFaceView.setBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        // Without a decoded bitmap there is nothing to edit, so the screen closes.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            finish();
                        }
                    });


            // The save button is wired only inside the valid-path branch.
            ll_img_save_sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveImage();
                }
            });

            // The ad is requested only when a connection is available.
            if (Utils.isInternetConnected(getActivity())) {
                startLoadAdd(R.id.adLayout);
            }
        } else {
            finish();
        }
    }

    /**
     * Scales so the longer side equals newWidth while keeping the aspect ratio, but only when both
     * sides exceed 5000; otherwise the same bitmap is returned. Example with newWidth 1080:
     * 6000x4000 gives ratio 1.5, so width 1080 and height (int)(1080/1.5)=720. 4000x6000 gives
     * ratio about 0.667, so height 1080 and width 720. A square image has ratio 1, takes the else
     * branch and becomes 1080x1080.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();


        if (width > 5000 && height > 5000) {

            float ratioBitmap = (float) width / (float) height;

            if (ratioBitmap > 1) {
                width = newWidth;
                height = (int) (width / ratioBitmap);
                Debug.e("TAG", "getResizedBitmap: 11__" + width + ":__" + height);

            } else {
                height = newWidth;
                width = (int) (height * ratioBitmap);
                Debug.e("TAG", "getResizedBitmap: 22__" + width + ":__" + height);

            }

            Debug.e("TAG", "getResizedBitmap: 33__" + width + ":__" + height);

            // The filter flag asks for smoother scaling, and bm is replaced by the scaled copy.
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
            return bm;
        } else {
            return bm;
        }
    }

    /**
     * Shows a non-cancelable wait dialog, then does the file write and broadcast on a new thread
     * so the UI thread is not blocked. Both branches of that thread end by finishing the activity.
     */
    private void SaveImage() {

        processAd();
        rotateAd();

        // Failures while building the dialog are swallowed, so the save thread still starts
        // without a visible spinner.
        try {
            dialogspinner2 = new Dialog(this);
            dialogspinner2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogspinner2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogspinner2.getWindow();
            dialogspinner2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the window's current attributes into a fresh params object and applies them
            // back.
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            // inflate view
            View dialogView = getLayoutInflater().inflate(R.layout.plase_wait, null);
            dialogspinner2.setContentView(dialogView);
            // Non-cancelable so the user cannot back out while the file is still being written.
            dialogspinner2.setCancelable(false);
            dialogspinner2.show();
        } catch (Exception e) {
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // With an empty imageArray nothing is written or broadcast; the dialog is
                // dismissed and the screen just closes.
                if (imageArray.size() == 0) {
                    if (dialogspinner2 != null) dialogspinner2.dismiss();
                    finish();
                    return;
                }

                // The current size of imageArray becomes the name passed to SaveFinalEffectImage,
                // so the name depends on how many entries that list holds at save time.
                String name = String.valueOf(imageArray.size());

                String path = FileUtils.SaveFinalEffectImage(getApplicationContext(), smallFaceView.getBitmap(), name);


                Bundle bundle = new Bundle();
                // Receivers of the "ACTION_DASH" broadcast read the saved file's location from the
                // "resize_face_path" extra.
                bundle.putString("resize_face_path",
                        path);
                Intent i = new Intent();
                i.setAction("ACTION_DASH");
                i.putExtras(bundle);
                sendBroadcast(i);


                // dialogspinner2 is still null if building it threw on the first save, hence the
                // check before dismissing.
                if (dialogspinner2 != null) {

                    if (dialogspinner2.isShowing()) {
                        dialogspinner2.dismiss();
                    }
                }
                finish();
            }
        }).start();

    }

    /**
     * Offers three choices. The close icon only dismisses the dialog so editing continues. Save
     * dismisses it, then runs SaveImage. Exit runs the ad calls, dismisses it and finishes without
     * saving. Nothing is shown if the dialog has no window, and any exception during setup is
     * swallowed.
     */
    public void ShowSaveChangesDialog() {

        try {

            final Dialog dialogspinner = new Dialog(this, R.style.DialogTheme);
            dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialogspinner.getWindow() != null) {

                dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialogspinner.getWindow();
                dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lp.copyFrom(window.getAttributes());
                window.setAttributes(lp);

                // inflate view

                View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);


                TextView tvTitleText = (TextView) dialogView.findViewById(R.id.tvTitleText);
                tvTitleText.setTypeface(Utils.getBold(getActivity()));
                ImageView iv_close_dialog = (ImageView) dialogView.findViewById(R.id.iv_close_dialog);
                TextView txt_save = (TextView) dialogView.findViewById(R.id.txt_save);
                TextView txt_exit = (TextView) dialogView.findViewById(R.id.txt_exit);


                dialogspinner.setContentView(dialogView);

                dialogspinner.show();

                iv_close_dialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            if (dialogspinner != null) {

                                if (dialogspinner.isShowing()) {
                                    dialogspinner.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });
                txt_save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            if (dialogspinner != null) {

                                if (dialogspinner.isShowing()) {
                                    dialogspinner.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // SaveImage shows its own wait dialog and finishes the activity from its
                        // background thread.
                        SaveImage();
                    }
                });
                txt_exit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        processAd();
                        rotateAd();
                        try {
                            if (dialogspinner != null) {

                                if (dialogspinner.isShowing()) {
                                    dialogspinner.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Leaves without writing anything, so the edits are discarded.
                        finish();
                    }
                });
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Back never leaves directly: the user must pick save or exit in the dialog, or close it to
     * keep editing.
     */
    @Override
    public void onBackPressed() {
        ShowSaveChangesDialog();
    }
}
