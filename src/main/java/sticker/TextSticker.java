/*
 * resizeText measures the text, shrinks its size toward the min size until it fits 90% of the
 * screen width, builds a StaticLayout and derives the padded box that getWidth and getHeight
 * report. draw then reapplies colour or gradient, opacity and shadow to the shared paint on each
 * call, and paints the optional background and the layout. Setters only store values, so text,
 * sizes, alignment, typeface and shadow change the box only after resizeText.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: its box follows the laid-out text. Text, typeface, one colour or a
 * left-to-right blend of two, alignment, size, opacity and shadow; {@link #resizeText()}
 * lays the text out again after a change.
 */
public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize = 30f;
    private float minTextSize = 6f;
    private int textColor = Color.BLACK;
    private int secondColor = Color.BLACK;
    private boolean twoColors;
    private int alpha = 255;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor = Color.TRANSPARENT;

    /**
     * Set only by resizeText and left stale by every setter until it runs again.
     */
    private StaticLayout staticLayout;
    private int layoutWidth;
    private int width;
    private int height;
    private int padding;

    public TextSticker(Context context) {
        this.context = context;
        // Lays out the default text so draw and the size getters work before any setter runs.
        resizeText();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (twoColors) {
            // While a shader is set, the gradient supplies the colours and only this colour's
            // alpha counts, which setAlpha below replaces.
            textPaint.setColor(Color.WHITE);
            // The blend spans layout x 0 to layoutWidth; clamping keeps the end colours beyond it.
            textPaint.setShader(new LinearGradient(0, 0, layoutWidth, 0, textColor, secondColor, Shader.TileMode.CLAMP));
        } else {
            textPaint.setShader(null);
            textPaint.setColor(textColor);
        }
        // Must follow setColor, which also resets the paint alpha from the colour's own alpha.
        textPaint.setAlpha(alpha);
        if (shadowRadius > 0) {
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        canvas.save();
        canvas.translate(padding, padding);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /** Lays the text out again: text size from the max size, shrunk (not below the min size) to fit the screen width. */
    public TextSticker resizeText() {
        // A space gives the layout one line of height even when there is no text.
        String shown = text.isEmpty() ? " " : text;
        float sizePx = toPx(maxTextSize);
        // Capped at the start size so the loop never grows the text: a max of 4 sp with a min of 6
        // sp stays at 4 sp.
        float minPx = Math.min(toPx(minTextSize), sizePx);
        float maxWidth = context.getResources().getDisplayMetrics().widthPixels * 0.9f;
        textPaint.setTextSize(sizePx);
        float widest = widestLine(shown);
        // Steps down one pixel at a time and stops at the min size even if the text is still too
        // wide.
        while (widest > maxWidth && sizePx > minPx) {
            sizePx = Math.max(minPx, sizePx - 1f);
            textPaint.setTextSize(sizePx);
            widest = widestLine(shown);
        }
        // Ceil of the widest line, e.g. 300.2 gives 301, at least 1; capped at the screen limit so
        // text still too wide at the min size wraps.
        layoutWidth = Math.max(1, (int) Math.ceil(Math.min(widest, maxWidth)));
        staticLayout = StaticLayout.Builder.obtain(shown, 0, shown.length(), textPaint, layoutWidth)
                .setAlignment(alignment)
                .setIncludePad(true)
                .build();
        // Margin of 4 sp plus room for the shadow: at an sp scale of 2 with radius 5, dx 3 and dy
        // -6 it is 8 + 5 + 6 = 19 px on each side.
        padding = (int) Math.ceil(toPx(4f) + shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy)));
        width = layoutWidth + 2 * padding;
        height = staticLayout.getHeight() + 2 * padding;
        return this;
    }

    private float widestLine(String value) {
        float widest = 0;
        for (String line : value.split("\n", -1)) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        return widest;
    }

    private float toPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The box drawn behind the text. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /** Text opacity 0..255. */
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.textColor = color;
        this.twoColors = false;
        return this;
    }

    /** Two colours: the text runs from the first to the second, left to right. */
    public TextSticker setTextColor(int firstColor, int secondColor) {
        this.textColor = firstColor;
        this.secondColor = secondColor;
        this.twoColors = true;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Text size in sp. */
    public TextSticker setMaxTextSize(float size) {
        this.maxTextSize = size;
        return this;
    }

    /** Smallest size in sp the text may shrink to when it is wider than the screen. */
    public TextSticker setMinTextSize(float size) {
        this.minTextSize = size;
        return this;
    }

    public TextSticker setShadowLayer(int radius, int dx, int dy, int color) {
        // A radius of 0 turns the shadow off in draw; radius and offsets widen the margin only at
        // the next resizeText.
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        return this;
    }
}
