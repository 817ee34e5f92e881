package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.widget.ImageView;

import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;

/**
 * Puts the watermark in the bottom-right corner, 1 dp from each edge, at a quarter of the image
 * width. logo_Btm must be loaded first.
 */
class WatermarkPlacer implements Runnable {
    final EraserActivity$14 parent;

    WatermarkPlacer(EraserActivity$14 owner) {
        parent = owner;
    }

    @Override
    public void run() {
        parent.activity.watermark.getLayoutParams().width = parent.activity.main_rel.getWidth() / 4;
        parent.activity.watermark.setImageBitmap(parent.activity.logo_Btm);
        parent.activity.watermark.setScaleType(ImageView.ScaleType.FIT_END);
        // Worked example: a 1080 px wide image gives a 270 px watermark at x = 810 minus 1 dp.
        parent.activity.watermark.setX((parent.activity.main_rel.getWidth() - parent.activity.main_rel.getWidth() / 4) - ImageUtils.dpToPx(parent.activity, 1));
        parent.activity.watermark.setY((parent.activity.main_rel.getHeight() - parent.activity.logo_Btm.getHeight()) - ImageUtils.dpToPx(parent.activity, 1));
    }
}
