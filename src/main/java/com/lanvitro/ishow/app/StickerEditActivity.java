/*
 * Lets the user place a loaded sticker over a base photo, tint it from a row of swatches, change
 * its opacity with a seek bar, and save the combined frame. onCreate loads the base image and the
 * sticker with Glide; getBitmapSize then sizes the frame, the base view and the StickerView to the
 * photo's fitted aspect. The swatch and seek-bar handlers act on drawableSticker, which stays null
 * until the sticker bitmap arrives. Saving snapshots layout_main_frame on a worker thread and,
 * when the shared imageArray has entries, returns the written path as the result before finishing.
 * Back either asks whether to save or exits, depending on isEditChange.
 */
package com.lanvitro.ishow.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.stickerview.StickerView;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import sticker.DrawableSticker;
import sticker.Sticker;

import java.io.File;
import java.util.Collections;

public class StickerEditActivity extends LocalBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Base photo location: the intent extra keyed by Constant.image_path, or else the last
     * non-null entry of the shared imageArray.
     */
    private String image_path;
    private StickerView stickerView;
    /**
     * Colour swatches: onCreate fills each one's GradientDrawable background with the matching csN
     * value, and a click tints the sticker with that same value.
     */
    TextView c1, c10, c11, c2, c3, c4, c5, c6, c7, c8, c9;
    LinearLayout ll_color_row_1;
    /**
     * The _r views are selection markers; onClick hides all of them and shows only the one paired
     * with the tapped swatch. img_default is the transparent option and shows the alpha_checkered
     * bitmap instead of a solid fill.
     */
    ImageView c10_r, c11_r, c1_r, c2_r, c3_r, c4_r, c5_r, c6_r, c7_r, c8_r, c9_r, img_default_r, img_default, img_save_sticker;
    LinearLayout ll_img_save_sticker;
    File sdCardDirectory;
    private FrameLayout layout_main_frame;
    String stiker_path;
    /**
     * The sticker being edited. It is null until the sticker bitmap has loaded, and both the
     * swatch and opacity handlers check for that before using it.
     */
    DrawableSticker drawableSticker;
    ImageLoader imageLoader;
    /**
     * Hex colour strings for Color.parseColor. color is the transparent default, and cs1 to cs11
     * feed the eleven swatches in matching order.
     */
    String color, cs1, cs2, cs3, cs4, cs5, cs6, cs7, cs8, cs9, cs10, cs11;
    Bitmap sticker_bitmap;
    Bitmap transBitmap;
    Bitmap color_bitmap;
    private ImageView img_sticker;
    private LinearLayout lybottomlay;
    private SeekBar seekbar_adjust;
    /**
     * Both are set to "0" in onCreate; flagsave becomes "1" when the user saves or moves the
     * opacity bar.
     */
    String flag, flagsave;
    /**
     * Returning true consumes the event, so the view's own onTouchEvent would not otherwise run;
     * hence the explicit call on v first. The bottom bar is then hidden while a finger is down or
     * moving and shown again on release.
     */
    View.OnTouchListener hideAllViewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == stickerView) {
                v.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        hideAllView();
                        break;
                    case MotionEvent.ACTION_UP:
                        showAllView();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        hideAllView();
                        break;
                }
            }

            return true;
        }
    };
    /**
     * Starts true, so back opens the save dialog; a sticker deletion clears it so back finishes
     * without asking.
     */
    private boolean isEditChange = true;
    /**
     * Keeps the bottom bar out of the way during sticker gestures: it is hidden on a click and
     * when a zoom ends, and shown again when a drag ends.
     */
    StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        public void onStickerAdded(Sticker sticker) {

        }

        public void onStickerClicked(Sticker sticker) {

            lybottomlay.setVisibility(View.GONE);
        }

        public void onStickerDeleted(Sticker sticker) {

            // Deleting the sticker leaves nothing to edit. The flag is cleared first, so
            // onBackPressed finishes the activity directly instead of showing the dialog.
            isEditChange = false;
            onBackPressed();

        }

        public void onStickerDoubleTapped(Sticker sticker) {
        }

        public void onStickerDragFinished(Sticker sticker) {
            lybottomlay.setVisibility(View.VISIBLE);
        }

        public void onStickerEditClick(Sticker sticker) {
        }

        public void onStickerFlipped(Sticker sticker) {
        }

        public boolean onStickerTouchedDown(Sticker sticker) {
            return true;
        }

        public void onStickerZoomFinished(Sticker sticker) {
            lybottomlay.setVisibility(View.GONE);
        }
    };

    private int currentBackgroundColor = Color.WHITE;

    /**
     * Captures layout_main_frame as a bitmap on a new thread, so what gets written is the frame
     * already sized by resizeAllImageView. The file is written only when imageArray has entries,
     * and the current entry count is passed as the name argument; for example, three entries pass
     * "3". The activity finishes either way, so with an empty array it closes with no result set.
     */
    private void SaveImage() {
        processAd();
        rotateAd();
        new Thread(new Runnable() {
            public void run() {
                Bitmap outputBitmap = Utils.getCacheBitMap(layout_main_frame);
                if (LocalBaseActivity.imageArray.size() != 0) {

                    String path = FileUtils.SaveFinalEffectImage(getActivity(), outputBitmap, String.valueOf(LocalBaseActivity.imageArray.size()));
                    Intent resultIntent = new Intent();
                    // The caller receives the saved file path in the sticker_path extra, with
                    // RESULT_OK, on an intent whose action is ACTION_DASH.
                    resultIntent.setAction("ACTION_DASH");
                    Bundle bundle = new Bundle();
                    bundle.putString("sticker_path", path);
                    resultIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, resultIntent);
                }
                finish();
            }
        }).start();
    }

    /**
     * Confirm-on-exit dialog with a transparent window. Close only dismisses it, Save locks the
     * StickerView and runs SaveImage, and Exit finishes without saving. If the dialog has no
     * window, nothing is shown and the back press ends there.
     */
    public void ShowSaveChangesDialog() {
        Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.copyFrom(window.getAttributes());
            window.setAttributes(params);
            View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
            ((TextView) view.findViewById(R.id.tvTitleText)).setTypeface(Utils.getBold(getActivity()));
            ImageView close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView txt_save = (TextView) view.findViewById(R.id.txt_save);
            TextView txt_exit = (TextView) view.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(view);
            dialogspinner.show();
            close_dialog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    // The view is locked before the snapshot thread starts, the same order the
                    // save button follows in onClick.
                    stickerView.setLocked(true);
                    SaveImage();
                }
            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialogspinner.dismiss();
                    setProgress(false);
                    finish();
                }
            });
        }
    }

    /**
     * Fits the drawable's aspect ratio inside the view's measured box, then resizes the frame, the
     * base image and the sticker view to that size. The smaller of the height and width scale
     * factors decides which side is bound. Example: a 1080x1500 view with a 1000x2000 image gives
     * 0.75 against 1.08, so the height stays 1500 and the width becomes 1000*1500/2000 = 750. The
     * view must already be measured, and the drawable's intrinsic sizes must be nonzero because
     * they are divisors.
     */
    public void getBitmapSize(ImageView imageview) {
        int bitmap_height = imageview.getMeasuredHeight();
        int bitmap_width = imageview.getMeasuredWidth();
        int intrinsicHeight = imageview.getDrawable().getIntrinsicHeight();
        int intrinsicwidth = imageview.getDrawable().getIntrinsicWidth();
        int new_width;
        int new_height;
        if ((float) bitmap_height / intrinsicHeight <= (float) bitmap_width / intrinsicwidth) {
            new_height = bitmap_height;
            // Multiplying before dividing keeps integer precision; the quotient is truncated
            // toward zero.
            new_width = (intrinsicwidth * bitmap_height) / intrinsicHeight;
        } else {
            // Example of this branch: a 1080x1500 view with a 2000x1000 image gives 1.5 against
            // 0.54, so the width stays 1080 and the height becomes 1000*1080/2000 = 540.
            new_width = bitmap_width;
            new_height = (intrinsicHeight * bitmap_width) / intrinsicwidth;
        }
        Debug.e(TAG, "New Width => " + new_width + " Height => " + new_height);
        resizeAllImageView(new_width, new_height);
        setProgress(false);
    }

    public void hideAllView() {
        lybottomlay.setVisibility(View.GONE);
    }

    /**
     * Wraps the loaded bitmap as a DrawableSticker and adds it to the now visible StickerView. A
     * null bitmap is ignored, and failures are only logged. Each call overwrites drawableSticker,
     * so the swatches and the opacity bar act only on the latest sticker.
     */
    public void initBitmapofStiker(Bitmap bitmap_child) {
        if (bitmap_child != null) {
            try {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap_child);
                stickerView.setVisibility(View.VISIBLE);
                drawableSticker = new DrawableSticker(drawable);
                // Starts fully opaque; onProgressChanged later writes the seek-bar progress
                // straight into this alpha.
                drawableSticker.setAlpha(255);
                stickerView.addSticker(drawableSticker);
                stickerView.invalidate();
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        }
    }

    /**
     * Hides every selection marker; callers show the one they want afterwards.
     */
    public void is_seletedvisibility() {
        img_default_r.setVisibility(View.GONE);
        c1_r.setVisibility(View.GONE);
        c2_r.setVisibility(View.GONE);
        c3_r.setVisibility(View.GONE);
        c4_r.setVisibility(View.GONE);
        c5_r.setVisibility(View.GONE);
        c6_r.setVisibility(View.GONE);
        c7_r.setVisibility(View.GONE);
        c8_r.setVisibility(View.GONE);
        c9_r.setVisibility(View.GONE);
        c10_r.setVisibility(View.GONE);
        c11_r.setVisibility(View.GONE);
    }

    /**
     * While isEditChange is true, back asks whether to save; after a sticker deletion it finishes
     * straight away.
     */
    public void onBackPressed() {
        processAd();
        rotateAd();
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Handles the swatches, the transparent default and the save button. On each click the common
     * counter is reset to 0 and then incremented; a failure there is logged and does not stop the
     * click.
     */
    public void onClick(View view) {
        try {
            Utils.setPref(getActivity(), "Common_Counter",0);
            Utils.incrementCommonCounter(getActivity());
        }catch (Exception ex){
            Debug.PrintException(ex);
        }

        processAd();
        rotateAd();
        // the swatches tint the sticker, so they wait for it
        if (drawableSticker == null && view.getId() != R.id.ll_img_save_sticker) {
            return;
        }
        // Each colour case assigns selected, while save and unknown views return early, so
        // selected is always set when the final line runs.
        ImageView selected;
        switch (view.getId()) {
            case R.id.img_default:
                // The default entry applies the fully transparent #00000000 through the same
                // setColor path the swatches use.
                drawableSticker.setColor(Color.parseColor(color));
                // replace hands the recoloured sticker back to the view and invalidate forces a
                // redraw; each swatch case repeats these steps.
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = img_default_r;
                break;
            // Save is allowed even with no sticker, so a plain base image can still be written.
            case R.id.ll_img_save_sticker:
                flagsave = "1";
                stickerView.setLocked(true);
                SaveImage();
                return;
            case R.id.c1:
                drawableSticker.setColor(Color.parseColor(cs1));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c1_r;
                break;
            case R.id.c10:
                drawableSticker.setColor(Color.parseColor(cs10));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c10_r;
                break;
            case R.id.c11:
                drawableSticker.setColor(Color.parseColor(cs11));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c11_r;
                break;
            case R.id.c2:
                drawableSticker.setColor(Color.parseColor(cs2));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c2_r;
                break;
            case R.id.c3:
                drawableSticker.setColor(Color.parseColor(cs3));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c3_r;
                break;
            case R.id.c4:
                drawableSticker.setColor(Color.parseColor(cs4));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c4_r;
                break;
            case R.id.c5:
                drawableSticker.setColor(Color.parseColor(cs5));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c5_r;
                break;
            case R.id.c6:
                drawableSticker.setColor(Color.parseColor(cs6));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c6_r;
                break;
            case R.id.c7:
                drawableSticker.setColor(Color.parseColor(cs7));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c7_r;
                break;
            case R.id.c8:
                drawableSticker.setColor(Color.parseColor(cs8));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c8_r;
                break;
            case R.id.c9:
                drawableSticker.setColor(Color.parseColor(cs9));
                stickerView.replace(drawableSticker);
                stickerView.invalidate();
                is_seletedvisibility();
                selected = c9_r;
                break;
            default:
                return;
        }
        selected.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        this.imageLoader = ImageLoader.getInstance();
        this.img_sticker = (ImageView) findViewById(R.id.img_sticker);
        Intent intent = getIntent();
        // Null entries are removed first so that the fallback below takes the last real path.
        LocalBaseActivity.imageArray.removeAll(Collections.singleton(null));
        if (intent.getExtras().containsKey(Constant.image_path)) {
            image_path = intent.getExtras().getString(Constant.image_path);
        } else {
            image_path = imageArray.get(imageArray.size() - 1);
        }
        Debug.e(TAG, "onCreate: img_path :" + image_path);
        // The progress indicator stays up until the base image loads or fails.
        setProgress(true);
        // Both memory and disk caching are off, so the file is decoded afresh on every load.
        Glide.with(this)
                .asBitmap()
                .load(image_path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setProgress(false);
                        img_sticker.setImageBitmap(resource);
                        // Sizing waits one second after the bitmap is set so that the ImageView
                        // has been measured, because getBitmapSize reads the measured sizes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getBitmapSize(img_sticker);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure getBitmapSize is never scheduled, so the frame keeps its
                        // layout size.
                        setProgress(false);
                    }
                });
        this.lybottomlay = (LinearLayout) findViewById(R.id.lybottomlay);
        this.stickerView = (StickerView) findViewById(R.id.sticker_view);
        // The sticker view starts unlocked; both save paths lock it before the snapshot.
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(false);
        this.stickerView.init();
        this.stickerView.setStickerListener(this.stickerListener);
        // Touches on the sticker view pass through hideAllViewTouch, which also forwards them to
        // the view.
        this.stickerView.setOnTouchListener(this.hideAllViewTouch);
        if (intent.getExtras().containsKey("sticker_path")) {
            this.stiker_path = intent.getStringExtra("sticker_path");
            Debug.e(TAG, "stiker_path: " + this.stiker_path);
            if (this.stiker_path.startsWith("file://")) {
                this.stiker_path = this.stiker_path.replace("file://", "");
            }
            Debug.e(TAG, "stiker_path: " + this.stiker_path);
            Glide.with(this)
                    .asBitmap()
                    .load(this.stiker_path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The raw bitmap is kept in sticker_bitmap alongside the sticker built
                            // from it.
                            StickerEditActivity.this.sticker_bitmap = resource;
                            initBitmapofStiker(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
        this.seekbar_adjust = (SeekBar) findViewById(R.id.seekbar_adjust);
        this.seekbar_adjust.setOnSeekBarChangeListener(this);

        flag = "0";
        flagsave = "0";
        sdCardDirectory = Environment.getExternalStorageDirectory();
        // Color.parseColor accepts #RRGGBB and #AARRGGBB; this eight-digit default has alpha 00,
        // which is fully transparent.
        this.color = "#00000000";
        this.cs1 = "#2C4A49";
        this.cs2 = "#4B2A2E";
        this.cs3 = "#4B2A41";
        this.cs4 = "#402B4A";
        this.cs5 = "#2B2B4B";
        this.cs6 = "#000000";
        this.cs7 = "#2B3B4A";
        this.cs8 = "#2C444A";
        this.cs9 = "#2B4A42";
        this.cs10 = "#493C2A";
        this.cs11 = "#470000";
        this.img_save_sticker = (ImageView) findViewById(R.id.img_save_sticker);
        this.ll_img_save_sticker = (LinearLayout) findViewById(R.id.ll_img_save_sticker);
        this.layout_main_frame = (FrameLayout) findViewById(R.id.layout_main_frame);
        this.ll_color_row_1 = (LinearLayout) findViewById(R.id.ll_color_row_1);

        this.img_default = (ImageView) findViewById(R.id.img_default);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alpha_checkered);
        this.img_default.setImageBitmap(bitmap);
        this.c1 = (TextView) findViewById(R.id.c1);
        this.c2 = (TextView) findViewById(R.id.c2);
        this.c3 = (TextView) findViewById(R.id.c3);
        this.c4 = (TextView) findViewById(R.id.c4);
        this.c5 = (TextView) findViewById(R.id.c5);
        this.c6 = (TextView) findViewById(R.id.c6);
        this.c7 = (TextView) findViewById(R.id.c7);
        this.c8 = (TextView) findViewById(R.id.c8);
        this.c9 = (TextView) findViewById(R.id.c9);
        this.c10 = (TextView) findViewById(R.id.c10);
        this.c11 = (TextView) findViewById(R.id.c11);

        this.img_default_r = (ImageView) findViewById(R.id.img_default_r);
        this.c1_r = (ImageView) findViewById(R.id.c1_r);
        this.c2_r = (ImageView) findViewById(R.id.c2_r);
        this.c3_r = (ImageView) findViewById(R.id.c3_r);
        this.c4_r = (ImageView) findViewById(R.id.c4_r);
        this.c5_r = (ImageView) findViewById(R.id.c5_r);
        this.c6_r = (ImageView) findViewById(R.id.c6_r);
        this.c7_r = (ImageView) findViewById(R.id.c7_r);
        this.c8_r = (ImageView) findViewById(R.id.c8_r);
        this.c9_r = (ImageView) findViewById(R.id.c9_r);
        this.c10_r = (ImageView) findViewById(R.id.c10_r);
        this.c11_r = (ImageView) findViewById(R.id.c11_r);

        // Starts with only the default marker shown, matching the transparent default colour.
        is_seletedvisibility();
        this.img_default_r.setVisibility(View.VISIBLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#212121"));

        ((GradientDrawable) this.c1.getBackground()).setColor(Color.parseColor(this.cs1));
        ((GradientDrawable) this.c2.getBackground()).setColor(Color.parseColor(this.cs2));
        ((GradientDrawable) this.c3.getBackground()).setColor(Color.parseColor(this.cs3));
        ((GradientDrawable) this.c4.getBackground()).setColor(Color.parseColor(this.cs4));
        ((GradientDrawable) this.c5.getBackground()).setColor(Color.parseColor(this.cs5));
        ((GradientDrawable) this.c6.getBackground()).setColor(Color.parseColor(this.cs6));
        ((GradientDrawable) this.c7.getBackground()).setColor(Color.parseColor(this.cs7));
        ((GradientDrawable) this.c8.getBackground()).setColor(Color.parseColor(this.cs8));
        ((GradientDrawable) this.c9.getBackground()).setColor(Color.parseColor(this.cs9));
        ((GradientDrawable) this.c10.getBackground()).setColor(Color.parseColor(this.cs10));
        ((GradientDrawable) this.c11.getBackground()).setColor(Color.parseColor(this.cs11));

        this.img_default.setOnClickListener(this);
        this.c1.setOnClickListener(this);
        this.c2.setOnClickListener(this);
        this.c3.setOnClickListener(this);
        this.c4.setOnClickListener(this);
        this.c5.setOnClickListener(this);
        this.c6.setOnClickListener(this);
        this.c7.setOnClickListener(this);
        this.c8.setOnClickListener(this);
        this.c9.setOnClickListener(this);
        this.c10.setOnClickListener(this);
        this.c11.setOnClickListener(this);

        this.ll_img_save_sticker.setOnClickListener(this);

        // The colour row is shown only when the isTattooAPP preference is true; since it defaults
        // to false, the row stays hidden unless that preference is set.
        if (Utils.getPref(getActivity(), "isTattooAPP", Boolean.FALSE)) {
            this.ll_color_row_1.setVisibility(View.VISIBLE);
        } else {
            this.ll_color_row_1.setVisibility(View.GONE);
        }


        // startLoadAdd runs with the adLayout container only when Utils reports a connection.
        if (Utils.isInternetConnected(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * The progress value is passed unchanged as the sticker's alpha, where 255 is the opaque value
     * set when the sticker was added; for example, a progress of 128 draws it at about half
     * opacity. flagsave is set even before any sticker exists.
     */
    public void onProgressChanged(SeekBar seekBar, int opacity, boolean fromUser) {
        flagsave = "1";
        if (drawableSticker == null) {
            return;
        }
        drawableSticker.setAlpha(opacity);
        stickerView.replace(drawableSticker);
        stickerView.invalidate();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * One centred LayoutParams object is shared by the frame, the base image and the sticker view.
     * All three therefore cover the same fitted rectangle, and the saved snapshot keeps the
     * photo's proportions.
     */
    public void resizeAllImageView(int width, int height) {
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(width, height);
        layoutparams.gravity = Gravity.CENTER;
        this.layout_main_frame.setLayoutParams(layoutparams);
        this.img_sticker.setLayoutParams(layoutparams);
        this.stickerView.setLayoutParams(layoutparams);
    }

    /**
     * Counterpart of hideAllView, called when a touch on the sticker view is released.
     */
    public void showAllView() {
        lybottomlay.setVisibility(View.VISIBLE);
    }
}
