/*
 * Checks the makeup engine on a plain skin-coloured photo and the landmark points
 * FaceLandmarkFinder returns for it. For each feature (brows, lashes, eye shadow, iris, six blush
 * shapes, lips) check builds a Makeup on the photo. It applies the feature at 0.9 and 0.3 and
 * compares the result with the photo using diff inside a box around that feature's landmarks. box
 * bounds points chosen by index and range builds runs of indices. The test ends by checking the
 * shared photo was never changed.
 */
package com.lanvitro.ishow.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.girl.photo.editor.free.R;
import com.lanvitro.ishow.util.BitmapUtils;
import com.lanvitro.ishow.util.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The makeup engine on the points the face finder places. */
@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    private static final int SKIN = 0xFFD0A080;

    /** A skin-coloured photo with a mark in a corner, so the face finder sees something. */
    public static Bitmap photo(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        Paint paint = new Paint();
        paint.setColor(0xFF604030);
        new Canvas(photo).drawRect(0, 0, 10, 10, paint);
        return photo;
    }

    public static PointF[] face(Bitmap photo) {
        // The finder must return exactly FaceLandmarks.COUNT points, so indices such as the blush
        // ones are in range.
        ArrayList<PointF> points = FaceLandmarkFinder.findFaces(photo).getParcelableArrayList(FaceLandmarkFinder.EXTRA_POINTS);
        assertEquals(FaceLandmarks.COUNT, points.size());
        return points.toArray(new PointF[0]);
    }

    /** Pixels of {@code a} differing from {@code b} inside {@code r}, and the summed difference. */
    public static long[] diff(Bitmap a, Bitmap b, Rect r) {
        // Works on a copy clipped to the bitmap; a rectangle wholly outside yields zero changed
        // pixels and zero sum.
        Rect c = new Rect(r);
        if (!c.intersect(0, 0, a.getWidth(), a.getHeight())) return new long[]{0, 0};
        int[] pa = new int[c.width() * c.height()], pb = new int[pa.length];
        a.getPixels(pa, 0, c.width(), c.left, c.top, c.width(), c.height());
        b.getPixels(pb, 0, c.width(), c.left, c.top, c.width(), c.height());
        long count = 0, sum = 0;
        for (int i = 0; i < pa.length; i++) {
            int p = pa[i], q = pb[i];
            // Alpha is ignored: pixels (10, 20, 30) and (12, 20, 25) differ by 2 + 0 + 5 = 7.
            int d = Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                    + Math.abs(Color.blue(p) - Color.blue(q));
            if (d > 0) count++;
            sum += d;
        }
        return new long[]{count, sum};
    }

    public static Rect box(PointF[] f, int... indices) {
        // Starts as a one-pixel box at the first chosen point, then grows it with the others;
        // coordinates are truncated to ints.
        Rect r = new Rect((int) f[indices[0]].x, (int) f[indices[0]].y, (int) f[indices[0]].x + 1, (int) f[indices[0]].y + 1);
        for (int i : indices) r.union((int) f[i].x, (int) f[i].y);
        return r;
    }

    public static int[] range(int first, int last) {
        // Both ends included: range(3, 5) gives {3, 4, 5}.
        int[] r = new int[last - first + 1];
        for (int i = 0; i < r.length; i++) r[i] = first + i;
        return r;
    }

    public interface Apply {
        void apply(Makeup makeup, float amount);
    }

    private static Resources res() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    private Bitmap mask(int id) {
        // Masks are decoded with BitmapUtils.OPTION_A8.
        return BitmapFactory.decodeResource(res(), id, BitmapUtils.OPTION_A8);
    }

    private int color(int arrayId) {
        // Uses the first colour of the resource array.
        return ColorUtils.obtainColorArray(res(), arrayId)[0];
    }

    /** Applies strongly then weakly: the strong result stays near the region, the weak one (recomputed from the photo) is less. */
    private void check(String what, Bitmap photo, PointF[] f, Apply apply, int... region) {
        // One Makeup serves both amounts, so the 0.3 run follows the 0.9 run on the same object.
        Makeup makeup = new Makeup(photo, f);
        Rect all = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        Rect inside = box(f, region);
        Rect near = new Rect(inside);
        // Margin is 20% of the span between the outer eye corners: corners at x 260 and 140 give
        // 24 pixels.
        int margin = (int) (0.2f * (f[FaceLandmarks.LEFT_EYE_OUTER].x - f[FaceLandmarks.RIGHT_EYE_OUTER].x));
        near.inset(-margin, -margin);
        apply.apply(makeup, 0.9f);
        long[] strong = diff(makeup.getBitmap(), photo, all);
        assertTrue(what + " changes its region", diff(makeup.getBitmap(), photo, inside)[0] > 0);
        // The count of changed pixels over the whole photo must equal the count inside the widened
        // box, so no change lies outside it.
        assertEquals(what + " changes nothing far outside", strong[0], diff(makeup.getBitmap(), photo, near)[0]);
        apply.apply(makeup, 0.3f);
        assertTrue(what + " changes less at a smaller amount", diff(makeup.getBitmap(), photo, all)[1] < strong[1]);
    }

    @Test
    public void eachRegionChangesItsOwnAreaAndMoreWithAmount() {
        Bitmap photo = photo(400, 500);
        Bitmap original = photo.copy(Bitmap.Config.ARGB_8888, false);
        PointF[] f = face(photo);
        final Bitmap brow = mask(R.drawable.eye_brow_1), lash = mask(R.drawable.eye_lash_1);
        // The two shadow masks after the first are taken from the two resource ids that follow
        // eye_shadow_1.
        final Bitmap[] shadow = {mask(R.drawable.eye_shadow_1), mask(R.drawable.eye_shadow_1 + 1), mask(R.drawable.eye_shadow_1 + 2)};
        final int[] shadowColors = ColorUtils.obtainColorArray(res(), R.array.eye_shadow_colors);
        final Bitmap iris = BitmapFactory.decodeResource(res(), R.drawable.iris_color_1);
        final int browColor = color(R.array.eye_brow_colors), lashColor = color(R.array.eye_lash_colors);
        // Keeps the colour's RGB and replaces its alpha byte: 0x80 here, 0x3F for the lip colour
        // below.
        final int blushColor = (color(R.array.blush_colors) & 0xFFFFFF) | 0x80000000;
        final int lipColor = (color(R.array.lip_colors) & 0xFFFFFF) | 0x3F000000;
        int[] eyes = range(FaceLandmarks.RIGHT_EYE_FIRST, FaceLandmarks.LEFT_EYE_LAST);

        check("brow", photo, f, (m, a) -> m.applyEyeBrow(brow, browColor, a),
                range(FaceLandmarks.RIGHT_BROW_FIRST, FaceLandmarks.LEFT_BROW_LAST));
        check("lash", photo, f, (m, a) -> m.applyEyeLash(lash, lashColor, a), eyes);
        check("shadow", photo, f, (m, a) -> m.applyEyeShadow(shadow, new int[]{shadowColors[0], shadowColors[1], shadowColors[2]}, a),
                range(FaceLandmarks.RIGHT_BROW_FIRST, FaceLandmarks.LEFT_EYE_LAST));
        check("iris", photo, f, (m, a) -> m.applyIris(iris, a), eyes);
        for (int shape = 0; shape < 6; shape++) {
            final int s = shape;
            // Blush is checked against a box spanning these landmark indices rather than a
            // contiguous range.
            check("blush " + shape, photo, f, (m, a) -> m.applyBlush(s, blushColor, a), 1, 2, 14, 15, 31, 35, 41, 46);
        }
        check("lip", photo, f, (m, a) -> m.applyLip(lipColor, a), range(FaceLandmarks.OUTER_LIP_FIRST, FaceLandmarks.INNER_LIP_LAST));

        // Each check built its Makeup on this photo; it is compared with the copy taken before any
        // makeup was applied.
        assertEquals("the shared photo stays untouched", 0, diff(photo, original, new Rect(0, 0, 400, 500))[0]);
    }
}
