/*
 * Robolectric tests start the makeup and small-face screens with the extras the editor hub would
 * pass, save the result, and compare the saved pixels with the source photo. The file helper
 * writes a bitmap to a temporary PNG and records its path in the static
 * LocalBaseActivity.imageArray, which clearHistory empties before each test. The savedImage helper
 * polls the application's broadcasts for an ACTION_DASH intent carrying a given key and decodes
 * the file it names. The makeup helper flattens several faces' landmarks into one point list plus
 * a list of per-face sizes.
 */
package com.lanvitro.ishow.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.makeup.FaceLandmarks;
import com.lanvitro.ishow.makeup.MakeupTest;
import com.lanvitro.ishow.makeup.SmallFaceView;
import com.lanvitro.ishow.util.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The makeup and small-face screens as the editor hub starts them. */
@RunWith(RobolectricTestRunner.class)
public class MakeupScreensTest {
    /**
     * A fresh folder for each test. Because file() always creates photo.png here, a second call in
     * the same test would fail, since newFile refuses an existing name.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void clearHistory() {
        app = RuntimeEnvironment.getApplication();
        // imageArray is static, so without this a path added by an earlier test would carry into
        // this one.
        LocalBaseActivity.imageArray.clear();
    }

    private String file(Bitmap bitmap) throws Exception {
        File f = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalBaseActivity.imageArray.add(f.getPath());
        return f.getPath();
    }

    /**
     * Polls for up to 20 seconds, idling the main looper between 10 ms sleeps so that posted work
     * runs. On timeout it returns quietly and leaves the failure to the assertion that follows.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The path a screen broadcast under {@code key} with ACTION_DASH, once it has. */
    private Bitmap savedImage(String key) throws Exception {
        // Held in a one-element array so the lambda can set it.
        final String[] path = new String[1];
        waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                // Every broadcast is scanned on each poll, so a later matching intent overwrites
                // an earlier one.
                if ("ACTION_DASH".equals(i.getAction()) && i.getStringExtra(key) != null) path[0] = i.getStringExtra(key);
            }
            return path[0] != null;
        });
        File saved = new File(path[0].replace("file://", ""));
        assertTrue(saved.exists());
        try (FileInputStream in = new FileInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Faces are flattened: two faces of n points each give 2n points and sizes [n, n].
     * current_face selects which face is edited.
     */
    private Intent makeup(String path, PointF[][] faces, int currentFace) {
        ArrayList<PointF> points = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        for (PointF[] face : faces) {
            points.addAll(Arrays.asList(face));
            sizes.add(face.length);
        }
        return new Intent(app, ApplyMakeupActivity.class).putExtra(Constant.image_path, path)
                .putExtra("region", 6).putExtra("idStart", 0).putExtra("idStop", 3).putExtra("current_face", currentFace)
                .putParcelableArrayListExtra("points", points).putExtra("array_sizes", sizes);
    }

    @Test
    public void lipOnTheSecondFaceIsSavedAndLeavesTheFirstAlone() throws Exception {
        PointF[] left = MakeupTest.face(MakeupTest.photo(400, 500));
        PointF[] right = new PointF[left.length];
        // The right face is the left one moved 400 px along x, inside a photo that is 800 px wide.
        for (int i = 0; i < left.length; i++) right[i] = new PointF(left[i].x + 400, left[i].y);
        Bitmap photo = MakeupTest.photo(800, 500);

        ApplyMakeupActivity screen = Robolectric.buildActivity(ApplyMakeupActivity.class,
                makeup(file(photo), new PointF[][]{left, right}, 1)).setup().get();
        SeekBar intensity = screen.findViewById(R.id.seekbar_adjust);
        waitFor(() -> intensity.getProgress() > 0); // the first style is put on at once
        screen.findViewById(R.id.ll_img_save_sticker).performClick();

        Bitmap saved = savedImage("url_path");
        // Each lip box spans the two mouth corners and landmarks 51 and 57 of that face.
        int[] lips = {FaceLandmarks.MOUTH_RIGHT, FaceLandmarks.MOUTH_LEFT, 51, 57};
        // The first value from diff is zero in the left lip box, which shows the unselected face
        // was left alone.
        assertEquals(0, MakeupTest.diff(saved, photo, MakeupTest.box(left, lips))[0]);
        assertTrue(MakeupTest.diff(saved, photo, MakeupTest.box(right, lips))[0] > 0);
    }

    @Test
    public void withoutAFaceItSaysSoAndCloses() throws Exception {
        // An empty face array makes the screen show the no_face_detected toast and finish.
        ApplyMakeupActivity screen = Robolectric.buildActivity(ApplyMakeupActivity.class,
                makeup(file(MakeupTest.photo(400, 500)), new PointF[0][], 0)).setup().get();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smallFaceDragPushesTheImageAndKeepsTheBorder() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // The photo is 300x300 white with a black stripe from x 10 to 30.
        new Canvas(photo).drawRect(10, 0, 30, 300, black); // a stripe near the left border
        SmallFaceActivity screen = Robolectric.buildActivity(SmallFaceActivity.class,
                new Intent(app, SmallFaceActivity.class).putExtra(Constant.image_path, file(photo))).setup().get();
        SmallFaceView view = screen.findViewById(R.id.smallFaceView);
        waitFor(() -> view.getBitmap() != null);

        // Maps photo points as if the bitmap were fitted inside the view, keeping its aspect
        // ratio, and centred: photo (x, y) lands at (dx + x·scale, dy + y·scale). For example, a
        // 600x400 view gives scale 1.333, dx 100 and dy 0.
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 300f);
        float dx = (view.getWidth() - 300 * scale) / 2, dy = (view.getHeight() - 300 * scale) / 2;
        long t = SystemClock.uptimeMillis();
        // A drag at y 150 from photo x 20, on the stripe, to x 50.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + 20 * scale, dy + 150 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx + 50 * scale, dy + 150 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx + 50 * scale, dy + 150 * scale, 0));
        screen.findViewById(R.id.ll_img_save_sticker).performClick();

        Bitmap saved = savedImage("resize_face_path");
        // After the drag, x 40 must be dark and x 12 white again. The one-pixel edges checked
        // below must match the source exactly.
        assertTrue("stripe pushed toward the drag's end", Color.red(saved.getPixel(40, 150)) < 64);
        assertTrue("its old place uncovered", Color.red(saved.getPixel(12, 150)) > 192);
        long border = 0;
        for (Rect edge : new Rect[]{new Rect(0, 0, 1, 300), new Rect(299, 0, 300, 300), new Rect(0, 0, 300, 1), new Rect(0, 299, 300, 300)}) {
            border += MakeupTest.diff(saved, photo, edge)[0];
        }
        assertEquals("border unmoved", 0, border);
    }
}
