package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item laid over the photo by {@link com.lanvitro.ishow.stickerview.StickerView}.
 * The sticker draws itself in its own coordinates (0,0)-(getWidth(),getHeight());
 * its matrix places, scales and rotates it in the view.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    private final float[] boundPoints = new float[8];
    private final float[] mappedPoints = new float[8];

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    /** Draws the sticker through its matrix, mirrored when flipped. */
    public void drawMapped(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        draw(canvas);
        canvas.restore();
    }

    /** Corners in view coordinates: left-top, right-top, left-bottom, right-bottom (x,y pairs). */
    public float[] getMappedBoundPoints() {
        boundPoints[0] = 0;
        boundPoints[1] = 0;
        boundPoints[2] = getWidth();
        boundPoints[3] = 0;
        boundPoints[4] = 0;
        boundPoints[5] = getHeight();
        boundPoints[6] = getWidth();
        boundPoints[7] = getHeight();
        matrix.mapPoints(mappedPoints, boundPoints);
        return mappedPoints.clone();
    }

    public PointF getMappedCenterPoint() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** True when the view point (x,y) lies on the sticker (rotation taken into account). */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
