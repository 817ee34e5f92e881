package com.vallera.iwwzlmoizfmcdmx.main;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;

/**
 * Constants of the shape editor and the bottom bar's slide animations.
 */
public class PhotoBlurConstant {

    /**
     * Outline drawables of the first shape set, shown in the shape view and its list. A new image
     * opens with index 1.
     */
    public static final String[] normal_shape = {"shape_circle", "shape_square"};
    /** The solid masks of normal_shape, index for index, that cut the blurred layer. */
    public static final String[] normal_shapeHard = {"shape_circle_hard", "shape_square_hard"};
    /** Outline drawables of the second ("creative") shape set. */
    public static final String[] creative_shape = {"shape_diamond", "shape_triangle"};
    /** The solid masks of creative_shape, index for index. */
    public static final String[] creative_shapeHard = {"shape_diamond_hard", "shape_triangle_hard"};

    public static int dpToPx(Context context, int dp) {
        return ImageUtils.dpToPx(context, dp);
    }

    public static SpannableString getSpannableString(Context context, Typeface typeface, int id) {
        return ImageUtils.getSpannableString(context, typeface, id);
    }

    /** Slides a view up from below its own height into place. */
    public static Animation getAnimUp(Context context) {
        // With RELATIVE_TO_SELF, 1f is one full height of the view below its place.
        return slide(1f, 0f);
    }

    /** Slides a view down out of place by its own height. */
    public static Animation getAnimDown(Context context) {
        return slide(0f, 1f);
    }

    /**
     * Without setFillAfter, the view returns to its layout position when the animation ends, so
     * after sliding down it shows again unless it is hidden.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
