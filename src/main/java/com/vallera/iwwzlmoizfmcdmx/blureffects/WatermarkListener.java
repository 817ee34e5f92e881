package com.vallera.iwwzlmoizfmcdmx.blureffects;

/**
 * Holds the blur editor whose watermark WatermarkPlacer places and WatermarkTouchListener
 * watches.
 */
class WatermarkListener {
    /**
     * Set once at construction.
     */
    final EraserActivity activity;

    WatermarkListener(EraserActivity activity) {
        this.activity = activity;
    }
}
