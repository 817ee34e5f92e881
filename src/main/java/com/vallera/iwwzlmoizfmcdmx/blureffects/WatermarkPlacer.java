/*
 * Runnable posted to main_rel after the view stack is rebuilt. It sizes the watermark to a quarter
 * of the image width and pins it 1dp from the bottom-right corner.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.widget.ImageView;

import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;

class WatermarkPlacer implements Runnable {

    final WatermarkListener listener;

    WatermarkPlacer(WatermarkListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.watermark.getLayoutParams().width = listener.activity.main_rel.getWidth() / 4;
        listener.activity.watermark.setImageBitmap(listener.activity.logo_Btm);
        listener.activity.watermark.setScaleType(ImageView.ScaleType.FIT_END);
        // For an 800 px wide image, the watermark is 200 px wide and sits at x = 800 - 200 - 1dp.
        // Its y subtracts the logo bitmap's own height.
        listener.activity.watermark.setX(
                listener.activity.main_rel.getWidth()
                        - listener.activity.main_rel.getWidth() / 4
                        - ImageUtils.dpToPx(listener.activity,1)
        );
        listener.activity.watermark.setY(
                listener.activity.main_rel.getHeight()
                        - listener.activity.logo_Btm.getHeight()
                        - ImageUtils.dpToPx(listener.activity,1)
        );

    }
}
