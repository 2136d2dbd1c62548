package com.lanvitro.ishow.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

/** Colour helpers. */
public class ColorUtils {

    /** The colours of an array resource (colour references or literal colours). */
    public static int[] obtainColorArray(Resources resources, int arrayId) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        return colors;
    }
}
