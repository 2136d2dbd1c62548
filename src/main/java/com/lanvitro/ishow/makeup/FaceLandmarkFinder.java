package com.lanvitro.ishow.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Finds the faces on a photo with the platform's {@link FaceDetector} and places the points of
 * {@link FaceLandmarks} on each face from its eye midpoint and eye distance (an average face shape).
 */
public final class FaceLandmarkFinder {
    /** Extra keys ApplyMakeupActivity reads. */
    public static final String EXTRA_POINTS = "points";
    /**
     * These keys must match what ApplyMakeupActivity reads.
     */
    public static final String EXTRA_ARRAY_SIZES = "array_sizes";

    /**
     * Detection runs on a copy whose longest side is at most MAX_SIDE. For example, 4000x3000
     * scales by 0.256 to 1024x768, and images that are already smaller are not enlarged.
     */
    private static final int MAX_FACES = 8;
    private static final int MAX_SIDE = 1024;
    /**
     * Faces below this confidence are dropped.
     */
    private static final float MIN_CONFIDENCE = 0.3f;

    // average face in units of the eye distance, origin at the eye midpoint, y down; index = FaceLandmarks layout
    private static final float[] SHAPE = {
            -1.10f, 0.05f, -1.08f, 0.35f, -1.04f, 0.65f, -0.97f, 0.95f, -0.86f, 1.22f, -0.70f, 1.46f,
            -0.50f, 1.65f, -0.27f, 1.78f, 0.00f, 1.82f, 0.27f, 1.78f, 0.50f, 1.65f, 0.70f, 1.46f,
            0.86f, 1.22f, 0.97f, 0.95f, 1.04f, 0.65f, 1.08f, 0.35f, 1.10f, 0.05f,
            -0.90f, -0.30f, -0.75f, -0.42f, -0.57f, -0.46f, -0.38f, -0.44f, -0.20f, -0.38f,
            0.20f, -0.38f, 0.38f, -0.44f, 0.57f, -0.46f, 0.75f, -0.42f, 0.90f, -0.30f,
            0.00f, -0.05f, 0.00f, 0.22f, 0.00f, 0.48f, 0.00f, 0.72f,
            -0.22f, 0.82f, -0.11f, 0.86f, 0.00f, 0.88f, 0.11f, 0.86f, 0.22f, 0.82f,
            -0.74f, 0.00f, -0.58f, -0.08f, -0.42f, -0.08f, -0.26f, 0.00f, -0.42f, 0.06f, -0.58f, 0.06f,
            0.26f, 0.00f, 0.42f, -0.08f, 0.58f, -0.08f, 0.74f, 0.00f, 0.58f, 0.06f, 0.42f, 0.06f,
            -0.40f, 1.15f, -0.26f, 1.07f, -0.10f, 1.03f, 0.00f, 1.05f, 0.10f, 1.03f, 0.26f, 1.07f,
            0.40f, 1.15f, 0.26f, 1.26f, 0.12f, 1.31f, 0.00f, 1.32f, -0.12f, 1.31f, -0.26f, 1.26f,
            -0.34f, 1.15f, -0.12f, 1.12f, 0.00f, 1.125f, 0.12f, 1.12f,
            0.34f, 1.15f, 0.12f, 1.18f, 0.00f, 1.185f, -0.12f, 1.18f,
    };

    private FaceLandmarkFinder() {
    }

    /**
     * Finds the faces on {@code image} (decoded as the makeup screen decodes it: full size, upright) and returns
     * the extras ApplyMakeupActivity reads: "points" (ArrayList&lt;PointF&gt;, all faces' points one face after
     * another, in the image's pixels) and "array_sizes" (ArrayList&lt;Integer&gt;, points per face; empty when no
     * face was found). Use as {@code intent.putExtras(FaceLandmarkFinder.findFaces(bitmap))}.
     */
    public static Bundle findFaces(Bitmap image) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && image.getConfig() == Bitmap.Config.HARDWARE) {
            image = image.copy(Bitmap.Config.ARGB_8888, false); // a software canvas can't draw it
        }
        ArrayList<PointF> points = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        int w = image.getWidth(), h = image.getHeight();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        // For example, 1023 rounds down to 1022. The minimum width is 2.
        int dw = Math.max(2, Math.round(w * scale) & ~1);   // the detector needs an even width
        int dh = Math.max(1, Math.round(h * scale));
        // The platform FaceDetector accepts only RGB_565 bitmaps whose size matches the
        // detector's.
        Bitmap small = Bitmap.createBitmap(dw, dh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(small);
        canvas.scale((float) dw / w, (float) dh / h);
        canvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(dw, dh, MAX_FACES).findFaces(small, faces);
        small.recycle();
        PointF mid = new PointF();
        for (int f = 0; f < found; f++) {
            FaceDetector.Face face = faces[f];
            // Skipped faces get no entry in sizes, so face indexes count only the kept faces.
            if (face == null || face.confidence() < MIN_CONFIDENCE) continue;
            face.getMidPoint(mid);
            // This maps back to image pixels. With w 4000 and dw 1024, every coordinate and the
            // eye distance grow by about 3.9. The eye distance uses the width ratio only.
            float cx = mid.x * w / dw, cy = mid.y * h / dh, d = face.eyesDistance() * w / dw;
            for (int i = 0; i < FaceLandmarks.COUNT; i++) {
                points.add(new PointF(cx + SHAPE[2 * i] * d, cy + SHAPE[2 * i + 1] * d));
            }
            sizes.add(FaceLandmarks.COUNT);
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList(EXTRA_POINTS, points);
        extras.putSerializable(EXTRA_ARRAY_SIZES, sizes);
        return extras;
    }
}
