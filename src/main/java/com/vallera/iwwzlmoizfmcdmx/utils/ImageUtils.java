package com.vallera.iwwzlmoizfmcdmx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Size and text helpers shared by the editors.
 */
public class ImageUtils {

    /**
     * dp times the screen density, rounded. Example: 1 dp at density 3 gives 3 px.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel instead of truncating, so 1 dp at density 1.5 gives 2 px,
        // not 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap to the largest size that fits inside width x height with the same aspect
     * ratio. Example: 2000x1000 in a 1080x1590 box gives 1080x540.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Float division keeps fractional ratios. Bitmaps smaller than the box are scaled up as
        // well, so 500x250 in a 1000x1000 box gives 1000x500.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // createScaledBitmap rejects zero sizes, so each side is at least 1. Example: 4000x1 in
        // 100x100 gives a height of 0.025, which becomes 1.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The string resource id drawn in the given typeface, for the wait dialogs.
     */
    public static SpannableString getSpannableString(Context context, final Typeface typeface, int id) {
        SpannableString text = new SpannableString(context.getString(id));
        // The span changes both measuring and drawing, so line widths are computed with the same
        // typeface that is painted.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
