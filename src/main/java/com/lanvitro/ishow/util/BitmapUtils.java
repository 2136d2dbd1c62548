package com.lanvitro.ishow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decoding options shared by the makeup screen. */
public class BitmapUtils {

    /** Decodes a texture as an alpha mask (ALPHA_8, mutable, not premultiplied). */
    public static final BitmapFactory.Options OPTION_A8 = new BitmapFactory.Options();

    static {
        OPTION_A8.inPreferredConfig = Bitmap.Config.ALPHA_8;
        OPTION_A8.inMutable = true;
        OPTION_A8.inDither = false;
        OPTION_A8.inPremultiplied = false;
    }
}
