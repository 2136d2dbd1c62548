package com.lanvitro.ishow.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.shadows.MediaStoreStandIn;
import com.lanvitro.ishow.shadows.ShadowFaceDetector;
import com.lanvitro.ishow.util.Constant;
import com.lanvitro.ishow.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.PhotoItem;

@RunWith(RobolectricTestRunner.class)
public class EditorHubTest {
    MediaStoreStandIn mediaStore;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        mediaStore = MediaStoreStandIn.install();
        // Set before any screen is built, so screens that read it during setup see this test's
        // external cache folder.
        Constant.RootDirPath = app.getExternalCacheDir() + "/";
    }

    // a photo with a gradient (the face detector stand-in finds a face on anything not flat)
    static Bitmap image(int w, int h, boolean flat) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // For w = 40, column x = 20 gets red 20*255/40 = 127 by integer division; blue stays 128
        // everywhere.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bmp.setPixel(x, y, flat ? Color.GRAY : Color.rgb(x * 255 / w, y * 255 / h, 128));
        return bmp;
    }

    static File photo(String name, int w, int h, boolean flat) throws Exception {
        // Photos go to the app's files folder, and reusing a name overwrites the earlier file.
        return write(image(w, h, flat), new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    static File write(Bitmap bmp, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the later pixel-by-pixel comparisons against decoded files hold
            // exactly.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round, which gives
     * background work about ten seconds to post its result back to the main thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle drains main-thread tasks posted along with whatever made the condition
        // true; the condition is then asserted so a miss fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static int pixel(String path) {
        // Position (1, 1) lies in a frame's opaque border in the frame test.
        return BitmapFactory.decodeFile(path).getPixel(1, 1);
    }

    static DashCanvasActivity openHub(File photo) {
        // setup() runs create, start and resume, so the hub has read its image_uri extra by the
        // time it is returned.
        return Robolectric.buildActivity(DashCanvasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashCanvasActivity.class)
                        .putExtra("image_uri", photo.getAbsolutePath())).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // taps Start (or Let's start) and one of the two sources of the pick dialog
    static ShadowActivity.IntentForResult pickFrom(Activity screen, int startId, int sourceId) {
        click(screen, startId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(sourceId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the chosen source started nothing for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    // taps Start (or Let's start) and Camera; a camera app answers by writing its picture where it is asked to
    static File capture(Activity screen, int startId) throws Exception {
        PackageManager pm = screen.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
        ShadowActivity.IntentForResult capture = pickFrom(screen, startId, R.id.ll_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's own ".provider" authority.
        assertEquals(screen.getPackageName() + ".provider", output.getAuthority());
        // The picture is written under the public Pictures folder using the URI's last segment as
        // its name, standing in for what a camera app would save.
        File shot = write(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // A camera returns no data intent; the result is only the file written at EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return shot;
    }

    static List<String> paths(File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File f : files) list.add(f.getAbsolutePath());
        return list;
    }

    @Test
    public void homeGalleryPickAndCameraCaptureOpenTheHubWithThePhoto() throws Exception {
        File picked = photo("picked.png", 40, 40, false);
        // Indexing gives the content Uri that a gallery picker would return for this file.
        Uri pickedUri = mediaStore.index(picked);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();

        ShadowActivity.IntentForResult pick = pickFrom(home, R.id.lyStart, R.id.ll_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        Intent hub = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DashCanvasActivity.class.getName(), hub.getComponent().getClassName());
        openHub(new File(hub.getStringExtra("image_uri")));
        // The hub's history starts with the picked file's own path, not the content Uri.
        assertEquals(paths(picked), LocalBaseActivity.imageArray);

        // the picked photo is the newest in the gallery; the camera's picture is not listed there
        File shot = capture(home, R.id.lyStart);
        // Capture leaves the hub intent as the next started one, carrying the camera file's path.
        hub = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DashCanvasActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(shot.getAbsolutePath(), hub.getStringExtra("image_uri"));
    }

    @Test
    public void toolResultsBecomeTheCurrentImageAndUndoRedoWalkThem() throws Exception {
        // Four distinct files stand in for the photo and for the results of three tools.
        File photo = photo("photo.png", 20, 20, false), makeup = photo("makeup.png", 20, 20, false),
                sticker = photo("sticker.png", 20, 20, false), face = photo("face.png", 20, 20, false);
        ActivityController<DashCanvasActivity> controller = Robolectric.buildActivity(DashCanvasActivity.class,
                new Intent(app, DashCanvasActivity.class).putExtra("image_uri", photo.getAbsolutePath())).setup();
        DashCanvasActivity hub = controller.get();
        ShadowActivity shadow = shadowOf(hub);

        // makeup (and small face) answer with a broadcast while the hub is stopped
        controller.pause().stop();
        hub.getApplicationContext().sendBroadcast(new Intent("ACTION_DASH").putExtra("url_path", "file://" + makeup));
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().start().resume();
        // A broadcast delivered while the hub was stopped still appears after it resumes.
        assertEquals(paths(photo, makeup), LocalBaseActivity.imageArray);

        // the sticker screen gets the current image; an answer with no data changes nothing
        click(hub, R.id.txt_sticker);
        ShadowActivity.IntentForResult start = shadow.getNextStartedActivityForResult();
        assertEquals(StickerActivityNew.class.getName(), start.intent.getComponent().getClassName());
        assertEquals(makeup.getAbsolutePath(), start.intent.getStringExtra(Constant.image_path));
        // A result with null data leaves the history at two entries.
        shadow.receiveResult(start.intent, Activity.RESULT_OK, null);
        assertEquals(2, LocalBaseActivity.imageArray.size());
        shadow.receiveResult(start.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_path", "file://" + sticker));
        assertEquals(paths(photo, makeup, sticker), LocalBaseActivity.imageArray);

        click(hub, R.id.ll_undo);
        click(hub, R.id.ll_undo);
        // Three undos remove only two entries, since the base photo can't be undone.
        click(hub, R.id.ll_undo); // the photo itself stays
        assertEquals(paths(photo), LocalBaseActivity.imageArray);
        // The redo list holds undone entries in undo order, so [sticker, makeup] here.
        assertEquals(paths(sticker, makeup), LocalBaseActivity.imageArrayRedo);
        click(hub, R.id.ll_redo);
        // Redo takes from the end of that list: makeup returns and only sticker stays redoable.
        assertEquals(paths(photo, makeup), LocalBaseActivity.imageArray);

        // a new result drops what could be redone
        hub.getApplicationContext().sendBroadcast(new Intent("ACTION_DASH").putExtra("resize_face_path", face.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paths(photo, makeup, face), LocalBaseActivity.imageArray);
        assertTrue(LocalBaseActivity.imageArrayRedo.isEmpty());
        // Clearing the redo list also disables the redo button.
        assertFalse(hub.findViewById(R.id.ll_redo).isEnabled());

        // leaving without saving does not tell the caller the work is done
        hub.onBackPressed();
        // Back opens a confirm dialog, and its exit choice finishes the hub.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertTrue(hub.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    @Config(shadows = ShadowFaceDetector.class)
    public void makeupGetsTheFacePointsOfTheCurrentImageOrTheHubSaysNoFace() throws Exception {
        File photo = photo("face.png", 120, 160, false);
        DashCanvasActivity hub = openHub(photo);
        click(hub, R.id.txt_lip);
        // Face detection runs off the main thread, so the test waits; peek leaves the intent for
        // the next line to take.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent makeup = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApplyMakeupActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), makeup.getStringExtra(Constant.image_path));
        // Lips go as region 6 for face 0, with idStart and idStop spanning every index of
        // lip_colors.
        assertEquals(6, makeup.getIntExtra("region", -1));
        assertEquals(0, makeup.getIntExtra("current_face", -1));
        assertEquals(0, makeup.getIntExtra("idStart", -1));
        assertEquals(hub.getResources().obtainTypedArray(R.array.lip_colors).length() - 1, makeup.getIntExtra("idStop", -1));
        ArrayList<Integer> sizes = (ArrayList<Integer>) makeup.getSerializableExtra("array_sizes");
        assertEquals(1, sizes.size());
        // One face, so the single size must equal the whole points list.
        assertEquals((int) sizes.get(0), makeup.getParcelableArrayListExtra("points").size());

        click(hub, R.id.txt_eyebrow); // the faces of an unchanged image are known already
        makeup = shadowOf(hub).getNextStartedActivity();
        assertEquals(R.drawable.eye_brow_1, makeup.getIntExtra("idStart", -1));
        // Eyebrows send drawable ids as the range, and the launch happens at once, with no wait.
        assertTrue(makeup.getIntExtra("idStop", -1) >= R.drawable.eye_brow_1);

        DashCanvasActivity noFace = openHub(photo("flat.png", 120, 160, true));
        click(noFace, R.id.txt_eyebrow);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A flat image has no face, so a toast is shown and nothing is started.
        assertEquals(hub.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(noFace).getNextStartedActivity());
    }

    @Test
    public void aPickedFrameIsDrawnOverThePhotoAndTheStripSwitchesIt() throws Exception {
        File photo = photo("photo.png", 60, 80, false);
        ArrayList<String> frames = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            // Each 30×30 frame keeps a 5-pixel opaque border around a transparent 20×20 centre
            // spanning 5 to 24.
            for (int y = 5; y < 25; y++) for (int x = 5; x < 25; x++) frame.setPixel(x, y, Color.TRANSPARENT);
            // The .data files hold PNG bytes despite their name.
            frames.add(write(frame, new File(app.getFilesDir(), "frame" + frames.size() + ".data")).getAbsolutePath());
        }
        DashCanvasActivity hub = openHub(photo);
        click(hub, R.id.txt_frame);
        ShadowActivity.IntentForResult start = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(FramesActivity.class.getName(), start.intent.getComponent().getClassName());
        shadowOf(hub).receiveResult(start.intent, Activity.RESULT_OK,
                new Intent().putExtra("Frame_Position", 0).putStringArrayListExtra("Frame_Array", frames));
        waitFor(() -> LocalBaseActivity.imageArray.size() == 2);
        Bitmap framed = BitmapFactory.decodeFile(LocalBaseActivity.imageArray.get(1));
        Bitmap original = BitmapFactory.decodeFile(photo.getPath());
        // The framed result keeps the photo's width of 60.
        assertEquals(60, framed.getWidth());
        assertEquals(Color.RED, framed.getPixel(1, 1));
        // If the frame is stretched to 60×80, its transparent centre covers x 10–49 and y about
        // 13–66, so (30, 40) shows the photo.
        assertEquals(original.getPixel(30, 40), framed.getPixel(30, 40));

        RecyclerView strip = hub.findViewById(R.id.rv_frames);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip is measured and laid out by hand at 400×80 so that its view holders exist
        // under Robolectric.
        strip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 400, 80);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the second frame, which is blue, redraws from the photo and replaces the framed
        // entry rather than adding a third.
        waitFor(() -> LocalBaseActivity.imageArray.size() == 2 && pixel(LocalBaseActivity.imageArray.get(1)) == Color.BLUE);
        assertEquals(2, LocalBaseActivity.imageArray.size());
    }

    @Test
    public void leavingWhileAFrameIsDrawnEndsQuietly() throws Exception {
        Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ArrayList<String> frames = new ArrayList<>(paths(write(frame, new File(app.getFilesDir(), "frame.data"))));
        ActivityController<DashCanvasActivity> controller = Robolectric.buildActivity(DashCanvasActivity.class,
                new Intent(app, DashCanvasActivity.class).putExtra("image_uri", photo("photo.png", 60, 80, false).getAbsolutePath())).setup();
        DashCanvasActivity hub = controller.get();
        click(hub, R.id.txt_frame);
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Frame_Position", 0).putStringArrayListExtra("Frame_Array", frames));
        // The latest dialog is the progress shown while the frame is drawn.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        // Destroying the screen mid-draw must dismiss the progress without an error.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void saveWritesTheWorkAndOpensMyWorksWhichListsItThenEndsWithOk() throws Exception {
        File photo = photo("photo.png", 60, 80, false), made = photo("made.png", 50, 70, false);
        DashCanvasActivity hub = openHub(photo);
        // The current image becomes made.png at 50×70, while the original photo is 60×80.
        hub.getApplicationContext().sendBroadcast(new Intent("ACTION_DASH").putExtra("url_path", made.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        click(hub, R.id.ll_save);
        // Saving runs in the background, so the test waits until the hub finishes.
        waitFor(hub::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(MyWorksActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        ArrayList<PhotoItem> works = Utils.getMyWorksFromSdcard(app);
        assertEquals(1, works.size());
        Bitmap saved = BitmapFactory.decodeFile(works.get(0).path);
        // The saved work has made.png's size, so saving writes the newest entry in the history,
        // not the original photo.
        assertEquals(Arrays.asList(50, 70), Arrays.asList(saved.getWidth(), saved.getHeight()));
    }
}
