/*
 * Runs the main editing canvas: it shows the current image from a history stack and hands that
 * image to the makeup, small-face, sticker, text and frame tools, taking each result back as a new
 * history entry. Results come back either through onActivityResult (sticker, text and frame) or
 * through the "ACTION_DASH" broadcast. imageArray holds the history, with the current image last,
 * and imageArrayRedo holds the entries that undo took off. framedPath limits the frame picker to
 * the framed result, and facePath with faceExtras caches face detection for one image. Decoding,
 * face finding, frame drawing and saving run on plain threads and post their results back with
 * runOnUiThread.
 */
package com.lanvitro.ishow.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.adapter.PixelAdapter;
import com.lanvitro.ishow.makeup.FaceLandmarkFinder;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Debug;
import com.lanvitro.ishow.util.FileUtils;
import com.lanvitro.ishow.util.Utils;

import model.FrameItem;

import java.io.File;
import java.util.ArrayList;

public class DashCanvasActivity extends LocalBaseActivity implements View.OnClickListener {

    // regions as ApplyMakeupActivity knows them
    private static final int REGION_EYE_BROW = 0;
    private static final int REGION_EYE_LASH = 1;
    private static final int REGION_EYE_SHADOW = 2;
    private static final int REGION_IRIS = 3;
    private static final int REGION_BLUSH = 4;
    /**
     * Value 5 has no constant here. openMakeup handles lips apart from the others, sending indices
     * into the lip colour array instead of a run of drawable ids.
     */
    private static final int REGION_LIP = 6;

    /**
     * These must be nonzero, because startTool treats a request code of 0 as "start without
     * waiting for a result".
     */
    private static final int REQUEST_STICKER = 7001;
    private static final int REQUEST_TEXT = 7002;
    private static final int REQUEST_FRAME = 7003;

    private ImageView img_dash;
    private LinearLayout ll_undo, ll_redo, ll_save;
    private TextView txt_eyebrow, txt_eyelash, txt_eye_shadow, txt_iris, txt_blush, txt_lip;
    private TextView txt_small_face, txt_sticker, txt_text, txt_frame;
    private RecyclerView rv_frames;
    private PixelAdapter pixelAdapter;
    private ArrayList<FrameItem> frameItems = new ArrayList<>();

    // the image a frame was put over, and the framed result while it is the current image
    private String frameBase, framedPath;
    // the faces found on facePath, kept until the current image changes
    private String facePath;
    /**
     * Extras from FaceLandmarkFinder.findFaces for facePath. startMakeup reuses them only while
     * facePath equals the current image, and every change of image sets facePath to null, which
     * invalidates the cache.
     */
    private Bundle faceExtras;

    /**
     * Broadcast results from the tools. When both keys are present, "url_path" wins because it is
     * checked first, and either path goes through addEditedImage like any other edit.
     */
    private BroadcastReceiver dashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_DASH".equals(intent.getAction()) && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("url_path")) {
                    addEditedImage(bundle.getString("url_path"));
                } else if (bundle.containsKey("resize_face_path")) {
                    addEditedImage(bundle.getString("resize_face_path"));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_canvas);

        String image_uri = getIntent().getStringExtra("image_uri");
        // A missing or empty path shows an alert and closes the screen. The return skips the rest
        // of setup, so the receiver is never registered on that path.
        if (image_uri == null || image_uri.length() == 0) {
            alert.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            finish();
            return;
        }
        imageArray.clear();
        imageArrayRedo.clear();
        addImageArray(plainPath(image_uri));

        initImageLoader();
        // initViews must come before showCurrentImage, which reads ll_undo, ll_redo and rv_frames.
        initViews();
        showCurrentImage();

        // the tools answer while this screen is stopped, so listen for its whole life
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app, and onDestroy
            // unregisters it.
            registerReceiver(dashReceiver, new IntentFilter("ACTION_DASH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dashReceiver, new IntentFilter("ACTION_DASH"));
        }

        // The ad is loaded only when a connection is reported.
        if (Utils.isInternetConnected(getActivity()))
            startLoadAdd(R.id.adLayout);
    }

    private void initViews() {
        img_dash = (ImageView) findViewById(R.id.img_dash);
        ll_undo = (LinearLayout) findViewById(R.id.ll_undo);
        ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        txt_eyebrow = (TextView) findViewById(R.id.txt_eyebrow);
        txt_eyelash = (TextView) findViewById(R.id.txt_eyelash);
        txt_eye_shadow = (TextView) findViewById(R.id.txt_eye_shadow);
        txt_iris = (TextView) findViewById(R.id.txt_iris);
        txt_blush = (TextView) findViewById(R.id.txt_blush);
        txt_lip = (TextView) findViewById(R.id.txt_lip);
        txt_small_face = (TextView) findViewById(R.id.txt_small_face);
        txt_sticker = (TextView) findViewById(R.id.txt_sticker);
        txt_text = (TextView) findViewById(R.id.txt_text);
        txt_frame = (TextView) findViewById(R.id.txt_frame);

        // All of these share this activity as listener, and onClick tells them apart by object
        // identity.
        View[] clickable = {ll_undo, ll_redo, ll_save, txt_eyebrow, txt_eyelash, txt_eye_shadow, txt_iris, txt_blush,
                txt_lip, txt_small_face, txt_sticker, txt_text, txt_frame};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }

        rv_frames = (RecyclerView) findViewById(R.id.rv_frames);
        rv_frames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pixelAdapter = new PixelAdapter(getActivity());
        rv_frames.setAdapter(pixelAdapter);
        pixelAdapter.setOnItemClickListener(new PixelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int item) {
                // changeFrame ignores the tap unless the framed result is still the current image.
                processAd();
                rotateAd();
                changeFrame(item);
            }
        });
    }

    private String getCurrentImage() {
        // The last history entry is the current one, or null when the history is empty.
        return imageArray.isEmpty() ? null : imageArray.get(imageArray.size() - 1);
    }

    private static String plainPath(String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    private void showCurrentImage() {
        String current = getCurrentImage();
        Debug.e(TAG, "showCurrentImage: " + current);
        // file names are reused by the tools, so nothing may come from a cache
        Glide.with(this)
                .load(new File(current))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img_dash);

        // Undo needs at least two entries, because the first one is the opened photo and can't be
        // undone. Disabled buttons are dimmed to an alpha of 0.4.
        ll_undo.setEnabled(imageArray.size() > 1);
        ll_undo.setAlpha(imageArray.size() > 1 ? 1f : 0.4f);
        ll_redo.setEnabled(!imageArrayRedo.isEmpty());
        ll_redo.setAlpha(!imageArrayRedo.isEmpty() ? 1f : 0.4f);
        // The frame strip shows only while the current image is the framed result and frames
        // exist. Undoing past a frame hides it, and redoing back to the same path shows it again.
        rv_frames.setVisibility(current.equals(framedPath) && !frameItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // a tool's result becomes the new current image
    private void addEditedImage(String path) {
        Debug.e(TAG, "addEditedImage: " + path);
        // A null or empty path is ignored, so the history is left as it was.
        if (path == null || path.length() == 0) {
            return;
        }
        addImageArray(plainPath(path));
        // A new edit starts a new branch, so the old redo entries no longer follow from it and are
        // dropped.
        imageArrayRedo.clear();
        // The new image is neither the framed result nor the image the faces were found on, so
        // both markers are cleared.
        framedPath = null;
        facePath = null;
        showCurrentImage();
    }

    private void undo() {
        // The first entry is never removed. With history [A,B,C] and an empty redo, undo gives
        // [A,B] and redo [C], and a redo then restores [A,B,C].
        if (imageArray.size() > 1) {
            imageArrayRedo.add(imageArray.remove(imageArray.size() - 1));
            showCurrentImage();
        }
    }

    private void redo() {
        if (!imageArrayRedo.isEmpty()) {
            imageArray.add(imageArrayRedo.remove(imageArrayRedo.size() - 1));
            showCurrentImage();
        }
    }

    // the image as the tools see it: full size, turned upright
    private Bitmap loadBitmap(String path) {
        try {
            // This loads synchronously because submit().get() blocks, so it may only be called
            // from a worker thread, which is how every caller here uses it. Any failure returns
            // null, and each caller checks for null.
            return Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(new File(path))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .submit()
                    .get();
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    private void startTool(Class<?> tool, int requestCode) {
        processAd();
        rotateAd();
        Intent intent = new Intent(getActivity(), tool);
        intent.putExtra(Constant.image_path, getCurrentImage());
        // A tool started with code 0 returns nothing through onActivityResult, so its result can
        // only arrive through dashReceiver.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    private void startMakeup(final int region) {
        processAd();
        rotateAd();
        final String current = getCurrentImage();
        // The cached faces are used when they were found on this same image, which skips a second
        // detection.
        if (current.equals(facePath) && faceExtras != null) {
            chooseFace(region, current);
            return;
        }
        // The progress indicator is switched off in the UI-thread callback below.
        setProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(current);
                // An image that fails to decode leaves extras null, and that shows the "Fail to
                // load image" alert.
                final Bundle extras = bitmap == null ? null : FaceLandmarkFinder.findFaces(bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(false);
                        // A closing screen gets no dialog and keeps no cache.
                        if (isFinishing()) {
                            return;
                        }
                        if (extras == null) {
                            alert.showAlert(getActivity(), getString(R.string.Fail_to_load_image));
                            return;
                        }
                        facePath = current;
                        faceExtras = extras;
                        chooseFace(region, current);
                    }
                });
            }
        }).start();
    }

    private void chooseFace(final int region, final String current) {
        // No faces gives a toast. One face opens makeup directly, and more faces offer "Face 1" to
        // "Face n". The chosen index matches the order of the faces in the points list.
        ArrayList<Integer> sizes = (ArrayList<Integer>) faceExtras.getSerializable(FaceLandmarkFinder.EXTRA_ARRAY_SIZES);
        if (sizes == null || sizes.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.no_face_detected, Toast.LENGTH_LONG).show();
            return;
        }
        if (sizes.size() == 1) {
            openMakeup(region, current, 0);
            return;
        }
        String[] faces = new String[sizes.size()];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = getString(R.string.face_number, i + 1);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_face)
                .setItems(faces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMakeup(region, current, which);
                    }
                })
                .show();
    }

    private void openMakeup(int region, String current, int face) {
        int idStart, idStop;
        // For lips, idStart and idStop are indices into lip_colors, so 12 colours give 0 to 11.
        // For other regions they are drawable ids, so a run starting at id X with count 5 gives X
        // to X+4.
        if (region == REGION_LIP) {
            TypedArray lipColors = getResources().obtainTypedArray(R.array.lip_colors);
            idStart = 0;
            idStop = lipColors.length() - 1;
            lipColors.recycle();
        } else {
            int[] run = styleRun(region);
            idStart = run[0];
            idStop = run[0] + run[1] - 1;
        }
        Intent intent = new Intent(getActivity(), ApplyMakeupActivity.class);
        intent.putExtra(Constant.image_path, current);
        intent.putExtra("region", region);
        intent.putExtra("idStart", idStart);
        intent.putExtra("idStop", idStop);
        intent.putExtra("current_face", face);
        // This copies the "points" and "array_sizes" lists into the intent alongside the region
        // and range extras.
        intent.putExtras(faceExtras);
        startActivity(intent);
    }

    // first id and count of the style thumbnails of a region: one per brow or lash texture, one per three
    // eye shadow masks, one per two iris textures, one per blush shape
    private int[] styleRun(int region) {
        // For eye shadow, each thumbnail needs three masks, so 10 thumbnails and 24 masks give
        // min(10, 8) = 8. For iris, each thumbnail needs two textures, so 9 thumbnails and 16
        // textures give min(9, 8) = 8. The default case covers blush and any other region.
        switch (region) {
            case REGION_EYE_BROW:
                return new int[]{R.drawable.eye_brow_1, countRun(R.drawable.eye_brow_1)};
            case REGION_EYE_LASH:
                return new int[]{R.drawable.eye_lash_1, countRun(R.drawable.eye_lash_1)};
            case REGION_EYE_SHADOW:
                return new int[]{R.drawable.thumb_eye_shadow_1,
                        Math.min(countRun(R.drawable.thumb_eye_shadow_1), countRun(R.drawable.eye_shadow_1) / 3)};
            case REGION_IRIS:
                return new int[]{R.drawable.thumb_iris_1,
                        Math.min(countRun(R.drawable.thumb_iris_1), countRun(R.drawable.iris_color_1) / 2)};
            default:
                return new int[]{R.drawable.thumb_blush_1, countRun(R.drawable.thumb_blush_1)};
        }
    }

    // aapt gives the names of one family (name_1, name_2, ...) consecutive ids
    private int countRun(int firstId) {
        Resources res = getResources();
        String first = res.getResourceEntryName(firstId);
        // The family is the name up to and including its last '_', so "eye_brow_1" gives
        // "eye_brow_". Counting stops at the first id whose name isn't the family plus digits, or
        // at the first id that doesn't exist. "eye_brow_10" still counts.
        String family = first.substring(0, first.lastIndexOf('_') + 1);
        int count = 0;
        try {
            while (res.getResourceEntryName(firstId + count).matches(family + "\\d+")) {
                count++;
            }
        } catch (Resources.NotFoundException e) {
            // past the last drawable
        }
        return count;
    }

    /**
     * Only the entry at position is marked selected. frameBase records the unframed photo, so each
     * later frame change draws over that photo instead of over the previous frame. A null replaced
     * means no history entry was taken out.
     */
    private void setFrames(ArrayList<String> frames, int position) {
        frameItems.clear();
        for (int i = 0; i < frames.size(); i++) {
            frameItems.add(new FrameItem(frames.get(i), i == position));
        }
        pixelAdapter.addAll(frameItems);
        frameBase = getCurrentImage();
        putFrame(position, null);
    }

    private void changeFrame(int position) {
        // Taps that arrive while some other image is current, such as after an undo, change
        // nothing.
        if (!getCurrentImage().equals(framedPath)) {
            return;
        }
        for (int i = 0; i < frameItems.size(); i++) {
            frameItems.get(i).selected = i == position;
        }
        pixelAdapter.notifyDataSetChanged();
        // the new frame replaces the old one over the same photo
        String replaced = imageArray.remove(imageArray.size() - 1);
        putFrame(position, replaced);
    }

    // draws the frame over the photo, stretched to the photo's size, into a new image in place of replaced (if any)
    private void putFrame(final int position, final String replaced) {
        // Copying the fields into locals before the thread starts keeps this run tied to the base
        // and frame chosen now.
        final String base = frameBase;
        final String frame = plainPath(frameItems.get(position).path);
        setProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    Bitmap photo = loadBitmap(base);
                    Bitmap frameBitmap = loadBitmap(frame);
                    if (photo != null && frameBitmap != null) {
                        // A Canvas needs a mutable bitmap, hence the copy. The destination Rect
                        // covers the whole photo, so a 1000x1000 frame over a 3000x2000 photo is
                        // stretched to 3000x2000.
                        Bitmap framed = photo.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(framed);
                        canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, framed.getWidth(), framed.getHeight()),
                                new Paint(Paint.FILTER_BITMAP_FLAG));
                        path = FileUtils.SaveFinalEffectImage(getApplicationContext(), framed, String.valueOf(imageArray.size()));
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                final String result = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(false);
                        // Once the activity is destroyed the result is dropped and its views are
                        // left alone.
                        if (isDestroyed()) {
                            return;
                        }
                        if (result == null) {
                            // the frame could not be drawn: the photo stays as it was
                            if (replaced != null)
                                addImageArray(replaced);
                            showCurrentImage();
                            return;
                        }
                        // On success the framed image becomes current, the redo branch is cleared,
                        // the new path is marked as framed so the strip appears, and the face
                        // cache is invalidated.
                        addImageArray(plainPath(result));
                        imageArrayRedo.clear();
                        framedPath = plainPath(result);
                        facePath = null;
                        showCurrentImage();
                    }
                });
            }
        }).start();
    }

    // writes the current image where My works lists it and tells the caller the work is done
    private void saveImage() {
        processAd();
        rotateAd();
        setProgress(true);
        // The image is captured before the thread starts, so the saved picture is the one current
        // at the tap.
        final String current = getCurrentImage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    Bitmap bitmap = loadBitmap(current);
                    // My works lists "<folder name>_<id>" files (exactly two '_')
                    if (bitmap != null)
                        path = Utils.savePicture(getApplicationContext(), bitmap,
                                "Girl Photo Editor_Makeup Look_" + System.currentTimeMillis(), 100, "png");
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                final String saved = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(false);
                        // On failure the screen stays open with its history intact. On success the
                        // screen opens My works, reports RESULT_OK to its caller and closes.
                        if (saved == null) {
                            alert.showAlert(getActivity(), getString(R.string.fail_to_save));
                            return;
                        }
                        Toast.makeText(getApplicationContext(), R.string.work_saved, Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), MyWorksActivity.class));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    private void showSaveChangesDialog() {
        // A title-less dialog with a transparent window background. The window attributes are
        // copied and set back unchanged.
        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogspinner.getWindow().getAttributes());
            dialogspinner.getWindow().setAttributes(lp);
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_save_change_2, null);
        TextView tvTitleText = (TextView) view.findViewById(R.id.tvTitleText);
        tvTitleText.setTypeface(Utils.getBold(getActivity()));
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogspinner.dismiss();
            }
        });
        view.findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogspinner.dismiss();
                saveImage();
            }
        });
        view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogspinner.dismiss();
                // This calls the superclass directly, because this class's onBackPressed would
                // only show the dialog again.
                DashCanvasActivity.super.onBackPressed();
            }
        });
        dialogspinner.setContentView(view);
        dialogspinner.show();
    }

    @Override
    public void onClick(View v) {
        if (v == ll_undo) {
            undo();
        } else if (v == ll_redo) {
            redo();
        } else if (v == ll_save) {
            saveImage();
        } else if (v == txt_eyebrow) {
            startMakeup(REGION_EYE_BROW);
        } else if (v == txt_eyelash) {
            startMakeup(REGION_EYE_LASH);
        } else if (v == txt_eye_shadow) {
            startMakeup(REGION_EYE_SHADOW);
        } else if (v == txt_iris) {
            startMakeup(REGION_IRIS);
        } else if (v == txt_blush) {
            startMakeup(REGION_BLUSH);
        } else if (v == txt_lip) {
            startMakeup(REGION_LIP);
        } else if (v == txt_small_face) {
            startTool(SmallFaceActivity.class, 0);
        } else if (v == txt_sticker) {
            startTool(StickerActivityNew.class, REQUEST_STICKER);
        } else if (v == txt_text) {
            startTool(TextActivity.class, REQUEST_TEXT);
        } else if (v == txt_frame) {
            startTool(FramesActivity.class, REQUEST_FRAME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is cleared for every result, including a cancelled one.
        setProgress(false);
        // a tool left without placing anything changes nothing
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_STICKER) {
            addEditedImage(data.getStringExtra("sticker_path"));
        } else if (requestCode == REQUEST_TEXT) {
            addEditedImage(data.getStringExtra("text_path"));
        } else if (requestCode == REQUEST_FRAME) {
            ArrayList<String> frames = data.getStringArrayListExtra("Frame_Array");
            int position = data.getIntExtra("Frame_Position", 0);
            // A missing list or an out-of-range position is ignored, so no frame is applied.
            if (frames != null && position >= 0 && position < frames.size()) {
                setFrames(frames, position);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With only the opened image there is nothing to lose, so back leaves at once. After any
        // edit it asks whether to save.
        if (imageArray.size() > 1) {
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The try covers the case where onCreate returned before registering (no image_uri),
            // in which unregisterReceiver throws IllegalArgumentException.
            unregisterReceiver(dashReceiver);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        clearAdView(true);
        super.onDestroy();
    }
}
