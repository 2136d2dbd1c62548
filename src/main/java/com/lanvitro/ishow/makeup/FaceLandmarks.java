package com.lanvitro.ishow.makeup;

/**
 * The layout of one face's points, shared by the producer ({@link FaceLandmarkFinder}) and {@link Makeup}:
 * the 68-point layout, in pixel coordinates of the photo. "Right" and "left" are the subject's own sides,
 * so the right eye and brow are on the image's left. Points 0..16 run along the jaw from the right ear round
 * the chin (8) to the left ear, 27..30 down the nose bridge to its tip, 31..35 along the nostrils from right to left.
 */
public final class FaceLandmarks {
    /** Points per face. */
    public static final int COUNT = 68;

    public static final int RIGHT_BROW_FIRST = 17;  // 17..21, outer to inner
    public static final int LEFT_BROW_FIRST = 22;   // 22..26, inner to outer
    public static final int LEFT_BROW_LAST = 26;
    public static final int NOSE_TIP = 30;
    public static final int RIGHT_EYE_FIRST = 36;   // 36 outer corner, 37-38 upper lid, 39 inner corner, 40-41 lower lid
    public static final int RIGHT_EYE_OUTER = 36;
    public static final int RIGHT_EYE_INNER = 39;
    public static final int LEFT_EYE_FIRST = 42;    // 42 inner corner, 43-44 upper lid, 45 outer corner, 46-47 lower lid
    public static final int LEFT_EYE_INNER = 42;
    public static final int LEFT_EYE_OUTER = 45;
    public static final int LEFT_EYE_LAST = 47;
    public static final int OUTER_LIP_FIRST = 48;   // 48 right mouth corner, 49-53 upper lip, 54 left corner, 55-59 lower lip
    public static final int MOUTH_RIGHT = 48;
    public static final int MOUTH_LEFT = 54;
    public static final int OUTER_LIP_LAST = 59;
    public static final int INNER_LIP_FIRST = 60;   // 60 right corner, 61-63 upper, 64 left corner, 65-67 lower
    public static final int INNER_LIP_LAST = 67;

    /** Each eye contour has this many points, starting at RIGHT_EYE_FIRST / LEFT_EYE_FIRST. */
    public static final int EYE_POINTS = 6;
    /** Each brow has this many points, starting at RIGHT_BROW_FIRST / LEFT_BROW_FIRST. */
    public static final int BROW_POINTS = 5;

    private FaceLandmarks() {
    }
}
