/*
 * Touch handler for the watermark that opens the purchase dialog once per arming of
 * touchwatermark.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.view.MotionEvent;
import android.view.View;

class WatermarkTouchListener implements View.OnTouchListener {
    final WatermarkListener parent;

    WatermarkTouchListener(WatermarkListener owner) {
        parent = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (parent.activity.touchwatermark) {
            parent.activity.touchwatermark = false;
            parent.activity.showIAPOptions();
        }
        // Returning true consumes every watermark touch, so it never reaches the drawing overlays
        // beneath.
        return true;
    }
}
