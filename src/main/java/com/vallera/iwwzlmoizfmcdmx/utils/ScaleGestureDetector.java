package com.vallera.iwwzlmoizfmcdmx.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector that hands the touched view to its listener. It reports the focus
 * (the midpoint of the first two pointers), the span vector between them and the scale factor
 * since the last event the listener accepted.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetector detector);

        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private float focusX, focusY;
    private float prevSpan, currSpan;
    private final Vector2D currSpanVector = new Vector2D();

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The pointer count still includes the finger being lifted, so going from two fingers to
        // one ends the gesture. Lifting one of three does not.
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2);
        if (ending) {
            if (inProgress) {
                listener.onScaleEnd(view, this);
                inProgress = false;
            }
            return true;
        }
        // Single-pointer events reach neither the listener nor the stored values.
        if (event.getPointerCount() < 2) {
            return true;
        }
        read(event);
        // A further finger landing ends any running gesture and restarts it with a fresh baseline.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if (inProgress) {
                listener.onScaleEnd(view, this);
            }
            // The baseline equals the current span, so the first factor of a gesture is 1.
            prevSpan = currSpan;
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && listener.onScale(view, this)) {
            prevSpan = currSpan;
        }
        return true;
    }

    private void read(MotionEvent event) {
        // Uses pointer indices 0 and 1, not pointer ids.
        float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currSpanVector.set(x1 - x0, y1 - y0);
        currSpan = currSpanVector.length();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * The current span over the span of the last accepted event. Example: fingers 100 px apart at
     * the start and 200 px apart now give 2.
     */
    public float getScaleFactor() {
        // Fingers starting at the same point give prevSpan 0. The factor is then 1 rather than a
        // division by zero.
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public Vector2D getCurrentSpanVector() {
        return currSpanVector;
    }
}
