package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;

/**
 * The shape editor's shape view: an image view that tells where its image is drawn inside it.
 */
public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    /**
     * Where the top-left corner of the image lies in the view, in view pixels.
     */
    public PointF getScrollPosition() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // Only the translation is read, which is where image point (0, 0) lands under scale and
        // translation.
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * The part of the image that the view shows, in the image's own pixels.
     */
    public RectF getZoomedRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, inverse stays identity and the result is the view's
        // own bounds.
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Clipped to the image so a zoomed-out view reports no area past its edges. With no
            // drawable the rect stays unclipped.
            rect.intersect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return rect;
    }
}
