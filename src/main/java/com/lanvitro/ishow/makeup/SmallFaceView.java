/*
 * Displays a bitmap scaled to fit and centred in the view, and warps it with a grid of mesh
 * vertices that drags edit. The vertices are kept in bitmap coordinates. fit() works out the scale
 * and offset that map them to the screen, and onTouchEvent maps a finished drag back through them
 * before calling warp(). The bitmap and the vertex array are replaced together in setBitmap.
 * setBitmap, getBitmap, warp and the mesh draw in onDraw all lock on the view while they use the
 * vertex array, so a copy can be made while the user edits.
 */
package com.lanvitro.ishow.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view; a drag pushes the image under the finger's start toward the finger's end
 * (a local mesh warp). The border of the image stays where it is.
 */
public class SmallFaceView extends View {
    private static final int GRID = 100;           // mesh cells per side
    private static final float RADIUS_DP = 60;     // reach of one drag, on screen

    private Bitmap bitmap;
    /**
     * Row-major (x, y) pairs in bitmap pixels, (GRID + 1)² vertices, so 101 × 101 × 2 = 20402
     * floats. Vertex (x, y) starts at index (y * (GRID + 1) + x) * 2.
     */
    private float[] verts;
    /**
     * Map bitmap coordinates to view coordinates as view = bitmap * scale + (dx, dy). They stay 1,
     * 0, 0 until fit() has both a bitmap and a laid-out size.
     */
    private float scale = 1, dx, dy;
    /**
     * These are view coordinates. startX/startY hold the finger-down point, and touchX/touchY hold
     * the latest point, which is used only for the guide line.
     */
    private float startX, startY, touchX, touchY;
    private boolean dragging;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmallFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        guidePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            this.bitmap = bitmap;
            // A new array replaces any earlier one, so the warps done on the previous bitmap are
            // discarded. The grid starts even, with vertex (x, y) at (width * x / GRID, height * y
            // / GRID).
            verts = new float[(GRID + 1) * (GRID + 1) * 2];
            int i = 0;
            for (int y = 0; y <= GRID; y++) {
                for (int x = 0; x <= GRID; x++) {
                    verts[i++] = (float) bitmap.getWidth() * x / GRID;
                    verts[i++] = (float) bitmap.getHeight() * y / GRID;
                }
            }
        }
        // fit() is called outside the lock because it only reads the bitmap size and the view
        // size.
        fit();
        invalidate();
    }

    /** The warped image at the bitmap's own size, or null before a bitmap is set. */
    public Bitmap getBitmap() {
        synchronized (this) {
            if (bitmap == null) return null;
            // No transform is set on this canvas, so the mesh is drawn in bitmap coordinates and
            // the copy lines up pixel for pixel with the source size.
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmapMesh(bitmap, GRID, GRID, verts, 0, null, 0, bitmapPaint);
            return out;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is 0 until layout, so a bitmap set before that is fitted here.
        fit();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio keeps the whole image visible. For example, a 1080×1920 view and a
        // 2000×1000 bitmap give scale = min(0.54, 1.92) = 0.54, dx = 0 and dy = (1920 − 540) / 2 =
        // 690.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        dy = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.save();
        // Translating and then scaling lets the vertices stay in bitmap units. The save/restore
        // keeps the guide, which is drawn in view units, out of this transform.
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        synchronized (this) {
            canvas.drawBitmapMesh(bitmap, GRID, GRID, verts, 0, null, 0, bitmapPaint);
        }
        canvas.restore();
        if (dragging) {
            // The guide circle shows the reach of the warp in screen pixels, which is the same
            // radius that warp() receives after dividing by scale.
            canvas.drawCircle(startX, startY, RADIUS_DP * getResources().getDisplayMetrics().density, guidePaint);
            canvas.drawLine(startX, startY, touchX, touchY, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the view declines the gesture. Returning true below keeps the MOVE and UP
        // events of the gesture coming to this view.
        if (bitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = touchX = event.getX();
                startY = touchY = event.getY();
                dragging = true;
                break;
            // Moving only updates the guide line. The mesh changes once, when the finger lifts.
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Both points and the radius are turned into bitmap units with (v − offset) /
                // scale, so a 60dp reach covers the same screen area at any zoom.
                warp((startX - dx) / scale, (startY - dy) / scale, (event.getX() - dx) / scale, (event.getY() - dy) / scale,
                        RADIUS_DP * getResources().getDisplayMetrics().density / scale);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the guide and applies no warp.
                dragging = false;
                break;
        }
        invalidate();
        return true;
    }

    /** Moves every inner vertex near (sx, sy) toward (ex, ey), most at the start point, none at radius r. */
    private void warp(float sx, float sy, float ex, float ey, float r) {
        float mx = ex - sx, my = ey - sy;
        float pull = (float) Math.hypot(mx, my);
        if (pull == 0) return;
        // Capping the pull at r keeps each vertex from passing the ones ahead of it.
        if (pull > r) {           // a longer drag would fold the mesh
            mx *= r / pull;
            my *= r / pull;
            pull = r;
        }
        // For example, with r = 100 and pull = 50, r2 = 10000 and pull2 = 2500. At the start point
        // e = (10000 / 12500)² = 0.64, so that vertex moves 32 units. At distance 80, e = (3600 /
        // 6100)² ≈ 0.35.
        float r2 = r * r, pull2 = pull * pull;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        synchronized (this) {
            // The loops start at 1 and stop before GRID, so the outer rows and columns are never
            // moved.
            for (int y = 1; y < GRID; y++) {
                for (int x = 1; x < GRID; x++) {
                    int i = (y * (GRID + 1) + x) * 2;
                    float ddx = verts[i] - sx, ddy = verts[i + 1] - sy;
                    float d2 = ddx * ddx + ddy * ddy;
                    // Vertices at or beyond the radius keep their place, so the falloff reaches 0
                    // exactly at r.
                    if (d2 >= r2) continue;
                    float e = (r2 - d2) / (r2 - d2 + pull2);
                    e *= e;
                    // The clamps keep every moved vertex inside the bitmap's bounds.
                    verts[i] = Math.max(0, Math.min(w, verts[i] + e * mx));
                    verts[i + 1] = Math.max(0, Math.min(h, verts[i + 1] + e * my));
                }
            }
        }
    }
}
