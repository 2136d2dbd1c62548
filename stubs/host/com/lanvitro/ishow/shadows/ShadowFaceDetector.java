// Stand-in for android.media.FaceDetector's detector, which is native code the Robolectric host lacks
// (it would find no face). Reports one face centred on any photo that is not a single flat colour.
package com.lanvitro.ishow.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    @RealObject
    private FaceDetector realDetector;
    private int width, height;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size doesn't match initialization");
        }
        // maxFaces is dropped by this stub's constructor, and this stub returns 0 for an empty
        // array and fills at most one slot, while the real FaceDetector throws
        // IllegalArgumentException when faces is shorter than maxFaces.
        if (faces.length == 0 || isFlat(bitmap)) return 0;
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mConfidence", 0.9f);
        ReflectionHelpers.setField(face, "mMidPointX", width / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", height * 0.4f);
        ReflectionHelpers.setField(face, "mEyesDist", Math.min(width, height) * 0.25f);
        faces[0] = face;
        return 1;
    }

    private static boolean isFlat(Bitmap bitmap) {
        int first = bitmap.getPixel(0, 0);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (bitmap.getPixel(x * (bitmap.getWidth() - 1) / 15, y * (bitmap.getHeight() - 1) / 15) != first) {
                    return false;
                }
            }
        }
        return true;
    }
}
