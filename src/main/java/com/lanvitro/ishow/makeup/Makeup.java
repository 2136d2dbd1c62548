package com.lanvitro.ishow.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Color;

/**
 * Makeup on one face of a photo. The photo given is shared between faces and never changed: each apply* call
 * recomputes this face's result from an untouched copy of it, at the given amount (0..1).
 * The face points follow {@link FaceLandmarks}.
 */
public class Makeup {
    /**
     * The shape index is reduced modulo this, so any int picks a shape: 7 gives 1 (disk) and -2
     * gives 2.
     */
    private static final int BLUSH_SHAPES = 6; // default, disk, oval, triangle, heart, seagull

    /**
     * base is never drawn on; result holds base plus the last drawing of each region.
     */
    private final Bitmap base;
    private final Bitmap result;
    private final Canvas canvas;
    private final PointF[] points;
    /**
     * dirty is the area changed by the last apply call, and begin restores it from base.
     */
    private final Rect dirty = new Rect();
    private final Paint restorePaint = new Paint();

    public Makeup(Bitmap image, PointF[] facePoints) {
        if (image == null) throw new IllegalArgumentException("no image");
        // Any other count would make the fixed indexes used below point outside the array or at
        // the wrong point.
        if (facePoints == null || facePoints.length != FaceLandmarks.COUNT) {
            throw new IllegalArgumentException("a face needs " + FaceLandmarks.COUNT + " points");
        }
        // Copying keeps the shared photo untouched, so other faces can start from it.
        base = image.copy(Bitmap.Config.ARGB_8888, false);
        result = base.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        points = facePoints.clone();
        // SRC replaces pixels instead of blending, so a restore fully removes what was drawn
        // before.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** The current result: the photo with this face's makeup, full size. */
    public Bitmap getBitmap() {
        return result;
    }

    /** Puts this face's made-up area onto {@code bmp} (a copy of the photo or of another face's result). */
    public Bitmap mergeFaces(PointF[][] allPoints, int currentFace, Bitmap bmp) {
        // Only the last changed area is copied. The copy is skipped for result itself, an
        // immutable target or a size mismatch.
        if (bmp != result && !dirty.isEmpty() && bmp.isMutable()
                && bmp.getWidth() == result.getWidth() && bmp.getHeight() == result.getHeight()) {
            new Canvas(bmp).drawBitmap(result, dirty, dirty, restorePaint);
        }
        return bmp;
    }

    public void applyEyeBrow(Bitmap mask, int color, float amount) {
        Bitmap texture = tint(mask, color);
        float[][] meshes = {browMesh(FaceLandmarks.RIGHT_BROW_FIRST, false, FaceLandmarks.RIGHT_EYE_FIRST),
                browMesh(FaceLandmarks.LEFT_BROW_FIRST, true, FaceLandmarks.LEFT_EYE_FIRST)};
        // The bounds start at a real vertex so that the origin doesn't get pulled into the area.
        RectF roi = new RectF(meshes[0][0], meshes[0][1], meshes[0][0], meshes[0][1]);
        for (float[] mesh : meshes) unionPoints(roi, mesh);
        Rect r = begin(roi);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // amount scales the layer as a whole, so the texture's own alpha is kept and then faded.
        canvas.saveLayerAlpha(new RectF(r), alpha(amount));
        for (float[] mesh : meshes) {
            // A 4x1 mesh needs 5x2 vertices (20 floats). browMesh returns BROW_POINTS * 4 floats,
            // so this holds only for 5 brow points.
            canvas.drawBitmapMesh(texture, 4, 1, mesh, 0, null, 0, paint);
        }
        canvas.restore();
    }

    public void applyEyeLash(Bitmap mask, int color, float amount) {
        drawOnEyes(tint(mask, color), amount, 0.15f, 0.15f, 0.45f, 0.25f);
    }

    public void applyEyeShadow(Bitmap[] masks, int[] colors, float amount) {
        Bitmap merged = null;
        Canvas layer = null;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Pairs run to the shorter array, and a null mask skips its colour.
        for (int i = 0; i < Math.min(masks.length, colors.length); i++) {
            if (masks[i] == null) continue;
            Bitmap tinted = tint(masks[i], colors[i]);
            if (merged == null) {
                // The merged mask takes the size of the first non-null mask, and later masks are
                // stretched to it.
                merged = Bitmap.createBitmap(tinted.getWidth(), tinted.getHeight(), Bitmap.Config.ARGB_8888);
                layer = new Canvas(merged);
            }
            layer.drawBitmap(tinted, null, new Rect(0, 0, merged.getWidth(), merged.getHeight()), paint);
        }
        if (merged == null) {
            // With no mask, only the previous drawing is removed.
            begin(null);
            return;
        }
        drawOnEyes(merged, amount, 0.2f, 0.1f, 0.65f, 0.2f);
    }

    /** {@code amount} sets the iris size: radius = natural radius * (1 + 1.2 * amount). */
    public void applyIris(Bitmap iris, float amount) {
        // A negative amount counts as 0, and there is no upper limit. With amount 0.5 the factor
        // is 1.6, so the radius is 0.21 x eye width x 1.6.
        float grow = 1f + 1.2f * Math.max(0f, amount);
        RectF roi = null;
        float[] radius = new float[2];
        PointF[] centre = new PointF[2];
        for (int e = 0; e < 2; e++) {
            int first = e == 0 ? FaceLandmarks.RIGHT_EYE_FIRST : FaceLandmarks.LEFT_EYE_FIRST;
            centre[e] = centroid(first, FaceLandmarks.EYE_POINTS);
            radius[e] = 0.21f * eyeWidth(first) * grow;
            RectF box = new RectF(centre[e].x - radius[e], centre[e].y - radius[e], centre[e].x + radius[e], centre[e].y + radius[e]);
            if (roi == null) roi = box; else roi.union(box);
        }
        begin(roi);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (int e = 0; e < 2; e++) {
            int first = e == 0 ? FaceLandmarks.RIGHT_EYE_FIRST : FaceLandmarks.LEFT_EYE_FIRST;
            Path circle = new Path();
            circle.addCircle(centre[e].x, centre[e].y, radius[e], Path.Direction.CW);
            canvas.save();
            // Both clips apply, so the iris shows only where the circle lies inside the eye
            // opening.
            canvas.clipPath(polygon(first, FaceLandmarks.EYE_POINTS));
            canvas.clipPath(circle);
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, iris.getWidth(), iris.getHeight()),
                    new RectF(centre[e].x - radius[e], centre[e].y - radius[e], centre[e].x + radius[e], centre[e].y + radius[e]),
                    Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(iris, m, paint);
            canvas.restore();
        }
    }

    /** {@code shape}: 0 default, 1 disk, 2 oval, 3 triangle, 4 heart, 5 seagull. */
    public void applyBlush(int shape, int color, float amount) {
        Path[] cheeks = {cheek(true, Math.abs(shape) % BLUSH_SHAPES), cheek(false, Math.abs(shape) % BLUSH_SHAPES)};
        RectF roi = new RectF(), bounds = new RectF();
        for (Path p : cheeks) {
            p.computeBounds(bounds, true);
            if (roi.isEmpty()) roi.set(bounds); else roi.union(bounds);
        }
        begin(roi);
        float r = cheekRadius();
        for (int side = 0; side < 2; side++) {
            PointF c = cheekCentre(side == 0);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The same colour at alpha 0, so the fade keeps its hue.
            int clear = color & 0x00FFFFFF;
            // Full colour reaches 45% of 1.6r and fades to clear at 1.6r; the paint alpha then
            // scales the whole gradient.
            paint.setShader(new RadialGradient(c.x, c.y, r * 1.6f, new int[]{color, color, clear},
                    new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha(amount));
            canvas.drawPath(cheeks[side], paint);
        }
    }

    public void applyLip(int color, float amount) {
        Path lips = polygon(FaceLandmarks.OUTER_LIP_FIRST, FaceLandmarks.OUTER_LIP_LAST - FaceLandmarks.OUTER_LIP_FIRST + 1);
        lips.addPath(polygon(FaceLandmarks.INNER_LIP_FIRST, FaceLandmarks.INNER_LIP_LAST - FaceLandmarks.INNER_LIP_FIRST + 1));
        // With EVEN_ODD, the inner lip polygon stays unpainted.
        lips.setFillType(Path.FillType.EVEN_ODD);
        RectF roi = new RectF();
        lips.computeBounds(roi, true);
        begin(roi);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // For example, colour alpha 200 at amount 0.5 gives 100.
        paint.setAlpha(Math.round(Color.alpha(color) * clamp(amount)));
        canvas.drawPath(lips, paint);
    }

    // ---- drawing helpers

    /** Puts the last changed area back to the photo and returns the area the next drawing may change. */
    private Rect begin(RectF roi) {
        // Each apply call replaces its own last drawing instead of stacking on it.
        if (!dirty.isEmpty()) canvas.drawBitmap(base, dirty, dirty, restorePaint);
        dirty.setEmpty();
        if (roi == null) return dirty;
        roi.roundOut(dirty);
        // Two extra pixels cover antialiased edges. An area that lies fully outside the bitmap
        // ends up empty.
        dirty.inset(-2, -2);
        if (!dirty.intersect(0, 0, result.getWidth(), result.getHeight())) dirty.setEmpty();
        return dirty;
    }

    private static int alpha(float amount) {
        return Math.round(255 * clamp(amount));
    }

    private static float clamp(float amount) {
        return Math.max(0f, Math.min(1f, amount));
    }

    /** The mask's shape (alpha of an A8 mask, alpha x brightness of a colour one) filled with {@code color}. */
    private static Bitmap tint(Bitmap mask, int color) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        boolean alphaOnly = mask.getConfig() == Bitmap.Config.ALPHA_8;
        int ca = color >>> 24, rgb = color & 0x00FFFFFF;
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int s = p >>> 24;
            if (!alphaOnly) {
                // The weights sum to 256, so a white pixel gives luma 255. Mid grey (128) at alpha
                // 255 gives s = 128.
                int luma = (((p >> 16) & 0xFF) * 77 + ((p >> 8) & 0xFF) * 150 + (p & 0xFF) * 29) >> 8;
                s = s * luma / 255;
            }
            // Only the alpha varies; the RGB is the colour's. Colour alpha 255 and s 128 give
            // alpha 128.
            px[i] = ((ca * s / 255) << 24) | rgb;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws {@code texture} over both eyes, outside the eye openings. The texture is authored for the subject's
     * right eye (outer corner left); it spans the eye width plus {@code outer}/{@code inner} eye widths on each side,
     * and from {@code above} eye widths above the corner line to {@code below} eye widths under it.
     */
    private void drawOnEyes(Bitmap texture, float amount, float outer, float inner, float above, float below) {
        Matrix[] maps = new Matrix[2];
        RectF roi = null;
        for (int e = 0; e < 2; e++) {
            boolean right = e == 0;
            PointF o = points[right ? FaceLandmarks.RIGHT_EYE_OUTER : FaceLandmarks.LEFT_EYE_OUTER];
            PointF in = points[right ? FaceLandmarks.RIGHT_EYE_INNER : FaceLandmarks.LEFT_EYE_INNER];
            float len = distance(o, in);
            // Local axes: x runs from the outer to the inner corner, and y points towards the
            // brow.
            float ex = (in.x - o.x) / len, ey = (in.y - o.y) / len;
            float nx = ey, ny = -ex; // a normal; make it point towards the brow
            PointF brow = centroid(right ? FaceLandmarks.RIGHT_BROW_FIRST : FaceLandmarks.LEFT_BROW_FIRST, FaceLandmarks.BROW_POINTS);
            if (nx * (brow.x - o.x) + ny * (brow.y - o.y) < 0) {
                nx = -nx;
                ny = -ny;
            }
            // For example, with an eye width of 40 px and eyelash values, the texture starts 6 px
            // beyond the outer corner, ends 6 px past the inner one, and spans from 18 px above
            // the corner line to 10 px below it.
            float x0 = -outer * len, x1 = (1 + inner) * len, yTop = above * len, yBottom = -below * len;
            float[] dst = {
                    o.x + ex * x0 + nx * yTop, o.y + ey * x0 + ny * yTop,
                    o.x + ex * x1 + nx * yTop, o.y + ey * x1 + ny * yTop,
                    o.x + ex * x0 + nx * yBottom, o.y + ey * x0 + ny * yBottom,
                    o.x + ex * x1 + nx * yBottom, o.y + ey * x1 + ny * yBottom};
            float w = texture.getWidth(), h = texture.getHeight();
            maps[e] = new Matrix();
            // Three corners fix an affine map: top-left, top-right and bottom-left of the texture.
            // The fourth corner only widens the area.
            maps[e].setPolyToPoly(new float[]{0, 0, w, 0, 0, h}, 0, dst, 0, 3);
            if (roi == null) roi = new RectF(dst[0], dst[1], dst[0], dst[1]);
            unionPoints(roi, dst);
        }
        begin(roi);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha(amount));
        for (int e = 0; e < 2; e++) {
            canvas.save();
            // This keeps the eye opening itself free of the texture.
            clipOut(polygon(e == 0 ? FaceLandmarks.RIGHT_EYE_FIRST : FaceLandmarks.LEFT_EYE_FIRST, FaceLandmarks.EYE_POINTS));
            canvas.drawBitmap(texture, maps[e], paint);
            canvas.restore();
        }
    }

    @SuppressWarnings("deprecation")
    private void clipOut(Path path) {
        canvas.clipPath(path, Region.Op.DIFFERENCE);
    }

    /**
     * A 4x1 mesh along one brow, outer end first, so the texture (authored as the subject's right brow, outer end
     * left, top away from the eye) follows the brow's curve; mirrored for the left brow.
     */
    private float[] browMesh(int first, boolean reverse, int eyeFirst) {
        PointF[] q = new PointF[FaceLandmarks.BROW_POINTS];
        for (int i = 0; i < q.length; i++) {
            PointF p = points[first + (reverse ? q.length - 1 - i : i)];
            q[i] = new PointF(p.x, p.y);
        }
        // The brow length is measured before its ends are pushed out. It sets the band's half
        // thickness: length 100 gives a band 28 px tall.
        float length = distance(q[0], q[q.length - 1]);
        PointF a = q[0], b = q[q.length - 1];
        // Each end moves outward by 30% of its step to the neighbouring point.
        q[0] = new PointF(a.x + (a.x - q[1].x) * 0.3f, a.y + (a.y - q[1].y) * 0.3f);
        q[q.length - 1] = new PointF(b.x + (b.x - q[q.length - 2].x) * 0.3f, b.y + (b.y - q[q.length - 2].y) * 0.3f);
        PointF eye = centroid(eyeFirst, FaceLandmarks.EYE_POINTS);
        float half = 0.14f * length;
        float[] verts = new float[q.length * 4];
        for (int i = 0; i < q.length; i++) {
            PointF prev = q[Math.max(i - 1, 0)], next = q[Math.min(i + 1, q.length - 1)];
            float tx = next.x - prev.x, ty = next.y - prev.y, tl = (float) Math.hypot(tx, ty);
            float nx = ty / tl, ny = -tx / tl;
            // The normal is flipped so that the top row lies away from the eye.
            if (nx * (q[i].x - eye.x) + ny * (q[i].y - eye.y) < 0) {
                nx = -nx;
                ny = -ny;
            }
            verts[2 * i] = q[i].x + nx * half;                // top row: away from the eye
            verts[2 * i + 1] = q[i].y + ny * half;
            verts[2 * (q.length + i)] = q[i].x - nx * half;   // bottom row
            verts[2 * (q.length + i) + 1] = q[i].y - ny * half;
        }
        return verts;
    }

    private PointF cheekCentre(boolean right) {
        int jaw1 = right ? 1 : 15, jaw2 = right ? 2 : 14, nostril = right ? 31 : 35;
        int eyeLow = right ? 41 : 46;
        return new PointF((points[jaw1].x + points[jaw2].x + points[nostril].x + points[eyeLow].x) / 4f,
                (points[jaw1].y + points[jaw2].y + points[nostril].y + points[eyeLow].y) / 4f);
    }

    private float cheekRadius() {
        return 0.35f * (distance(points[31], points[1]) + distance(points[35], points[15])) / 2f;
    }

    /** The blush shape on one cheek; its "inner" side points to the nose. */
    private Path cheek(boolean right, int shape) {
        PointF c = cheekCentre(right);
        float r = cheekRadius();
        PointF nose = points[FaceLandmarks.NOSE_TIP];
        float dx = nose.x - c.x, dy = nose.y - c.y, dl = (float) Math.hypot(dx, dy);
        // The shapes below are built around the origin with +x towards the nose, then rotated and
        // moved onto the cheek.
        float angle = (float) Math.toDegrees(Math.atan2(dy / dl, dx / dl)); // towards the nose
        Path p = new Path();
        switch (shape) {
            case 1: // disk
                p.addCircle(0, 0, r, Path.Direction.CW);
                break;
            case 2: // oval, long axis to the temple
                p.addOval(new RectF(-1.4f * r, -0.65f * r, 1.4f * r, 0.65f * r), Path.Direction.CW);
                // The oval is turned 30 degrees opposite ways on the two cheeks, so both lean the
                // same way relative to the face.
                angle += right ? 30 : -30;
                break;
            case 3: // triangle, tip to the nose
                p.moveTo(1.2f * r, 0);
                p.lineTo(-0.9f * r, -r);
                p.lineTo(-0.9f * r, r);
                p.close();
                break;
            case 4: // heart, tip to the nose
                p.moveTo(1.1f * r, 0);
                p.cubicTo(0.2f * r, -0.6f * r, -0.2f * r, -1.2f * r, -0.7f * r, -0.7f * r);
                p.cubicTo(-1.1f * r, -0.3f * r, -0.9f * r, 0, -0.5f * r, 0);
                p.cubicTo(-0.9f * r, 0, -1.1f * r, 0.3f * r, -0.7f * r, 0.7f * r);
                p.cubicTo(-0.2f * r, 1.2f * r, 0.2f * r, 0.6f * r, 1.1f * r, 0);
                p.close();
                break;
            case 5: // seagull: two swept wings
                p.moveTo(-1.3f * r, -0.5f * r);
                p.quadTo(0, -0.2f * r, 1.3f * r, -0.5f * r);
                p.quadTo(0.6f * r, 0.4f * r, 0, 0.3f * r);
                p.quadTo(-0.6f * r, 0.4f * r, -1.3f * r, -0.5f * r);
                p.close();
                break;
            default: // soft ellipse
                p.addOval(new RectF(-1.2f * r, -0.8f * r, 1.2f * r, 0.8f * r), Path.Direction.CW);
                break;
        }
        Matrix m = new Matrix();
        m.setRotate(angle);
        m.postTranslate(c.x, c.y);
        p.transform(m);
        return p;
    }

    private Path polygon(int first, int count) {
        Path path = new Path();
        path.moveTo(points[first].x, points[first].y);
        for (int i = 1; i < count; i++) path.lineTo(points[first + i].x, points[first + i].y);
        path.close();
        return path;
    }

    private PointF centroid(int first, int count) {
        float x = 0, y = 0;
        for (int i = first; i < first + count; i++) {
            x += points[i].x;
            y += points[i].y;
        }
        return new PointF(x / count, y / count);
    }

    private float eyeWidth(int first) {
        // This is the distance between the eye's first and fourth points.
        return distance(points[first], points[first + 3]);
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static void unionPoints(RectF r, float[] xy) {
        // A trailing odd value is ignored.
        for (int i = 0; i + 1 < xy.length; i += 2) r.union(xy[i], xy[i + 1]);
    }
}
