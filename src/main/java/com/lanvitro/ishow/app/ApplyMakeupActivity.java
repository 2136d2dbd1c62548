/*
 * Lets the user apply one kind of cosmetic (brow, lash, shadow, iris, blush or lip) to the faces
 * in a photo and save the result. The launching intent supplies the region, a range of style ids,
 * the face to edit, the image path, and the landmark points of every face as one flat list plus a
 * per-face size list. initData splits those points, loads the image with Glide, builds a Makeup
 * per face, and fills the style grid. Picking a style sets the textures and colors arrays and
 * moves the seekbar, and each seekbar change runs applyCosmestic on the current face's Makeup and
 * redisplays the image. Save writes that face's bitmap to a file and broadcasts the path; reset
 * reloads the original image for the current face.
 */
package com.lanvitro.ishow.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.girl.photo.editor.free.R;
import com.ortiz.touchview.TouchImageView;
import com.lanvitro.ishow.adapter.StyleAdapter;
import com.lanvitro.ishow.makeup.Makeup;
import com.lanvitro.ishow.util.BitmapUtils;
import com.lanvitro.ishow.util.ColorUtils;
import com.lanvitro.ishow.util.Compatibility;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.MathUtils;
import com.lanvitro.ishow.util.Utils;
import com.lanvitro.ishow.util.FileUtils;

import model.StyleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the editing state for one screen: the region chosen by the caller, the resource ids and
 * colors of the selected style, the index of the face being edited, and one Makeup per face. The
 * style grid and the seekbar are the only inputs that change that state.
 */
public class ApplyMakeupActivity extends LocalBaseActivity implements View.OnClickListener {
    /**
     * Chooses whether the grid offers textures or color swatches; option is only assigned at its
     * declaration, so the lip region check in applyStyle and updateCosmeticContent is what routes
     * lips to the color path.
     */
    private static final int OPTION_TEXTURE = 0;
    private static final int OPTION_COLOR = 1;

    //ROI region
    private static final int REGION_EYE_BROW = 0;
    /**
     * Region values double as row indexes into ROI_COLORS; indexes 5 and 7 get no array in
     * initRegionColorArray, so REGION_COUNT is 8 only to leave room for REGION_LIP at 6.
     */
    private static final int REGION_EYE_LASH = 1;
    private static final int REGION_EYE_SHADOW = 2;
    private static final int REGION_IRIS = 3;
    private static final int REGION_BLUSH = 4;
    private static final int REGION_LIP = 6;
    private static final int REGION_COUNT = 8;
    private final static String TAG = "ApplyMakeupActivity";
    /**
     * One color table per region, loaded from array resources; selectColor and the color grid read
     * rows by region.
     */
    private final int[][] ROI_COLORS = new int[REGION_COUNT][];
    /**
     * Gate for the seekbar listener: slider moves before a style has been applied do nothing,
     * because textures and colors may not yet match the region.
     */
    boolean selected_texture = false;
    /**
     * points[f] holds the landmark points of face f; points.length is the face count and decides
     * whether the display merges faces.
     */
    PointF[][] points;
    Dialog dialogspinner;
    private TouchImageView iv_image;
    private int region;
    /**
     * Drawable ids of the selected style, as set by selectTexture: one entry for brow, lash and
     * blush, two for iris, three for eye shadow.
     */
    private int[] textures = {};
    /**
     * ARGB values of the selected color: three entries for eye shadow, one for every other region.
     */
    private int[] colors = {};      // this is color array
    private int option = OPTION_TEXTURE;
    private ConstraintLayout layout_main_frame;

    boolean isEdited = false;
    /**
     * Inclusive range of style ids from the intent; for texture styles they are drawable ids, for
     * lips they index the lip color table.
     */
    private int idStart, idStop;
    /**
     * Indexed like points, so makeup.get(current_face) is the face that edits and saves use.
     */
    private List<Makeup> makeup = new ArrayList<>();
    private int current_face = 0;
    LinearLayout ll_styles, ll_img_save_sticker, ll_adjustSeekbar, ll_reset_adjustment;
    /**
     * Items backing the style grid; the static StyleAdapter.row_index names the selected entry.
     */
    ArrayList<StyleItem> aryStyle = new ArrayList<>();
    private RecyclerView rv_style;
    /**
     * Plain file path of the source image, kept so reset can reload it.
     */
    String initial_image;
    StyleAdapter styleAdapter;
    private SeekBar seekbar_adjust;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_makeup);
        iv_image = findViewById(R.id.image);
        seekbar_adjust = findViewById(R.id.seekbar_adjust);
        rv_style = findViewById(R.id.rv_style);
        ll_styles = findViewById(R.id.styles);
        ll_img_save_sticker = findViewById(R.id.ll_img_save_sticker);
        ll_adjustSeekbar = findViewById(R.id.ll_adjustSeekbar);
        ll_reset_adjustment = findViewById(R.id.ll_reset_adjustment);
        layout_main_frame = findViewById(R.id.layout_main_frame);
        // Any exception while reading extras or starting the load closes the screen; finish only
        // requests closing, so the setup below still runs.
        try {
            initData();
        } catch (Exception e) {
            Debug.e(TAG, "onCreate_exception: " + e.getMessage());
            e.printStackTrace();
            finish();
        }
        // The grid it feeds is filled later, from the image-load callback through
        // updateCosmeticContent.
        styleAdapter = new StyleAdapter(getActivity());

        // Five style tiles per row.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(this, 5);
        rv_style.setLayoutManager(mLayoutManager1);
        rv_style.setItemAnimator(new DefaultItemAnimator());
        rv_style.setAdapter(styleAdapter);
        ll_reset_adjustment.setOnClickListener(this);
        ll_img_save_sticker.setOnClickListener(this);
        seekbar_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                try {
                    if (selected_texture) {
                        // Normalizes the slider to 0..1; with a max of 100, progress 50 gives 0.5.
                        float progress = (float) i / seekBar.getMax();
                        Debug.e(TAG, "onProgressChanged: " + progress);
                        // A fresh logger per change, so the split dumped in applyseekbarValue
                        // times only this application.
                        TimingLogger timings = new TimingLogger(TAG, "makeup");
                        applyseekbarValue(progress, timings);
                    }
                } catch (Exception e) {
                    Debug.e(TAG, "Exception in progress change- " + e.getMessage());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        styleAdapter.setOnItemClickListener(new StyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                processAd();
                rotateAd();
                applyStyle(postion);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // isEdited is set by applyStyle and cleared by reset, so back asks about saving only after
        // an unreset edit.
        if (isEdited) {
            ShowSaveChangesDialog();
        } else
            super.onBackPressed();
    }

    /**
     * Moves the grid highlight from StyleAdapter.row_index to position, then takes the color path
     * (lips, or the color option) or the texture path. Both paths change the seekbar, and the
     * listener then renders the style. Because the initial applyStyle(0) from
     * updateCosmeticContent also sets isEdited, back after loading already offers to save.
     */
    private void applyStyle(int position) {
        Debug.e(TAG, "Apply style- " + position);
        try {
            isEdited = true;
            Debug.e(TAG, "onItemClick: " + StyleAdapter.row_index + " " + aryStyle);
            if (aryStyle != null) {
                int progressBefore = seekbar_adjust.getProgress();
                // row_index is static on StyleAdapter, so the old highlight is cleared before
                // row_index is overwritten.
                aryStyle.get(StyleAdapter.row_index).selected = false;
                styleAdapter.notifyItemChanged(StyleAdapter.row_index);
                StyleAdapter.row_index = position;
                aryStyle.get(position).selected = true;
                styleAdapter.notifyItemChanged(position);
                rv_style.smoothScrollToPosition(position);
                // makeup_model.position is what selectColor and selectTexture index with: i -
                // idStart for texture items, i itself for lip items.
                StyleItem makeup_model = aryStyle.get(position);
                // Lips have no texture, so they always take this branch; only the color changes
                // and textures keep their last value.
                if (region == REGION_LIP || option == OPTION_COLOR) {
                    ll_adjustSeekbar.setVisibility(View.VISIBLE);
                    selected_texture = true;
                    selectColor(region, makeup_model.position);
                    updateView(makeup_model.position);
                    if (seekbar_adjust != null) {
                        // Sets 40 to 60 percent of max, which fires onProgressChanged and applies
                        // the style.
                        randomProgress(seekbar_adjust);
                    }
                } else if (option == OPTION_TEXTURE) {
                    selected_texture = true;
                    selectTexture(region, makeup_model.position);
                    updateView(makeup_model.position);
                }
                // setProgress with an unchanged value does not fire onProgressChanged, so the
                // style is applied here directly; without this call, a random value equal to the
                // old one would leave the image unchanged.
                if (seekbar_adjust.getProgress() == progressBefore)
                    applyseekbarValue((float) progressBefore / seekbar_adjust.getMax(), new TimingLogger(TAG, "makeup"));
            }
        } catch (Exception e) {
            Debug.e(TAG, "Exception- " + e.getMessage());
        }
    }

    /**
     * Applies the current textures and colors to the current face at strength amount (0..1) and
     * shows the result. Brows remap a nonzero amount from percent p to (p - 1) * 60 / 99 + 40 in
     * integer math, so p = 1 gives 0.40, p = 50 gives 0.69 (2940 / 99 = 29, plus 40) and p = 100
     * gives 1.00. Brows therefore never go below 0.4 unless the slider is at zero.
     */
    private void applyseekbarValue(float amount, TimingLogger timings) {
        Debug.e(TAG, "onProgressChanged: " + amount);
        if (region == REGION_EYE_BROW) {
            if (amount != 0) {
                Debug.e(TAG, "onProgressChanged: REGION_EYE_BROW");
                int amount_1 = (int) (amount * 100);
                amount_1 = (amount_1 - 1) * 60 / 99 + 40;
                amount = amount_1 / 100.0f;
            }
        }
        try {

            if (amount >= 0) {
                // applyCosmestic updates the current face's Makeup in place; the display below
                // reads its bitmap afterwards.
                applyCosmestic(this, makeup.get(current_face), region, textures, colors, amount);
                timings.addSplit("applyCosmestic");
                timings.dumpToLog();
                RequestBuilder<Bitmap> apply;
                // With several faces, a mutable ARGB_8888 copy of the edited face's bitmap goes to
                // mergeFaces together with every face's points and the current index, and the
                // returned bitmap is displayed; with one face the Makeup bitmap is shown as is.
                if (points.length > 1) {
                    Bitmap bitmap = makeup.get(current_face).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap finalBitmap = makeup.get(current_face).mergeFaces(points, current_face, bitmap);
                    // Disk and memory caching are off, so each load uses the bitmap just produced
                    // rather than an earlier cached result.
                    apply = Glide.with(this)
                            .asBitmap()
                            .load(finalBitmap)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);

                } else {
                    apply = Glide.with(this)
                            .asBitmap()
                            .load(makeup.get(current_face).getBitmap())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true);
                }
                apply.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Debug.e("TAG","getResizedBitmap: my11__");
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        // Only images larger than 5000 pixels on both sides are scaled down to the
                        // screen width before display.
                        if (w > 5000 && h > 5000) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = displaymetrics.widthPixels;
                            Bitmap bitmap = getResizedBitmap(resource, width);
                        if (bitmap == null)
                            return;
                        try {
                            iv_image.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        }
                    }  else {
                        try {
                            iv_image.setImageBitmap(resource);
                        } catch (Exception e) {
                        }
                    }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a one-element array holding textureResId, reusing value when it already has exactly
     * one slot and allocating otherwise. Reuse writes into the caller's array, so any other holder
     * of it sees the new value. Example: {A} becomes the same array holding B; a three-element
     * shadow array is replaced by a new {B}.
     */
    private static int[] dodgeArrayAllocation(int[] value, int textureResId) {
        int[] result;
        if (value != null && value.length == 1) {
            result = value;
            result[0] = textureResId;
        } else {
            result = new int[]{textureResId};
        }
        return result;
    }

    /**
     * Inclusive on both ends: getRandom(0, 5) returns 0 through 5.
     */
    private int getRandom(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Scales so the longer side becomes maxSize, keeping the aspect ratio, but only when both
     * sides exceed 5000; otherwise it returns the input bitmap itself. Example: 6000 x 8000 with
     * maxSize 1080 gives a ratio of 0.75, so the result is 810 x 1080.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width>5000 && height>5000) {

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            height = (int) (maxSize / bitmapRatio);
            Debug.e("TAG","getResizedBitmap: 11__"+maxSize+":__"+height);
            width = maxSize;
        } else {
            width = (int) (maxSize * bitmapRatio);
            Debug.e("TAG","getResizedBitmap: 22__"+width+":__"+maxSize);
            height = maxSize;
        }
            Debug.e("TAG","getResizedBitmap: 33__"+width+":__"+height);
           return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    /**
     * Loads the color table for each region from its array resource into ROI_COLORS.
     */
    private final void initRegionColorArray(@NonNull Resources resources) {
        ROI_COLORS[REGION_EYE_BROW] = ColorUtils.obtainColorArray(resources, R.array.eye_brow_colors);
        ROI_COLORS[REGION_EYE_LASH] = ColorUtils.obtainColorArray(resources, R.array.eye_lash_colors);
        ROI_COLORS[REGION_EYE_SHADOW] = ColorUtils.obtainColorArray(resources, R.array.eye_shadow_colors);
        ROI_COLORS[REGION_IRIS] = ColorUtils.obtainColorArray(resources, R.array.iris_colors);
        ROI_COLORS[REGION_BLUSH] = ColorUtils.obtainColorArray(resources, R.array.blush_colors);
        ROI_COLORS[REGION_LIP] = ColorUtils.obtainColorArray(resources, R.array.lip_colors);
    }

    private static void randomProgress(SeekBar seekBar) {
        int max = seekBar.getMax();
        // Bounds are (int)(max * 0.4) and (int)(max * 0.6); with a max of 100 they are 40 and 60.
        int progress = MathUtils.random((int) (max * 0.4f), (int) (max * 0.6f));
        Debug.e(TAG, "785 - progress value- " + progress);
        seekBar.setProgress(progress);
    }

    /**
     * Reads the intent extras, resolves the image path, splits the landmark points per face, and
     * starts an async image load whose callback builds the Makeup objects and the grid. The path
     * comes from the Constant.image_path extra, otherwise from the last entry of
     * LocalBaseActivity.imageArray.
     */
    void initData() {
        initRegionColorArray(getResources());
        idStart = getIntent().getIntExtra("idStart", 0);
        idStop = getIntent().getIntExtra("idStop", 0);
        region = getIntent().getIntExtra("region", 0);
        current_face = getIntent().getIntExtra("current_face", 0);
        if (getIntent().getExtras().containsKey(Constant.image_path)) {
            initial_image = getIntent().getExtras().getString(Constant.image_path);
        } else if (LocalBaseActivity.imageArray != null) {
            initial_image = LocalBaseActivity.imageArray.get(LocalBaseActivity.imageArray.size() - 1);
        }

        Debug.e(TAG, "onCreate: img_path :" + initial_image);
        if (initial_image.startsWith("file://")) {
            initial_image = initial_image.replace("file://", "");
        }
        // Shows progress until the load callback or the failure callback clears it.
        setProgress(true);
        if (initial_image != null && !initial_image.isEmpty()) {
            Debug.e(TAG, new File(initial_image).exists() ? "789 1 Image is exit" : "789 1 Image is not exit");
            ArrayList<PointF> arr = getIntent().getParcelableArrayListExtra("points");
            ArrayList<Integer> array_sizes = (ArrayList<Integer>) getIntent().getSerializableExtra("array_sizes");
            Debug.e("initData: faces 222 ", arr.size() + " " + array_sizes.size());
            // Example: array_sizes [3, 2] with 5 points gives points[0] = arr[0..2] and points[1]
            // = arr[3..4]; k holds the start offset of the next face.
            points = new PointF[array_sizes.size()][];
            int k = 0;

            try {
                // the points of all faces come in one list, split it by the per-face sizes
                for (int j = 0; j < array_sizes.size(); j++) {
                    ArrayList<PointF> pts = new ArrayList<>();
                    for (int i = k; i < k + array_sizes.get(j); i++) {
                        pts.add(arr.get(i));
                    }
                    k += pts.size();
                    points[j] = pts.toArray(new PointF[array_sizes.get(j)]);
                }
                Glide.with(this)
                        .asBitmap()
                        .load(initial_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                setProgress(false);
                                // With no faces there is nothing to edit, so the screen closes
                                // after a message.
                                if (points.length <= 0) {
                                    Toast.makeText(getApplicationContext(), R.string.no_face_detected, Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Debug.e(TAG, "faces_detected : " + points.length);
                                    PointF[] facial_points;
                                    try {
                                        // Face 0's Makeup is built first because the merge below
                                        // uses makeup.get(0); if its constructor throws, nothing
                                        // is added and the merge throws into the outer catch.
                                        facial_points = points[0];
                                        Makeup maku = new Makeup(resource, facial_points);
                                        makeup.add(maku);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        if (points.length > 1) {
                                            Debug.e("TAG","getResizedBitmap: my00__");
                                            Bitmap bitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                            Bitmap finalBitmap = makeup.get(0).mergeFaces(points, current_face, bitmap);
                                            Debug.e("TAG","getResizedBitmap: my11__");
                                            int w = finalBitmap.getWidth();
                                            int h = finalBitmap.getHeight();
                                            // Same 5000-pixel rule as in applyseekbarValue,
                                            // applied to the merged bitmap.
                                            if (w > 5000 && h > 5000) {
                                            DisplayMetrics displaymetrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                            int width = displaymetrics.widthPixels;
                                                Bitmap bitmap2 = getResizedBitmap(finalBitmap, width);
                                            if (bitmap2 != null) {
                                                try {
                                                    iv_image.setImageBitmap(bitmap2);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            try {
                                                iv_image.setImageBitmap(finalBitmap);
                                            } catch (Exception e) {
                                            }
                                        }
                                        } else {
                                            Debug.e("TAG","getResizedBitmap: my11__");
                                            int w = resource.getWidth();
                                            int h = resource.getHeight();
                                            if (w > 5000 && h > 5000) {
                                            DisplayMetrics displaymetrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                            int width = displaymetrics.widthPixels;
                                                Bitmap bitmap = getResizedBitmap(resource, width);
                                            if (bitmap != null) {
                                                try {
                                                    iv_image.setImageBitmap(bitmap);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            try {
                                                iv_image.setImageBitmap(resource);
                                            } catch (Exception e) {
                                            }
                                        }
                                        }
                                        // Builds the Makeup of every face after the first from the
                                        // same source bitmap, after display; a face whose
                                        // constructor throws is skipped, which shifts the later
                                        // indexes.
                                        for (int i = 0; i < points.length; i++) {
                                            facial_points = points[i];
                                            if (i > 0) {
                                                try {
                                                    Makeup mak = new Makeup(resource, facial_points);
                                                    makeup.add(mak);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                    // Starts from color 0 of the region; updateCosmeticContent
                                    // ends with applyStyle(0), so the first style is applied as
                                    // soon as the image loads.
                                    selectColor(region, 0);
                                    updateCosmeticContent(region, option);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed decode ends the screen, since nothing can be edited.
                                setProgress(false);
                                finish();
                            }
                        });
            } catch (Exception e) {
            }
            // Ads are requested only when a connection is available.
            if (Utils.isInternetConnected(getActivity()))
                startLoadAdd(R.id.adLayout);
        } else {
            finish();
        }
    }

    /**
     * Sets textures from the style position and moves the seekbar. Ids are computed as a base
     * drawable plus an offset, which needs each region's drawables to have consecutive resource
     * ids. The unknown-region exception is caught and logged here, leaving textures unchanged.
     */
    private void selectTexture(int region, int position) {
        try {
            ll_adjustSeekbar.setVisibility(View.VISIBLE);
            switch (region) {
                case REGION_EYE_BROW: {
                    textures = dodgeArrayAllocation(textures, R.drawable.eye_brow_1 + position);
                    randomProgress(seekbar_adjust);
                    break;
                }
                case REGION_EYE_LASH: {
                    textures = dodgeArrayAllocation(textures, R.drawable.eye_lash_1 + position);
                    randomProgress(seekbar_adjust);
                    break;
                }
                case REGION_IRIS: {
                    // Two drawables per iris style: position 1 gives iris_color_1 + 2 and + 3.
                    position *= 2;
                    textures = new int[]{R.drawable.iris_color_1 + position,
                            R.drawable.iris_color_1 + position + 1};
                    // Iris strength starts at 0 to 5 of the slider, not at 40 to 60 percent.
                    seekbar_adjust.setProgress(getRandom(0, 5));
                    break;
                }
                case REGION_EYE_SHADOW: {
                    Debug.e(TAG, "selectTexture: REGION_EYE_SHADOW");
                    // Three drawables per shadow style: position 2 gives eye_shadow_1 + 6, + 7 and
                    // + 8.
                    position *= 3;
                    textures = new int[]{R.drawable.eye_shadow_1 + position,
                            R.drawable.eye_shadow_1 + position + 1,
                            R.drawable.eye_shadow_1 + position + 2};
                    randomProgress(seekbar_adjust);
                    break;
                }
                case REGION_BLUSH: {
                    // Blush stores the style position itself, not a drawable id; applyBlush
                    // receives it as textures[0].
                    textures = dodgeArrayAllocation(textures, position);
                    randomProgress(seekbar_adjust);
                    break;
                }
                case REGION_LIP: {
                    break;
                }
                default:
                    throw new UnsupportedOperationException("not implemented yet");
            }
        } catch (UnsupportedOperationException e) {
            Debug.e(TAG, "785 UnsupportedOperationException- " + e.getMessage());
        }
    }

    /**
     * Sets colors from row position of the region's color table. Shadow takes three neighbours
     * starting at position (not position * 3), so position 2 uses colors 2, 3 and 4. An index past
     * the table throws, is logged, and leaves colors unchanged.
     */
    private void selectColor(int region, int position) {
        try {
            final int[] colorArray = ROI_COLORS[region];
            boolean setSingle = true;
            int value = colorArray[position];
            switch (region) {
                case REGION_EYE_BROW: {
                    break;
                }
                case REGION_EYE_LASH: {
                    break;
                }
                case REGION_IRIS: {
                    break;
                }
                case REGION_EYE_SHADOW: {
                    colors = new int[]{colorArray[position], colorArray[position + 1], colorArray[position + 2]};
                    setSingle = false;
                    break;
                }
                case REGION_BLUSH: {
                    // Forces blush to alpha 0x80, so any table color is drawn at about half
                    // opacity.
                    value = (value & 0x00FFFFFF) | 0x80000000;
                    break;
                }
                case REGION_LIP: {
                    // Quarters the lip color's alpha: 0xFF becomes 0x3F (255 >> 2 = 63).
                    value = (value & 0x00FFFFFF) | ((Color.alpha(value) >> 2) << 24);
                    break;
                }
            }
            if (setSingle) {
                colors = dodgeArrayAllocation(colors, value);
            }
        } catch (Exception e) {
            Debug.e(TAG, "9696 Exception is- " + e.getMessage());
        }
    }


    /**
     * Applies one region's cosmetic to makeup at the given strength. Textures are decoded from
     * resources on every call, so each slider step decodes them again; iris uses default decode
     * options while brow, lash and shadow pass BitmapUtils.OPTION_A8. Lash and blush read
     * textures[0] and colors[0] without length checks, so an empty array throws to the caller's
     * catch, as does an unknown region.
     */
    public void applyCosmestic(Context context, Makeup makeup, int region, int[] textures, int[] colors, float amount) {
        switch (region) {
            case REGION_EYE_BROW:
                if (colors.length > 0 && textures.length > 0) {
                    Bitmap texture0 = BitmapFactory.decodeResource(context.getResources(), textures[0], BitmapUtils.OPTION_A8);
                    Debug.e("TAG Makeup Eye brow", " textures- " + texture0 + " color- " + colors[0] + " amount- " + amount);
                    makeup.applyEyeBrow(texture0, colors[0], amount);
                }
                break;
            case REGION_EYE_LASH:
                Debug.e(TAG, "applyCosmestic: REGION_EYE_LASH");
                makeup.applyEyeLash(BitmapFactory.decodeResource(context.getResources(), textures[0], BitmapUtils.OPTION_A8), colors[0], amount);
                break;
            case REGION_IRIS:
                if (textures.length > 0) {
                    makeup.applyIris(BitmapFactory.decodeResource(context.getResources(), textures[0]), amount);
                }
                break;
            case REGION_EYE_SHADOW:
                Bitmap[] eye_shadow_texture = new Bitmap[textures.length];
                for (int i = 0, size = eye_shadow_texture.length; i < size; i++) {
                    eye_shadow_texture[i] = BitmapFactory.decodeResource(context.getResources(), textures[i], BitmapUtils.OPTION_A8);
                }
                makeup.applyEyeShadow(eye_shadow_texture, colors, amount);
                break;
            case REGION_BLUSH:
                if (colors.length > 0 && textures.length > 0) {
                    Debug.e("TAG Makeup Blush", " textures- " + textures[0] + " color- " + colors[0] + " amount- " + amount);
                }
                makeup.applyBlush(textures[0], colors[0], amount);
                break;
            case REGION_LIP:
                if (colors.length > 0) {
                    makeup.applyLip(colors[0], amount);
                }
                break;
            default:
                throw new UnsupportedOperationException("not implemented yet");
        }
    }

    /**
     * Rebuilds the grid for the region and option, then applies the first item. The lip and color
     * branches make swatch items; the texture branch makes drawable items whose positions are
     * 0-based. Example: idStart 100 and idStop 104 give five items with positions 0 to 4 and
     * drawableId 100 to 104. The second addAll argument is true for swatch lists and false for
     * drawable lists.
     */
    private void updateCosmeticContent(int region, final int option) {
        try {
            // fills the style list for the current region and option
            ll_styles.removeAllViews();
            aryStyle.clear();
            if (region == REGION_LIP) {
                int[] colorArray = ROI_COLORS[REGION_LIP];
                // Lip ids index the lip color table directly, so idStop must be below its length
                // or the exception is logged and the grid stays unfilled.
                for (int i = idStart; i <= idStop; i++) {
                    StyleItem model = new StyleItem();
                    model.id = i;
                    model.position = i;
                    model.color = colorArray[i];
                    model.selected = false;
                    aryStyle.add(model);
                }
                Debug.e(TAG, "1 true aryStyle- " + aryStyle.toString());
                if (aryStyle.size() > 0) {
                    rv_style.setVisibility(View.VISIBLE);
                    styleAdapter.addAll(aryStyle, true);
                } else {
                    rv_style.setVisibility(View.GONE);
                }
            } else if (option == OPTION_TEXTURE) {
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = idStart; i <= idStop; i++) {
                    StyleItem model = new StyleItem();
                    model.id = i - idStart;
                    model.position = i - idStart;
                    model.drawableId = i;
                    model.selected = false;
                    aryStyle.add(model);
                }
                if (colors == null) {
                    selectColor(region, 0);
                }
                Debug.e(TAG, "2 false aryStyle- " + aryStyle.toString());
                if (aryStyle.size() > 0) {
                    rv_style.setVisibility(View.VISIBLE);
                    styleAdapter.addAll(aryStyle, false);
                } else {
                    rv_style.setVisibility(View.GONE);
                }
            } else if (option == OPTION_COLOR) {
                final Drawable circleDrawable = Compatibility.getDrawable(this, R.drawable.circle);
                int[] colorArray = ROI_COLORS[region];
                for (int i = 0; i < colorArray.length; i++) {
                    StyleItem model = new StyleItem();
                    model.id = i;
                    model.position = i;
                    model.color = colorArray[i];
                    model.selected = false;
                    aryStyle.add(model);
                }
                Debug.e(TAG, "3 true aryStyle- " + aryStyle.toString());
                if (aryStyle.size() > 0) {
                    rv_style.setVisibility(View.VISIBLE);
                    styleAdapter.addAll(aryStyle, true);
                } else {
                    rv_style.setVisibility(View.GONE);
                }
                if (textures == null) {
                    selectTexture(region, 0);
                }
            }
            Debug.e(TAG, "updateCosmeticContent_000: " + aryStyle.size() + " " + StyleAdapter.row_index);
            // row_index is static and may still point past a shorter list from an earlier screen;
            // resetting it keeps applyStyle from indexing out of range when it clears the old
            // highlight.
            if ((aryStyle.size() > 0) && StyleAdapter.row_index >= aryStyle.size()) {
                StyleAdapter.row_index = 0;
            }
            applyStyle(0);
        } catch (Exception e) {
            Debug.e(TAG, "98985 Exception- " + e.getMessage());
        }
    }


    /**
     * Highlights the view whose id equals selectedStyle and clears the others. Ids run from 0 to
     * idStop - idStart - 1, since the loop excludes idStop; ids with no view in the layout are
     * skipped.
     */
    public void updateView(int selectedStyle) {
        //select style views
        try {
            for (int i = idStart; i < idStop; i++) {
                View view = findViewById(i - idStart);
                if (view != null) {
                    Drawable background2;
                    if (selectedStyle == i - idStart) {
                        view.setForeground(getResources().getDrawable(R.drawable.select_right));
                        background2 = new ColorDrawable(ContextCompat.getColor(this, R.color.bg_dashboard_border_first));
                    } else {
                        view.setForeground(new ColorDrawable(Color.TRANSPARENT));
                        background2 = new ColorDrawable(Color.TRANSPARENT);
                    }
                    view.setBackground(background2);
                }
            }
        } catch (Resources.NotFoundException e) {
            Debug.e(TAG, "798 NotFoundException- " + e.getMessage());
        }
    }

    /**
     * On a background thread, writes the current face's Makeup bitmap to a file named after the
     * imageArray size and broadcasts its path under ACTION_DASH with key url_path. Nothing is
     * written when imageArray is null or empty, and the screen is closed in either case.
     */
    private void SaveImage() {
        processAd();
        rotateAd();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LocalBaseActivity.imageArray != null && LocalBaseActivity.imageArray.size() != 0) {
                        Bitmap bitmaps = makeup.get(current_face).getBitmap();
                        String fullImage = FileUtils.SaveFinalEffectImage(getApplicationContext(), bitmaps, String.valueOf(imageArray.size()));
                        Debug.e("TAG", "onClick23232" + fullImage);

                        Bundle b = new Bundle();
                        b.putString("url_path", fullImage);
                        Intent intent = new Intent();
                        intent.setAction("ACTION_DASH");
                        intent.putExtras(b);
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {

                }

                finish();


            }
        }).start();


    }

    /**
     * Asks whether to keep the edits: close only dismisses, save dismisses then saves and closes,
     * exit closes without saving. The local dialogspinner hides the field of the same name.
     */
    public void ShowSaveChangesDialog() {
        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            LayoutInflater li = getLayoutInflater();
            View dialog_removebg = li.inflate(R.layout.dialog_save_change_2, null);
            TextView dialog_title = dialog_removebg.findViewById(R.id.tvTitleText);
            dialog_title.setTypeface(Utils.getBold(getActivity()));
            ImageView iv_close = dialog_removebg.findViewById(R.id.iv_close_dialog);
            TextView txt_save = dialog_removebg.findViewById(R.id.txt_save);
            TextView txt_exit = dialog_removebg.findViewById(R.id.txt_exit);
            dialogspinner.setContentView(dialog_removebg);
            dialogspinner.show();
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogspinner != null) {
                        dialogspinner.dismiss();
                    }
                }
            });
            txt_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogspinner != null) {
                        dialogspinner.dismiss();
                    }
                    SaveImage();
                    finish();

                }
            });
            txt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processAd();
                    rotateAd();
                    if (dialogspinner != null) {
                        dialogspinner.dismiss();
                    }
                    finish();


                }
            });
        }


    }

    /**
     * Handles the save and reset buttons. Reset sets the slider to 0, which applies strength 0
     * through the listener once a style has been picked. It then reloads the original image,
     * replaces the current face's Makeup with one built from that image and the face's points, and
     * shows the original image even when there are several faces.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_img_save_sticker) {
            SaveImage();
        } else if (v == ll_reset_adjustment) {
            processAd();
            rotateAd();
            try {
                seekbar_adjust.setProgress(0);
                RequestBuilder<Bitmap> apply = Glide.with(this)
                        .asBitmap()
                        .load(initial_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);

                apply.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setProgress(false);
                        PointF[] fcs = points[current_face];
                        try {
                            makeup.set(current_face, new Makeup(resource, fcs));
                        } catch (Exception e) {
                        }
                        if (resource != null) {
                            try {
                                iv_image.setImageBitmap(resource);
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } catch (Exception e) {
                Debug.e(TAG, "reset_Exception " + e.getMessage());
                e.printStackTrace();
            }
            // Cleared right away, before the reload finishes, so back just after reset does not
            // ask about saving.
            isEdited = false;
        }
    }


}
