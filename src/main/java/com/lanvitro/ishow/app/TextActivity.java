/*
 * Hosts the screen that puts one editable text sticker over a picture and saves the result.
 * onCreate loads the picture named in the launching intent with Glide, wires the palettes, sliders
 * and buttons, and adds a "Type Here" sticker. Every edit then follows the same path: change a
 * field such as the colour, shadow or typeface, apply it to textSticker, resize it, and hand it
 * back to stickerView with replace() and invalidate(). Saving captures layout_main_frame to a
 * bitmap, writes it through FileUtils and returns its path as the activity result once the ad
 * callback fires. The static flags let other code see whether this screen is alive and whether the
 * font size was changed.
 */
package com.lanvitro.ishow.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.adapter.ColorAdapter;
import com.lanvitro.ishow.adapter.FontAdapter;
import com.lanvitro.ishow.stickerview.StickerView;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import sticker.Sticker;
import sticker.TextSticker;
import model.ColorItem;
import model.FontItem;
import permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps one TextSticker in textSticker at a time; the listeners below assume it exists, so any
 * edit that arrives before addSticker runs reaches a null sticker.
 */
public class TextActivity extends LocalBaseActivity {
    File file;
    Activity activity;
    Context context;
    private EditText edtext_change;
    private ImageLoader imageLoader;
    private LinearLayout lyEditText;
    private LinearLayout ll_img_save;

    Gallery fontGallery;
    private ImageView img_sticker;

    private StickerView stickerView;
    private FrameLayout layout_main_frame;

    ImageView img_save, img_textStyle, img_textColor, img_font, img_addText;
    ImageView img_textColor_back, img_textStyle_back, img_font_back, img_addText_back, img_normal_bold_font_back;
    ImageView img_singleColor, img_singleColor_seleted;
    ImageView img_multiColor_seleted, img_multiColor;

    LinearLayout allLayout;

    LinearLayout fontLayout, colorLayout, textStyleLayout;

    LinearLayout ll_img_font, ll_img_textColor, ll_img_textStyle, ll_img_normal_bold_font;
    LinearLayout ll_Add_text;

    ArrayList<FontItem> font_data = new ArrayList<FontItem>();

    FontAdapter fontAdapter;

    Gallery colorGallery;

    ArrayList<ColorItem> color_data = new ArrayList<ColorItem>();
    ArrayList<ColorItem> shadow_data = new ArrayList<ColorItem>();

    ColorAdapter colorAdapter;

    Gallery shadowcolorGallery;
    ColorAdapter shadowcolorAdapter;

    private String image_path;
    String textString;

    SeekBar seekBar, shadwoXYSeekBar, shadowRadiosSeekBar;

    ImageView img_normal_bold_font;
    /**
     * True while a text sticker is on the canvas. Deleting the sticker clears it, so the next tap
     * on the add-text button builds a new sticker instead of just reopening the keyboard.
     */
    boolean isAvailTextStic = true;
    boolean bold = false;
    boolean italic = false;
    /**
     * Set in onCreate and cleared in onDestroy, so other classes can check whether this screen is
     * currently alive.
     */
    public static boolean FromTextAct = false;
    InputMethodManager imm;

    private Typeface fontTypeface, textTypeface;

    private TextSticker textSticker;

    private String TAG = getClass().getSimpleName();
    /**
     * Colour strings taken from the palette and parsed with Color.parseColor. singleColor is the
     * first text colour, multiColor the second colour used when the checkbox is ticked, and
     * shadowColor drives every setShadowLayer call.
     */
    private String singleColor, multiColor, shadowColor;
    /**
     * Upper text size given to the sticker; the size slider sets it to progress + 5, so progress
     * 25 gives the default of 30.
     */
    private int fontSize = 30;
    /**
     * Shadow x and y offset in one value; the offset slider maps progress p to p / 5 - 10 with
     * integer division, so p = 0 gives -10, p = 50 gives 0 and p = 7 gives -9.
     */
    private int shadowOffset = 0;
    private int shadowRadius = 0;

    /**
     * Chooses which swatch a palette tap writes to: true writes singleColor, false writes
     * multiColor. It is separate from isSingleColor, which decides whether the sticker draws one
     * colour or two.
     */
    private boolean singleColorSelected = true;

    CheckBox colorCheckBox;

    SeekBar textOpacitySeekBar;

    /**
     * Mirrors the colour checkbox: false once it is ticked, so palette taps then call the
     * two-colour setTextColor overload.
     */
    private boolean isSingleColor = true;

    /**
     * Set to true on the first move of the size slider and not reset to false anywhere in this
     * class.
     */
    public static boolean fromChangeFontSize = false;

    /**
     * Switches between one-colour and two-colour text. Unticking also moves the selection marker
     * back to the first swatch, because img_multiColor only accepts selection while the box is
     * ticked and should not stay marked.
     */
    View.OnClickListener mOnColorCheckBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                isSingleColor = false;
                textSticker.setTextColor(Color.parseColor(singleColor), Color.parseColor(multiColor));
            } else {
                isSingleColor = true;
                textSticker.setTextColor(Color.parseColor(singleColor));
                if (img_multiColor_seleted.getVisibility() == View.VISIBLE) {
                    img_multiColor_seleted.setVisibility(View.GONE);
                    img_singleColor_seleted.setVisibility(View.VISIBLE);
                }
            }


            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();

        }
    };

    /**
     * Marks only the tapped font as selected, hands the list back to the adapter so the highlight
     * redraws, then loads that font's asset path as the base typeface. This resets any bold or
     * italic style on the sticker until the style dialog or the next text edit applies
     * currentStyle again.
     */
    AdapterView.OnItemClickListener mOnFontItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            for (int i = 0; i < font_data.size(); i++) {
                font_data.get(i).selected = false;
            }
            font_data.get(position).selected = true;
            fontAdapter.addAll(font_data);

            // fontTypeface is the unstyled base font; the style dialog and onTextChanged derive
            // bold or italic variants from it with Typeface.create.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(position).path);
            textSticker.setTypeface(fontTypeface);

            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    };

    /**
     * Writes the tapped colour into whichever swatch singleColorSelected points at, then redraws
     * the sticker with one or two colours according to isSingleColor. For example, with the box
     * ticked and the second swatch selected, a tap changes only multiColor and the text keeps its
     * first colour.
     */
    AdapterView.OnItemClickListener mOnColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Debug.e("check", "in textcolor text" + position);
            for (int i = 0; i < color_data.size(); i++) {
                color_data.get(i).selected = false;
            }
            color_data.get(position).selected = true;
            colorAdapter.addAll(color_data);

            if (singleColorSelected) {
                singleColor = colorAdapter.getItem(position).color;
            } else {
                multiColor = colorAdapter.getItem(position).color;
            }

            if (isSingleColor) {
                textSticker.setTextColor(Color.parseColor(singleColor));
            } else {
                textSticker.setTextColor(Color.parseColor(singleColor), Color.parseColor(multiColor));
            }


            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();
            // Re-applies the opacity slider value after the colour change, so a new colour keeps
            // the chosen alpha.
            textSticker.setAlpha(textOpacitySeekBar.getProgress());

            try {
                // Tints the two swatch icons with the current colours so they preview what the
                // sticker uses.
                img_singleColor.setColorFilter(Color.parseColor(singleColor));
                img_multiColor.setColorFilter(Color.parseColor(multiColor));
            } catch (Exception e) {
                Debug.PrintException(e);
            }


        }
    };

    /**
     * Only the shadow colour changes here; radius and offset keep the values last set by the
     * sliders.
     */
    AdapterView.OnItemClickListener mOnShadowColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < shadow_data.size(); i++) {
                shadow_data.get(i).selected = false;
            }
            shadow_data.get(position).selected = true;
            shadowcolorAdapter.addAll(shadow_data);

            shadowColor = shadowcolorAdapter.getItem(position).color;

            textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));

            textSticker.resizeText();
            stickerView.replace(textSticker);
            stickerView.invalidate();

        }
    };

    /**
     * One listener serves all four sliders and tells them apart by view id. Each branch updates a
     * field, re-applies it to the sticker and redraws. It also runs for programmatic setProgress
     * calls, such as the opacity default set in addSticker and the radius default set in
     * ApplyTextStyle.
     */
    SeekBar.OnSeekBarChangeListener monSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    fontSize = progress + 5;
                    fromChangeFontSize = true;
                    textSticker.setMaxTextSize(fontSize);
                    // The minimum stays at 20 while the maximum follows the slider, so resizeText
                    // works between 20 and fontSize.
                    textSticker.setMinTextSize(20.0f);

                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;

                case R.id.shadwoXYSeekBar:
                    // The same value is passed for both dx and dy, so the shadow always moves
                    // diagonally.
                    shadowOffset = (progress / 5) - 10;
                    textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));

                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;

                case R.id.shadowRadiosSeekBar:
                    // Integer division by 5: progress 50 gives radius 10, the same value onCreate
                    // starts with, and progress 0 gives radius 0.
                    shadowRadius = progress / 5;
                    textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));

                    textSticker.resizeText();
                    stickerView.replace(textSticker);
                    stickerView.invalidate();
                    break;

                case R.id.textOpacitySeekBar:
                    try {
                        // Progress is passed straight through as the alpha, with the slider's
                        // maximum set to 255 in addSticker.
                        textSticker.setAlpha(progress);
                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }

                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private boolean isFirstTime = true;
    /**
     * Stays true until the sticker is deleted; onBackPressed then finishes at once instead of
     * offering the save dialog.
     */
    private boolean isEditChange = true;

    StickerView.StickerListener stickerListener = new StickerView.StickerListener() {
        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {

        }

        // After a deletion, back leaves without asking and the add-text button creates a fresh
        // sticker. If no view has focus, a throwaway View supplies the window token so the
        // keyboard call still has a view to use.
        @Override
        public void onStickerDeleted(Sticker sticker) {
            isEditChange = false;
            isAvailTextStic = false;
            View currentEtext = getCurrentFocus();
            if (currentEtext == null) {
                currentEtext = new View(TextActivity.this);
            }
            try {
                imm.hideSoftInputFromWindow(currentEtext.getWindowToken(), 0);
            } catch (Exception e) {

            }
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        // Moves focus to the hidden edit field and shows the keyboard after 200 ms. The focus
        // listener hides the keyboard whenever the field gains focus, so the delayed show must run
        // after that listener to leave the keyboard open.
        @Override
        public void onStickerEditClick(Sticker sticker) {
            edtext_change.requestFocus();
            // set the focusable mode to focusable
            edtext_change.setFocusableInTouchMode(true);
            edtext_change.requestFocus();
            edtext_change.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        imm.showSoftInput(edtext_change, 0);
                    } catch (Exception e) {

                    }
                }
            }, 200);
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public boolean onStickerTouchedDown(Sticker sticker) {
            Debug.e(TAG, "onStickerTouchedDown: " + textSticker.getText());

            return false;
        }


    };

    /**
     * Style applied on top of fontTypeface. onTextChanged reuses it so a bold or italic choice
     * survives typing.
     */
    private int currentStyle = Typeface.NORMAL;


    /**
     * The intent must carry Constant.image_path. Every view lookup, listener and the first sticker
     * are set up only inside that branch, so without the extra the layout appears with nothing
     * wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);


        activity = this;
        context = this;

        // Cleared again in onDestroy.
        FromTextAct = true;

        edtext_change = findViewById(R.id.edtext_change);
        lyEditText = findViewById(R.id.lyEditText);

        imageLoader = ImageLoader.getInstance();

        img_sticker = findViewById(R.id.img_sticker);
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {

        }

        Intent intent = getIntent();
        if (intent.hasExtra(Constant.image_path)) {
            image_path = intent.getStringExtra(Constant.image_path);

            setProgress(true);
            // Loads the picture with no disk cache and skipping the memory cache, so each launch
            // decodes the file again. The progress indicator stays up until the load succeeds or
            // fails.
            Glide.with(this).asBitmap().load(image_path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                    setProgress(false);
                    img_sticker.setImageBitmap(resource);

                    // Waits one second before reading the ImageView's measured size, giving layout
                    // time to run; before measurement the sizes would be zero and the fit
                    // calculation would collapse.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getBitmapSize(img_sticker);
                        }
                    }, 1000);

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setProgress(false);
                }
            });


            edtext_change.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Debug.e(TAG, "Enter pressed");
                    }
                    return false;
                }
            });

            // Hides the keyboard whenever the edit field gains focus, so focus changes alone never
            // open it. Only explicit showSoftInput calls do, such as the edit icon, the add-text
            // button and the delayed call at start-up.
            edtext_change.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int id = v.getId();
                    if (id == R.id.edtext_change && hasFocus) {
                        try {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            // Mirrors every keystroke of the hidden edit field onto the sticker. Exceptions are
            // printed and swallowed, which also covers changes made before the sticker exists.
            edtext_change.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Debug.e(TAG, "beforeTextChanged: " + s.toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Debug.e(TAG, "onTextChanged: " + s.toString());
                    try {
                        // An empty field shows "Type Here" on the sticker. Saving treats that
                        // exact text as "nothing typed" and removes the sticker before capture.
                        if (s.toString().equals("")) {
                            Debug.e(TAG, "onTextChanged: null " + s.toString());
                            textString = "Type Here";
                            textSticker.resizeText();
                            textSticker.setText(textString);
                            stickerView.replace(textSticker);
                            textString = "Type Here";
                        } else {
                            Debug.e(TAG, "onTextChanged: (((((((((");
                            textString = s.toString();
                            // Rebuilds the styled typeface from fontTypeface and currentStyle on
                            // every change, so bold or italic stays applied after a font switch
                            // followed by typing.
                            textSticker.setTypeface(Typeface.create(fontTypeface, currentStyle));
                            textSticker.resizeText();
                            textSticker.setText(textString);

                            Debug.e(TAG, "onTextChanged: ^^^^^^^^^^^^^" + textSticker.getText());
                            stickerView.replace(textSticker);
                            textString = s.toString();
                            textSticker.setTypeface(Typeface.create(fontTypeface, currentStyle));

                        }

                        // Runs for both branches and leaves the sticker holding textString,
                        // resized and handed back to stickerView.
                        textSticker.resizeText();
                        textSticker.setText(textString);
                        stickerView.replace(textSticker);

                        Debug.e(TAG, "onTextChanged: " + textString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Debug.e(TAG, "afterTextChanged: " + s.toString());
                }
            });


            // Views are looked up only after the TextWatcher is attached; the watcher reaches
            // stickerView and textSticker only when text changes, by which time both are assigned.
            stickerView = findViewById(R.id.sticker_view);
            stickerView.setStickerListener(stickerListener);

            layout_main_frame = findViewById(R.id.layout_main_frame);

            allLayout = findViewById(R.id.allLayout);

            img_save = findViewById(R.id.img_save);
            ll_img_save = findViewById(R.id.ll_img_save);
            img_font = findViewById(R.id.img_font);
            img_textColor = findViewById(R.id.img_textColor);
            img_textStyle = findViewById(R.id.img_textStyle);
            img_normal_bold_font = findViewById(R.id.img_normal_bold_font);
            img_addText = findViewById(R.id.img_addText);

            img_font_back = findViewById(R.id.img_font_back);
            img_textColor_back = findViewById(R.id.img_textColor_back);
            img_textStyle_back = findViewById(R.id.img_textStyle_back);
            img_normal_bold_font_back = findViewById(R.id.img_normal_bold_font_back);
            img_addText_back = findViewById(R.id.img_addText_back);

            fontLayout = findViewById(R.id.fontLayout);
            colorLayout = findViewById(R.id.colorLayout);
            textStyleLayout = findViewById(R.id.textStyleLayout);

            ll_img_font = findViewById(R.id.ll_img_font);
            ll_img_textColor = findViewById(R.id.ll_img_textColor);
            ll_img_textStyle = findViewById(R.id.ll_img_textStyle);
            ll_img_normal_bold_font = findViewById(R.id.ll_img_normal_bold_font);
            ll_Add_text = findViewById(R.id.ll_Add_text);

            img_singleColor = findViewById(R.id.img_singleColor);
            img_singleColor_seleted = findViewById(R.id.img_singleColor_seleted);

            img_multiColor = findViewById(R.id.img_multiColor);
            img_multiColor_seleted = findViewById(R.id.img_multiColor_seleted);

            // All toolbar buttons and both colour swatches share mOnClickListener, which tells
            // them apart by comparing view references.
            ll_img_save.setOnClickListener(mOnClickListener);
            ll_Add_text.setOnClickListener(mOnClickListener);

            ll_img_font.setOnClickListener(mOnClickListener);
            ll_img_textColor.setOnClickListener(mOnClickListener);
            ll_img_textStyle.setOnClickListener(mOnClickListener);
            ll_img_normal_bold_font.setOnClickListener(mOnClickListener);

            img_singleColor.setOnClickListener(mOnClickListener);
            img_multiColor.setOnClickListener(mOnClickListener);


            // Data must be loaded before the adapters are filled. The first font and first colour
            // are pre-selected so the palettes open with a highlight that matches the sticker's
            // starting state.
            SetUpFontData();
            SetUpColorData();

            fontAdapter = new FontAdapter(getActivity());
            fontGallery = findViewById(R.id.fontGallery);
            fontGallery.setAdapter(fontAdapter);
            if (font_data.size() > 0)
                font_data.get(0).selected = true;
            fontAdapter.addAll(font_data);
            fontGallery.setOnItemClickListener(mOnFontItemClickListener);

            colorAdapter = new ColorAdapter(getActivity());
            colorGallery = findViewById(R.id.colorGallery);
            colorGallery.setAdapter(colorAdapter);
            if (color_data.size() > 0)
                color_data.get(0).selected = true;

            for (int i = 0; i < color_data.size(); i++) {
                Debug.e(TAG, "onCreate: color data:::" + color_data.get(i));
            }
            colorAdapter.addAll(color_data);
            colorGallery.setOnItemClickListener(mOnColorItemClickListener);
            // Needs at least two entries in the colour array: the first becomes the first swatch
            // colour and the second the second swatch colour.
            singleColor = colorAdapter.getItem(0).color;
            multiColor = colorAdapter.getItem(1).color;


            try {
                img_singleColor.setColorFilter(Color.parseColor(singleColor));
                img_multiColor.setColorFilter(Color.parseColor(multiColor));
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            shadowcolorAdapter = new ColorAdapter(getActivity());
            shadowcolorGallery = findViewById(R.id.shadowcolorGallery);
            shadowcolorGallery.setAdapter(shadowcolorAdapter);
            // The shadow palette gets its own ColorItem copies built from the same colour strings,
            // so selection flags in one palette do not move the highlight in the other.
            for (ColorItem item : color_data)
                shadow_data.add(new ColorItem(item.color, false));
            if (shadow_data.size() > 0)
                shadow_data.get(0).selected = true;
            shadowcolorAdapter.addAll(shadow_data);
            shadowcolorGallery.setOnItemClickListener(mOnShadowColorItemClickListener);
            // shadowColor must be set before addSticker, which parses it for the initial shadow
            // layer.
            shadowColor = color_data.get(0).color;


            seekBar = findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

            textOpacitySeekBar = findViewById(R.id.textOpacitySeekBar);
            textOpacitySeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

            shadwoXYSeekBar = findViewById(R.id.shadwoXYSeekBar);
            shadwoXYSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

            shadowRadiosSeekBar = findViewById(R.id.shadowRadiosSeekBar);
            shadowRadiosSeekBar.setOnSeekBarChangeListener(monSeekBarChangeListener);

            colorCheckBox = findViewById(R.id.colorCheckBox);
            colorCheckBox.setOnClickListener(mOnColorCheckBoxClickListener);
            // Starting radius 10 matches what the radius slider gives at progress 50, the value
            // ApplyTextStyle applies when that slider is still at 0.
            shadowRadius = 10;

            try {
                // Takes the base typeface from the adapter's first item, the same one marked
                // selected above.
                fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(0).path);
                if (isSingleColor)
                    applyColors(singleColor, singleColor);
                else
                    applyColors(singleColor, multiColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Creates the first sticker only after the opacity slider and its listener exist,
            // because addSticker sets that slider's progress and the listener applies it to the
            // sticker.
            addSticker(true, "Type Here");

            // Focuses the hidden field and shows the keyboard after 200 ms, after the focus
            // listener has already hidden it.
            edtext_change.requestFocus();
            // Show the keyboard once the view is ready.
            edtext_change.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        imm.showSoftInput(edtext_change, 0);
                    } catch (Exception e) {

                    }
                }
            }, 200);


            // Banner ads are loaded only when a connection is available.
            if (Utils.isInternetConnected(getActivity()))
                startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Fits the image's natural size into the ImageView's measured box while keeping its aspect
     * ratio. The smaller of the two scale factors wins. For a 1080x1200 view and a 2000x1000
     * image, the height factor is 1.2 and the width factor 0.54, so the width is the limit: width
     * 1080 and height 1000 * 1080 / 2000 = 540.
     */
    public void getBitmapSize(ImageView imageView) {
        int intrinsicHeight, intrinsicWidth;

        int displayheight = imageView.getMeasuredHeight();
        int displaywidth = imageView.getMeasuredWidth();

        intrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
        intrinsicWidth = imageView.getDrawable().getIntrinsicWidth();

        int newheight;
        int newwidth;

        // The cast to float keeps the fractional ratio; integer division would turn 0.54 into 0.
        float differenceHeight = (float) displayheight / intrinsicHeight;
        float differenceWidth = (float) displaywidth / intrinsicWidth;

        // When height is the tighter limit, keep the full view height and scale the width by the
        // same factor.
        if (differenceHeight <= differenceWidth) {
            newheight = displayheight;
            newwidth = intrinsicWidth * displayheight / intrinsicHeight;

        } else {

            // Multiplication comes before division so the integer result keeps precision.
            newheight = intrinsicHeight * displaywidth / intrinsicWidth;
            newwidth = displaywidth;
        }

        Debug.e(TAG, "New Width => " + newwidth + " Height => " + newheight);

        resizeAllImageView(newwidth, newheight);
        setProgress(false);
    }

    /**
     * Gives the frame, the image and the sticker canvas the same fitted, centred size. Sticker
     * coordinates then line up with the visible picture, and the frame captured on save has the
     * picture's proportions.
     */
    public void resizeAllImageView(int width, int height) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layout_main_frame.setLayoutParams(params);
        img_sticker.setLayoutParams(params);
        stickerView.setLayoutParams(params);
    }


    /**
     * Builds a fresh sticker with a transparent background, black centred text and the current
     * shadow settings. It then either adds it (animate true) or replaces the current one, and
     * resets opacity to 140 of 255 through the slider listener. textSticker is assigned first
     * because that listener uses it.
     */
    private void addSticker(boolean animate, String text) {
        Debug.e(TAG, "addSticker: addddddddddddddddddddd");
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText(text);
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
        textSticker.resizeText();
        // stickerView.init() runs before the sticker is added or replaced.
        stickerView.init();
        if (animate) {
            stickerView.addSticker(textSticker, 7);
        } else {
            stickerView.replace(textSticker);
        }
        stickerView.transformSticker(textSticker);
        stickerView.setConstrained(true);
        stickerView.invalidate();
        // The maximum is set before the progress, so 140 is not clamped by an earlier smaller
        // maximum.
        textOpacitySeekBar.setMax(255);
        textOpacitySeekBar.setProgress(140);
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills font_data from the FontFamily string array and then replaces it with the list returned
     * by Utils.shuffleListFont. The gallery order is therefore whatever that list holds, and item
     * 0 is the font used at start-up.
     */
    private void SetUpFontData() {
        font_data.clear();
        String[] font_style_list = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < font_style_list.length; i++) {
            font_data.add(new FontItem(font_style_list[i], false));
            Debug.e(TAG, "font_style_list:- " + font_style_list[i]);
        }
        font_data = Utils.shuffleListFont(font_data);
    }

    /**
     * Each colour string from the array becomes an unselected ColorItem; onCreate marks the first
     * one selected.
     */
    private void SetUpColorData() {

        color_data.clear();
        String[] colorArray = getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorArray.length; i++) {
            color_data.add(new ColorItem(colorArray[i], false));
        }

    }

    /**
     * Every tap first resets and increments the common counter and runs the ad hooks, then asks
     * for storage permission. The button's action runs only if permission is granted; a refusal
     * does nothing further.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            try {
                Utils.setPref(getActivity(), "Common_Counter", 0);
                Utils.incrementCommonCounter(getActivity());
            } catch (Exception e) {
                Debug.PrintException(e);
            }

            processAd();
            rotateAd();

            permissionUtils.request(storagePermission, true, new PermissionCallback() {
                @Override
                public void allowedPermissions(boolean allowed) {
                    if (allowed) {
                        if (view == ll_img_save) {

                            // Unedited placeholder text is removed so a save without typing
                            // captures only the picture.
                            if (textSticker.getText().equals("Type Here")) {
                                stickerView.removeAllStickers();
                            }


                            // Locking before SaveImage keeps the sticker from being changed
                            // between capture and return.
                            stickerView.setLocked(true);

                            SaveImage();

                        } else if (view == ll_img_font) {
                            Log.e("TAG", "onClick: fontssss");
                            setUnSelected(img_addText, img_addText_back);
                            ApplyFont();
                        } else if (view == ll_img_textColor) {
                            setUnSelected(img_addText, img_addText_back);
                            ApplyTextColor();
                        } else if (view == ll_img_textStyle) {
                            setUnSelected(img_addText, img_addText_back);
                            ApplyTextStyle();
                        } else if (view == ll_img_normal_bold_font) {

                            setUnSelected(img_addText, img_addText_back);
                            ApplyFontStyle();
                        } else if (view == img_singleColor) {
                            // Marks the first swatch as the target of the next palette tap.
                            img_singleColor_seleted.setVisibility(View.VISIBLE);
                            img_multiColor_seleted.setVisibility(View.GONE);
                            singleColorSelected = true;
                        } else if (view == img_multiColor) {
                            Debug.e("22", "22222222--");
                            // The second swatch can be selected only while two-colour mode is on;
                            // otherwise the tap is ignored.
                            if (colorCheckBox.isChecked()) {
                                img_multiColor_seleted.setVisibility(View.VISIBLE);
                                img_singleColor_seleted.setVisibility(View.GONE);
                                singleColorSelected = false;
                            }
                        } else if (view == ll_Add_text) {
                            img_addText.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_light_black), android.graphics.PorterDuff.Mode.SRC_IN);
                            img_addText_back.setVisibility(View.VISIBLE);

                            setUnSelected(img_font, img_font_back);
                            setUnSelected(img_textColor, img_textColor_back);
                            setUnSelected(img_textStyle, img_textStyle_back);
                            setUnSelected(img_normal_bold_font, img_normal_bold_font_back);

                            // Recreates a sticker if the last one was deleted. Otherwise it only
                            // refocuses the hidden field and forces the keyboard open so the user
                            // can keep typing.
                            if (!isAvailTextStic) {
                                isAvailTextStic = true;
                                addSticker(true, "Type Here");
                            } else {
                                Debug.e(TAG, "onClick: isshow border-" + stickerView.isShowBorder() + " is show icon-" + stickerView.isShowIcons() + " " + stickerView.isConstrained());
                                Debug.e(TAG, "onClick: isloacked...." + stickerView.isLocked());

                                edtext_change.requestFocus();
                                edtext_change.setFocusableInTouchMode(true);
                                try {
                                    imm.showSoftInput(edtext_change, InputMethodManager.SHOW_FORCED);
                                } catch (Exception e) {

                                }
                            }

                        }
                    }

                }
            });


        }
    };

    /**
     * Restores a toolbar icon to its idle state: white tint and its highlight background hidden.
     */
    private void setUnSelected(ImageView icon, ImageView iconBack) {
        icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
        iconBack.setVisibility(View.GONE);
    }

    /**
     * Captures layout_main_frame, sticker included, as one bitmap. Nothing is saved or returned
     * while LocalBaseActivity.imageArray is empty; otherwise its size is passed as the name
     * argument to FileUtils.
     */
    private void SaveImage() {
        Bitmap finalBitmap = Utils.getCacheBitMap(layout_main_frame);

        if (LocalBaseActivity.imageArray.size() != 0) {
            String img_path = FileUtils.SaveFinalEffectImage(getApplicationContext(), finalBitmap, String.valueOf(LocalBaseActivity.imageArray.size()));
            Intent returnIntent = new Intent();
            returnIntent.putExtra("text_path", img_path);
            try {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }

            // The result and finish() wait for the ad's dismiss callback, so the caller receives
            // the path under "text_path" only after the ad closes.
            processDirectAd(getActivity(), new OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }
            });

        }
    }


    /**
     * Both methods take a View so they can serve as click handlers; the argument itself is unused.
     */
    public void hideAllView(View view) {
        allLayout.setVisibility(View.GONE);
    }

    public void showAllView(View view) {
        allLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Fades the view out over 100 ms and sets GONE when the fade ends, leaving alpha at 0 for
     * showView to restore.
     */
    public void hideView(final View target) {
        target.animate()
                .alpha(0.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        target.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fades alpha back to 1 over 100 ms but sets VISIBLE only when the animation ends, so a view
     * that was GONE appears after the delay.
     */
    public void showView(final View target) {
        target.animate()
                .alpha(1.0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        target.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Shown on back while the sticker still exists. Close keeps editing, save follows the same
     * steps as the save button without the permission request, and exit finishes without saving.
     * Nothing is shown if the dialog has no window.
     */
    public void ShowSaveChangesDialog() {
        Dialog dialog = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            View content = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
            TextView tvTitle = content.findViewById(R.id.tvTitleText);
            tvTitle.setTypeface(Utils.getBold(getActivity()));

            final ImageView img_close = (ImageView) content.findViewById(R.id.iv_close_dialog);
            final TextView txt_save = (TextView) content.findViewById(R.id.txt_save);
            final TextView txt_exit = (TextView) content.findViewById(R.id.txt_exit);

            dialog.setContentView(content);
            dialog.show();

            // Ad hooks run before the dialog closes, as on the other exit paths.
            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialog.dismiss();

                }
            });
            // Placeholder removal, locking and SaveImage run in the same order as the toolbar save
            // path.
            txt_save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                    if (textSticker.getText().equals("Type Here")) {
                        stickerView.removeAllStickers();
                    }


                    stickerView.setLocked(true);

                    SaveImage();

                }
            });

            // Leaves without saving and without setting a result.
            txt_exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    processAd();
                    rotateAd();
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Toggles the font panel after closing the colour and style panels, so at most one panel is
     * open. The icon is dark with its highlight when the panel is opening and white without it
     * when closing.
     */
    private void ApplyFont() {
        resetColorLayout();
        resetTextStyleLayout();

        // The test uses current visibility, and hideView changes visibility only after 100 ms, so
        // a second tap within that time sees the panel as still visible.
        if (fontLayout.getVisibility() == View.VISIBLE) {
            hideView(fontLayout);

            try {
                img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
                img_font_back.setVisibility(View.GONE);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        } else {
            showView(fontLayout);

            try {
                img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_light_black), android.graphics.PorterDuff.Mode.SRC_IN);
                img_font_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Same toggle pattern as ApplyFont. On opening, the swatch marker shows whichever swatch was
     * last active, so the marker matches singleColorSelected.
     */
    private void ApplyTextColor() {
        resetFontLayout();
        resetTextStyleLayout();

        if (colorLayout.getVisibility() == View.VISIBLE) {
            hideView(colorLayout);

            try {
                img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
                img_textColor_back.setVisibility(View.GONE);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        } else {
            if (img_multiColor_seleted.getVisibility() == View.VISIBLE) {
                img_singleColor_seleted.setVisibility(View.GONE);
                img_multiColor_seleted.setVisibility(View.VISIBLE);
            } else {
                img_singleColor_seleted.setVisibility(View.VISIBLE);
                img_multiColor_seleted.setVisibility(View.GONE);
            }

            showView(colorLayout);

            try {
                img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_light_black), android.graphics.PorterDuff.Mode.SRC_IN);
                img_textColor_back.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Closes all three panels before opening the style dialog, so no panel stays open under it.
     */
    private void ApplyFontStyle() {
        resetFontLayout();
        resetColorLayout();
        resetTextStyleLayout();

        showFontStyleDialog();
    }

    /**
     * Shows the shadow colour palette only in one-colour mode; with the checkbox ticked it is
     * hidden.
     */
    private void ApplyTextStyle() {
        resetFontLayout();
        resetColorLayout();

        if (colorCheckBox.isChecked()) {
            shadowcolorGallery.setVisibility(View.GONE);
        } else {
            shadowcolorGallery.setVisibility(View.VISIBLE);
        }


        if (textStyleLayout.getVisibility() == View.VISIBLE) {
            hideView(textStyleLayout);

            try {
                img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
                img_textStyle_back.setVisibility(View.GONE);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        } else {
            showView(textStyleLayout);

            try {
                img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_light_black), android.graphics.PorterDuff.Mode.SRC_IN);
                img_textStyle_back.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Debug.PrintException(e);
            }

            // The first time the panel opens with the radius slider at 0, it moves it to 50.
            // Through the slider listener this gives radius 10, and the shadow is applied again
            // explicitly afterwards.
            if (shadowRadiosSeekBar.getProgress() == 0) {
                shadowRadiosSeekBar.setProgress(50);
                textSticker.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));

                textSticker.resizeText();
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }


        }
    }

    /**
     * Releases the ad view before the superclass teardown, then marks the screen as gone.
     */
    @Override
    public void onDestroy() {
        try {
            clearAdView(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
        FromTextAct = false;
    }

    /**
     * Runs the ad hooks, then either offers to save (sticker still present) or finishes directly
     * (sticker deleted).
     */
    @Override
    public void onBackPressed() {
        processAd();
        rotateAd();
        if (isEditChange) {
            ShowSaveChangesDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void applyColors(String singleColor, String multiColor) {
    }


    /**
     * Highlights the style icon and shows a dialog whose radio buttons reflect the bold and italic
     * flags, with bold checked first when set. Each choice dismisses the dialog, records the style
     * in bold, italic and currentStyle, and applies it to the sticker. The dismiss listener
     * returns the icon to idle however the dialog closes.
     */
    private void showFontStyleDialog() {
        try {

            img_normal_bold_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.txt_light_black), android.graphics.PorterDuff.Mode.SRC_IN);
            img_normal_bold_font_back.setVisibility(View.VISIBLE);

            final Dialog dialog = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lp.copyFrom(window.getAttributes());
                window.setAttributes(lp);
                final View content = getLayoutInflater().inflate(R.layout.dialog_text_style, null);


                final ImageView img_close = (ImageView) content.findViewById(R.id.iv_close_dialog);

                RadioButton radioRegularFont = content.findViewById(R.id.radio_normal);
                RadioButton radioBoldFont = content.findViewById(R.id.radio_bold);
                RadioButton radioItalicFont = content.findViewById(R.id.radio_italic);
                // All three buttons are cleared first so exactly one is checked by the branch
                // below.
                radioRegularFont.setChecked(false);
                radioBoldFont.setChecked(false);
                radioItalicFont.setChecked(false);

                if (bold) {
                    radioBoldFont.setChecked(true);
                } else if (italic) {
                    radioItalicFont.setChecked(true);
                } else {
                    radioRegularFont.setChecked(true);
                }

                dialog.setContentView(content);
                dialog.show();


                img_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();

                    }
                });

                radioRegularFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        bold = false;
                        italic = false;

                        // Regular uses fontTypeface as is, and currentStyle NORMAL keeps later
                        // text edits unstyled.
                        currentStyle = Typeface.NORMAL;

                        textSticker.setTypeface(fontTypeface);

                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                });

                radioBoldFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        bold = true;
                        italic = false;

                        currentStyle = Typeface.BOLD;

                        // Derives the bold variant from the current base font, so a later font
                        // pick followed by typing keeps bold through currentStyle.
                        textTypeface = Typeface.create(fontTypeface, currentStyle);
                        textSticker.setTypeface(textTypeface);
                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                });

                radioItalicFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        bold = false;
                        italic = true;

                        currentStyle = Typeface.ITALIC;

                        textTypeface = Typeface.create(fontTypeface, currentStyle);
                        textSticker.setTypeface(textTypeface);
                        textSticker.resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                });

            }

            // Registered even when the window is null and the dialog never shows; in that case it
            // never fires.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    img_normal_bold_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
                    img_normal_bold_font_back.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes the colour panel at once, without the fade, and returns its icon to idle. ApplyFont,
     * ApplyFontStyle and ApplyTextStyle call it to keep at most one panel open.
     */
    private void resetColorLayout() {
        colorLayout.setVisibility(View.GONE);

        try {
            img_textColor.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
            img_textColor_back.setVisibility(View.GONE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes the font panel at once, without the fade, and returns its icon to idle.
     */
    private void resetFontLayout() {

        fontLayout.setVisibility(View.GONE);

        try {
            img_font.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
            img_font_back.setVisibility(View.GONE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Closes the text style panel at once, without the fade, and returns its icon to idle.
     */
    private void resetTextStyleLayout() {

        textStyleLayout.setVisibility(View.GONE);

        try {
            img_textStyle.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.clr_white), android.graphics.PorterDuff.Mode.SRC_IN);
            img_textStyle_back.setVisibility(View.GONE);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
