/*
 * Drives the sticker, text and frame screens under Robolectric. setUp writes a blue PNG photo and
 * a folder of PNG-coded ".data" images, and starts TestServer over that folder. Packs downloaded
 * from it are unpacked under Constant.RootDirPath. Each test builds activities with the photo path
 * in the intent, clicks views and sends made-up touch events. It then checks pixels by drawing the
 * StickerView into a bitmap and scanning it with bounds and count, and reads results from the
 * shadow activity's result code and extras. Loading and downloads finish off the main thread, so
 * waitFor keeps idling the main looper until a condition holds or 20 seconds pass.
 */
package com.lanvitro.ishow.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.TestServer;
import com.lanvitro.ishow.stickerview.StickerView;
import com.lanvitro.ishow.util.ChangeConstants;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import sticker.DrawableSticker;

/** Stickers, text and frames: the packs come from the server stand-in, the results go back to the hub. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextFrameTest {
    /**
     * Distinct solid colours let pixel scans find each layer: blue is only the photo and green is
     * only the placed sticker.
     */
    static final int PHOTO = Color.BLUE;
    static final int STICKER = Color.GREEN;
    /**
     * Colour the handles are matched by, with a tolerance of 10 per channel, in tapDeleteHandle
     * and the saved-text check.
     */
    static final int HANDLE = Color.parseColor("#E91E63");
    static final int RED = Color.parseColor("#F44336");

    /**
     * Holds the server folders and is deleted after each test, so every test starts from the
     * three-category data written in setUp.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so a check for this permission finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The trailing slash matters: the tests append "stickers/..." and "frames/..." straight
        // onto this path to find unpacked files.
        Constant.RootDirPath = app.getExternalCacheDir() + "/";
        // Static, so it is put back to the first frames category before each test; the last test
        // relies on a chosen category being remembered.
        FramesActivity.frame_cat = 0;
        photo = png(solid(480, 360, PHOTO), new File(app.getCacheDir(), "photo.png"));
        // Static list reset to hold only this test's photo.
        LocalBaseActivity.imageArray.clear();
        LocalBaseActivity.imageArray.add(photo.getAbsolutePath());
        // server data: sticker pack 0 with two categories, the frames pack with one
        File data = tmp.newFolder("server");
        // Each entry is a category folder plus a file prefix: "stickers/pack0/01_hearts/hearts"
        // gives folder "stickers/pack0/01_hearts" and files hearts_thumb.data, hearts-1.data and
        // hearts-2.data.
        for (String cat : new String[]{"stickers/pack0/01_hearts/hearts", "stickers/pack0/02_stars/stars", "frames/01_classic/classic"}) {
            File dir = new File(data, cat.substring(0, cat.lastIndexOf('/')));
            dir.mkdirs();
            String name = cat.substring(cat.lastIndexOf('/') + 1);
            png(solid(8, 8, Color.RED), new File(dir, name + "_thumb.data"));
            // Item 1 is green, so it is the one found by colour once placed; item 2 is yellow and
            // never matches STICKER.
            png(solid(40, 40, STICKER), new File(dir, name + "-1.data"));
            png(solid(40, 40, Color.YELLOW), new File(dir, name + "-2.data"));
        }
        // Serves the folder written above, which the screens download their packs from.
        TestServer.start(data);
    }

    @Test
    public void stickerPackDownloadsAndThePlacedStickerComesBackMovedScaledFadedTinted() throws Exception {
        Intent hub = new Intent(app, StickerActivityNew.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        StickerActivityNew picker = Robolectric.buildActivity(StickerActivityNew.class, hub).setup().get();
        idle();
        RecyclerView categories = picker.findViewById(R.id.rvCat);
        // Nothing is unpacked yet, so the single tile at position 0 is the one download taps.
        assertEquals(1, categories.getAdapter().getItemCount()); // fresh install: only "More"
        // The download counts as done once the pack's stored category count reaches 2, one per
        // category folder on the server.
        download(categories, 0, () -> Utils.getPref(app, ChangeConstants.STICKER_COUNT[0], 0) == 2);
        // The pack level "pack0" from the server path is not part of the unpacked path.
        assertTrue(new File(Constant.RootDirPath + "stickers/02_stars/stars-1.data").isFile());

        // A fresh picker is built so it lists the now-unpacked categories.
        picker = Robolectric.buildActivity(StickerActivityNew.class, hub).setup().get();
        idle();
        categories = picker.findViewById(R.id.rvCat);
        assertEquals(3, categories.getAdapter().getItemCount()); // hearts, stars, More
        RecyclerView grid = picker.findViewById(R.id.rv_grid_sticker);
        // The first category, hearts, is shown by default with its two items.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a sticker starts the editor for a result instead of placing it here; the
        // captured intent is reused to build the editor.
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(StickerEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getStringExtra("sticker_path").endsWith("01_hearts/hearts-1.data"));

        // Turned on before the editor is built, as in the test that sets opacity and tint without
        // a sticker.
        Utils.setPref(app, "isTattooAPP", true);
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, edit.intent).setup().get();
        StickerView stickerView = editor.findViewById(R.id.sticker_view);
        // The sticker bitmap loads asynchronously, so poll until green pixels are drawn.
        waitFor(() -> bounds(render(stickerView), c -> c == STICKER) != null);
        // Advancing the clock one second lets delayed work run; the sticker's position is measured
        // only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the photo is fitted
        idle();
        Rect placed = bounds(render(stickerView), c -> c == STICKER);
        assertInTheMiddle(placed, stickerView); // kept on the photo when the view was fitted to it
        // Drags from the sticker centre by (-30, -20); the centre should follow within 2 pixels.
        drag(stickerView, placed.centerX(), placed.centerY(), -30, -20);
        Rect moved = bounds(render(stickerView), c -> c == STICKER);
        assertEquals(placed.centerX() - 30, moved.centerX(), 2);
        assertEquals(placed.centerY() - 20, moved.centerY(), 2);
        // Fingers start 80 pixels apart (cx±40) and end 40 apart (cx±20), so the sticker should
        // halve about its centre: a 40-pixel width becomes about 20.
        pinch(stickerView, moved.centerX(), moved.centerY(), 40, 20);
        Rect scaled = bounds(render(stickerView), c -> c == STICKER);
        assertEquals(moved.width() / 2f, scaled.width(), 3);
        assertEquals(moved.centerX(), scaled.centerX(), 2);

        ((SeekBar) editor.findViewById(R.id.seekbar_adjust)).setProgress(128);
        editor.findViewById(R.id.c1).performClick(); // tint #2C4A49
        // Saving completes asynchronously, so wait for the editor to finish before reading its
        // result.
        editor.findViewById(R.id.ll_img_save_sticker).performClick();
        waitFor(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Handing the editor's result back makes the picker finish and pass a sticker path on to
        // its own caller.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        String path = shadowOf(picker).getResultIntent().getStringExtra("sticker_path");
        Bitmap out = decode(path);
        // The saved image has the view's width, so pixel positions measured in the renders are
        // used on it directly.
        assertEquals(stickerView.getWidth(), out.getWidth());
        // half the tint over the blue photo where the sticker is, the photo elsewhere
        assertColor(Color.rgb(0x2C / 2, 0x4A / 2, (0x49 + 255) / 2), out.getPixel(scaled.centerX(), scaled.centerY()));
        // Twenty pixels right of the scaled sticker only the photo should show.
        assertColor(PHOTO, out.getPixel(scaled.right + 20, scaled.centerY()));
        // A point just inside the bottom edge of the first placement: after the move up and the
        // shrink it must show the photo, so no copy was left at the old spot.
        assertColor(PHOTO, out.getPixel(placed.centerX(), placed.centerY() + placed.height() / 2 - 2));
    }

    @Test
    public void styledTextComesBackAsTextPath() throws Exception {
        Intent hub = new Intent(app, TextActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        TextActivity text = Robolectric.buildActivity(TextActivity.class, hub).setup().get();
        // The screen's image loads asynchronously; wait for its drawable before idling and
        // drawing.
        waitFor(() -> ((ImageView) text.findViewById(R.id.img_sticker)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        StickerView stickerView = text.findViewById(R.id.sticker_view);

        ((EditText) text.findViewById(R.id.edtext_change)).setText("Hello");
        // Each toolbar button opens its panel first, so the controls set after it are on screen.
        text.findViewById(R.id.ll_img_font).performClick();
        pick(text.findViewById(R.id.fontGallery), 1);
        text.findViewById(R.id.ll_img_textColor).performClick();
        pick(text.findViewById(R.id.colorGallery), 3); // #F44336
        text.findViewById(R.id.ll_img_textStyle).performClick();
        ((SeekBar) text.findViewById(R.id.seekBar)).setProgress(45); // 50sp
        ((SeekBar) text.findViewById(R.id.textOpacitySeekBar)).setProgress(255);
        ((SeekBar) text.findViewById(R.id.shadwoXYSeekBar)).setProgress(100); // offset 10
        ((SeekBar) text.findViewById(R.id.shadowRadiosSeekBar)).setProgress(5); // radius 1
        pick(text.findViewById(R.id.shadowcolorGallery), 0); // black shadow
        text.findViewById(R.id.ll_img_normal_bold_font).performClick();
        Dialog style = ShadowDialog.getLatestDialog();
        style.findViewById(R.id.radio_bold).performClick();
        idle();
        Bitmap styled = render(stickerView);
        // Pixel count of the red text, kept to compare after the edit below.
        int red = count(styled, c -> near(c, RED, 30));
        assertInTheMiddle(bounds(styled, c -> near(c, RED, 30)), stickerView);
        assertTrue("red text " + red, red > 200);
        assertTrue("black shadow", count(styled, c -> near(c, Color.BLACK, 40)) > 100);
        EditText typed = text.findViewById(R.id.edtext_change); // a key typed and taken back keeps the bold style
        // Appending "!" and then deleting index 5 to 6 brings the text back to "Hello", so the red
        // pixel count should match within 5% (red / 20).
        typed.append("!");
        typed.getText().delete(5, 6);
        assertEquals(red, count(render(stickerView), c -> near(c, RED, 30)), red / 20f);

        text.findViewById(R.id.ll_img_save).performClick();
        idle();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The saved text image is read back from the path in the "text_path" extra.
        Bitmap out = decode(shadowOf(text).getResultIntent().getStringExtra("text_path"));
        assertTrue(count(out, c -> near(c, RED, 30)) > 200);
        assertEquals(0, count(out, c -> near(c, HANDLE, 10))); // saved without the handles
    }

    @Test
    public void framesPackDownloadsAndThePickedFrameComesBack() throws Exception {
        Intent hub = new Intent(app, FramesActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, hub).setup().get();
        idle();
        RecyclerView categories = frames.findViewById(R.id.rvCat);
        // Before the download, position 0 is the tile download taps.
        assertEquals(1, categories.getAdapter().getItemCount()); // fresh install: only "More"
        // The download counts as done once the stored frames size is no longer 0.
        download(categories, 0, () -> Utils.getPref(app, "Frames_SHARED_SIZE", 0) != 0);
        // Unlike stickers, frames keep the same folder path they had on the server.
        assertTrue(new File(Constant.RootDirPath + "frames/01_classic/classic-2.data").isFile());

        frames = Robolectric.buildActivity(FramesActivity.class, hub).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) frames.findViewById(R.id.rvCat)).getAdapter().getItemCount()); // no "More" left
        RecyclerView grid = frames.findViewById(R.id.rv_grid_sticker);
        // Position 1 is the second frame, classic-2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(frames.isFinishing());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        assertEquals(1, result.getIntExtra("Frame_Position", -1));
        String dir = Constant.RootDirPath + "frames/01_classic/";
        // The result lists every frame of the chosen category in file order, not just the tapped
        // one.
        assertEquals(new ArrayList<>(Arrays.asList(new File(dir + "classic-1.data").getAbsolutePath(), new File(dir + "classic-2.data").getAbsolutePath())),
                result.getStringArrayListExtra("Frame_Array"));
    }

    @Test
    public void deletingTheStickerOrTheTextEndsWithoutResult() throws Exception {
        // A fresh editor holding a green sticker; a tap on its delete handle should end the screen
        // at once with no result.
        StickerEditActivity editor = openStickerEditor();
        StickerView stickerView = editor.findViewById(R.id.sticker_view);
        tapDeleteHandle(stickerView);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        Dialog dialog = ShadowDialog.getLatestDialog(); // no "save changes?" dialog
        assertTrue(dialog == null || dialog.findViewById(R.id.txt_save) == null);

        Intent hub = new Intent(app, TextActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        TextActivity text = Robolectric.buildActivity(TextActivity.class, hub).setup().get();
        idle();
        StickerView textView = text.findViewById(R.id.sticker_view);
        // The text screen starts with something drawn, so there is something to delete.
        assertTrue(count(render(textView), c -> Color.alpha(c) != 0) > 0);
        tapDeleteHandle(textView);
        assertEquals(0, count(render(textView), c -> Color.alpha(c) != 0)); // the text is gone
        // With the text gone, going back ends the screen with RESULT_CANCELED and no result
        // intent.
        text.onBackPressed();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertNull(shadowOf(text).getResultIntent());
    }

    @Test
    public void theEditorTakesOpacityAndTintBeforeItHasASticker() throws Exception {
        // The intent has no "sticker_path", so opacity and tint reach an editor with no sticker;
        // the screen must stay open.
        Utils.setPref(app, "isTattooAPP", true);
        Intent edit = new Intent(app, StickerEditActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, edit).setup().get();
        ((SeekBar) editor.findViewById(R.id.seekbar_adjust)).setProgress(128);
        editor.findViewById(R.id.c1).performClick();
        idle();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aStickerPutInPlaceOfTheSelectedOneTakesItsPlaceAndSize() throws Exception {
        StickerView stickerView = openStickerEditor().findViewById(R.id.sticker_view);
        Rect placed = bounds(render(stickerView), c -> c == STICKER);
        // An 80x40 replacement is fitted to the old sticker's width, so its 2:1 shape gives half
        // the old height at the same centre.
        stickerView.replace(new DrawableSticker(new BitmapDrawable(app.getResources(), solid(80, 40, Color.RED))));
        Rect replaced = bounds(render(stickerView), c -> c == Color.RED);
        assertEquals(placed.exactCenterX(), replaced.exactCenterX(), 1);
        assertEquals(placed.exactCenterY(), replaced.exactCenterY(), 1);
        assertEquals(placed.width(), replaced.width(), 2);
        assertEquals(placed.height() / 2f, replaced.height(), 2);
    }

    @Test
    public void aFramesCategoryPastTheFourthGivesItsFramesAndStaysChosen() throws Exception {
        // Five more one-frame categories are added before the download, so the pack has six and
        // the fifth, 05_e, sits past the fourth.
        for (String cat : new String[]{"02_b", "03_c", "04_d", "05_e", "06_f"}) {
            File dir = new File(tmp.getRoot(), "server/frames/" + cat);
            dir.mkdirs();
            png(solid(8, 8, Color.RED), new File(dir, cat + "_thumb.data"));
            png(solid(40, 40, Color.YELLOW), new File(dir, cat + "-1.data"));
        }
        Intent hub = new Intent(app, FramesActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath());
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, hub).setup().get();
        idle();
        download(frames.findViewById(R.id.rvCat), 0, () -> Utils.getPref(app, "Frames_SHARED_SIZE", 0) != 0);
        String picked = new File(Constant.RootDirPath + "frames/05_e/05_e-1.data").getAbsolutePath();
        // First pass picks the fifth category and a frame; second pass reopens the screen and
        // checks that the fifth is still chosen.
        for (int open = 0; open < 2; open++) {
            frames = Robolectric.buildActivity(FramesActivity.class, hub).setup().get();
            idle();
            RecyclerView categories = frames.findViewById(R.id.rvCat), grid = frames.findViewById(R.id.rv_grid_sticker);
            // A 600-pixel-wide layout is what lets findViewHolderForAdapterPosition return tiles
            // up to the sixth, which the checks below need.
            layOut(categories, 600, 100);
            if (open == 0) {
                categories.findViewHolderForAdapterPosition(4).itemView.performClick();
            } else { // reopened: the fifth is still the chosen one
                // Only the chosen tile, index 4, shows its highlight view.
                for (int i = 0; i < 6; i++)
                    assertEquals("tile " + i, i == 4, categories.findViewHolderForAdapterPosition(i).itemView
                            .findViewById(R.id.sticker_img_category_back).getVisibility() == View.VISIBLE);
            }
            // The grid is laid out by hand too, so its first item has a view holder to tap.
            layOut(grid, 300, 300);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Both passes must return the single frame of category 05_e.
            assertEquals(Arrays.asList(picked), shadowOf(frames).getResultIntent().getStringArrayListExtra("Frame_Array"));
        }
    }

    // ----- helpers

    /** Taps "More", then "Now" in the size dialog, and waits for the pack to be unpacked. */
    void download(RecyclerView categories, int more, BooleanSupplier done) {
        // Taps the tile at position "more" to open the size dialog.
        categories.findViewHolderForAdapterPosition(more).itemView.performClick();
        // The dialog may show only after background work, so poll until the latest dialog has a
        // "txt_now" view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String size = ((TextView) dialog.findViewById(R.id.txt_msg_mb)).getText().toString();
        // The size text must be a number, " MB " and words with no digit or %: "0.02 MB needed"
        // passes, "0.02 MB of %1$s" fails.
        assertTrue(size, size.matches("[0-9.]+ MB [^%0-9]+")); // the size, then a phrase with no placeholder
        dialog.findViewById(R.id.txt_now).performClick();
        waitFor(done);
    }

    static void layOut(View view, int width, int height) {
        // EXACTLY specs give the view this size whatever its layout params, and layout puts it at
        // the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Opens the sticker editor on the photo with a 40x40 sticker, once the sticker is drawn. */
    StickerEditActivity openStickerEditor() throws Exception {
        File sticker = png(solid(40, 40, STICKER), new File(app.getCacheDir(), "s.data"));
        Intent edit = new Intent(app, StickerEditActivity.class).putExtra(Constant.image_path, photo.getAbsolutePath())
                .putExtra("sticker_path", "file://" + sticker.getAbsolutePath());
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, edit).setup().get();
        StickerView stickerView = editor.findViewById(R.id.sticker_view);
        waitFor(() -> bounds(render(stickerView), c -> c == STICKER) != null);
        return editor;
    }

    /** Taps the top-left handle (delete). */
    void tapDeleteHandle(StickerView view) {
        // Box around all pixels in handle colour; its top-left corner is where the delete handle
        // is drawn.
        Rect handles = bounds(render(view), c -> near(c, HANDLE, 10));
        assertNotNull("no handles drawn", handles);
        // A zero-length drag is a tap: down, move and up at the same point, 10 pixels in from that
        // corner.
        drag(view, handles.left + 10, handles.top + 10, 0, 0);
    }

    /** The sticker or text stands in the middle of the view, and so wholly on the photo. */
    static void assertInTheMiddle(Rect drawn, View view) {
        // Allowed off-centre by a quarter of the drawn size: a 40-pixel-wide sticker may be 10
        // pixels off.
        assertEquals(view.getWidth() / 2f, drawn.exactCenterX(), drawn.width() / 4f);
        assertEquals(view.getHeight() / 2f, drawn.exactCenterY(), drawn.height() / 4f);
    }

    static void pick(Gallery gallery, int position) {
        // Clicks a Gallery item with no view and with the id equal to the position.
        gallery.performItemClick(null, position, position);
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one down time; their event times are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Two fingers at cx-from and cx+from, moved to cx-to and cx+to. */
    static void pinch(View view, float cx, float cy, float from, float to) {
        // Pointer index 1 put into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // First finger down at cx-from; the second joins at cx+from; both move to ±to; the second
        // lifts, then the first at cx-to.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, cx, cy, -from));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, -from, from));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, cx, cy, -to, to));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, cx, cy, -to, to));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, cx, cy, -to));
    }

    static MotionEvent fingers(int action, float cx, float cy, float... dx) {
        // One pointer per offset, ids 0, 1, ..., all at height cy, each x = cx plus its offset.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[dx.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dx.length];
        for (int i = 0; i < dx.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + dx[i];
            coords[i].y = cy;
            coords[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // Built with the pointer count and arrays, precision 1 on both axes, and no meta state,
        // buttons, edge flags or flags.
        return MotionEvent.obtain(t, t, action, dx.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static Bitmap render(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so anything the view leaves undrawn has
        // alpha 0; the view must already have a non-zero size.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Bounds of the pixels that match, null when none does. */
    static Rect bounds(Bitmap b, IntPredicate match) {
        // Scans row by row, starting the box at the first match and growing it with each later
        // one.
        Rect r = null;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (match.test(b.getPixel(x, y))) {
                    if (r == null) r = new Rect(x, y, x + 1, y + 1);
                    else r.union(x, y);
                }
        return r;
    }

    static int count(Bitmap b, IntPredicate match) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (match.test(b.getPixel(x, y))) n++;
        return n;
    }

    static boolean near(int a, int b, int tolerance) {
        // Only nearly opaque pixels (alpha over 250) can match, so transparent or faded pixels
        // never count; each colour channel may differ by up to the tolerance.
        return Color.alpha(a) > 250 && Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    static void assertColor(int expected, int actual) {
        // Checks within 6 per channel and prints both colours as ARGB hex on failure.
        assertTrue(String.format("expected #%08X, got #%08X", expected, actual), near(actual, expected, 6));
    }

    static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path.replace("file://", "")).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static File png(Bitmap bmp, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the solid colours read back exactly; the quality value has no
            // effect on PNG.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs the tasks queued on the main looper without moving its clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // A 20-second deadline; each round runs queued main-thread work and then sleeps 20 ms so
        // background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
