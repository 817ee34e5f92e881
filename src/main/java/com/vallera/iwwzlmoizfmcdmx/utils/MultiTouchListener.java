/*
 * Lets a view be dragged with one finger and, through the scale detector, pinched to pan, scale
 * and rotate about the pinch focus. onTouch passes each event to the scale detector and the
 * optional GestureDetector, then handles down, move, up, pointer-up and cancel, translating the
 * view by the active pointer's motion unless a pinch is in progress. ScaleGestureListener turns
 * each pinch step into a TransformInfo that move applies. The drag state mPrevX, mPrevY and
 * mActivePointerId is shared across events, and optional callbacks hear of these events.
 * handleTransparency is a separate hit test on the view's rendered pixels.
 */
package com.vallera.iwwzlmoizfmcdmx.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;


public class MultiTouchListener implements View.OnTouchListener {

    /**
     * isRotateEnabled and isScaleEnabled decide whether onScale measures an angle or a scale
     * change; isRotationEnabled and isZoomEnabled decide whether move applies them, so both of a
     * pair must be true for the effect, and the latter two start false.
     */
    public boolean isRotateEnabled = true;
    public boolean isRotationEnabled = false;
    public boolean isZoomEnabled = false;
    public boolean isTranslateEnabled = true;
    public boolean isScaleEnabled = true;
    /**
     * Scale bounds copied into each TransformInfo and enforced in move; setMinScale changes the
     * lower one.
     */
    public float minimumScale = 0.5f;
    public float maximumScale = 8.0f;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Last recorded position of the active pointer in the view's own coordinates, set on down and
     * when the active pointer changes.
     */
    private float mPrevX;
    private float mPrevY;
    private int mActivePointerId = INVALID_POINTER_ID;
    private TouchCallbackListener listener = null;
    private TouchMoveListener tmListener = null;
    GestureDetector gd=null;

    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.0f;

    /**
     * Changes for one pinch step, built fresh by onScale and consumed by move.
     */
    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaAngle;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }

    public MultiTouchListener() {
        mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener());
    }
    public MultiTouchListener setGestureListener(GestureDetector gd){
        this.gd=gd;
        return this;
    }

    public MultiTouchListener setOnTouchCallbackListener(TouchCallbackListener commonTouchCallback) {
        this.listener = commonTouchCallback;
        return this;
    }
    public MultiTouchListener setOnTouchMoveListener(TouchMoveListener commonTouchCallback) {
        this.tmListener = commonTouchCallback;
        return this;
    }

    public MultiTouchListener enableRotation(boolean rotationEnabled) {
        this.isRotationEnabled = rotationEnabled;
        return this;
    }

    public MultiTouchListener enableZoom(boolean zoomEnabled) {
        this.isZoomEnabled = zoomEnabled;
        return this;
    }

    public MultiTouchListener setMinScale(float scale) {
        this.minimumScale = scale;
        return this;
    }

    public interface TouchCallbackListener {
        public void onTouchCallback(View view);
        public void onTouchUpCallback(View view);
    }
    public interface TouchMoveListener {
        public boolean onTouchDown(View view,MotionEvent event);
        public void onTouchMove(View view,MotionEvent event);
        public void onTouchUp(View view,MotionEvent event);
        public default void onTouchACTION_POINTER_UP(View view,MotionEvent event) {}
        public default void onTouchACTION_CANCEL(View view,MotionEvent event) {}
    }

    /**
     * Applies a pinch step: it first moves the pivot to the pinch focus without a visual jump,
     * then pans by the focus shift, then clamps the scale, e.g. scale 7.5 times 1.2 gives 9,
     * clamped to maximumScale 8.
     */
    private void move(View view, TransformInfo info) {
        if (isZoomEnabled) {
            computeRenderOffset(view, info.pivotX, info.pivotY);
            adjustTranslation(view, info.deltaX, info.deltaY);

            float newScale = view.getScaleX() * info.deltaScale;
            newScale = Math.max(info.minimumScale, Math.min(info.maximumScale, newScale));
            Log.e("ssssss",view.getWidth()+"<="+((RelativeLayout) view.getParent()).getWidth()+" ,"+view.getScaleX());

            // The parent must be a RelativeLayout. getWidth and getHeight give the unscaled layout
            // size, so this compares layout sizes and its outcome does not change as the scale
            // changes.
            if(view.getWidth() <= ((RelativeLayout) view.getParent()).getWidth()|| view.getHeight() <= ((RelativeLayout) view.getParent()).getHeight()){
                view.setScaleX(newScale);
                view.setScaleY(newScale);
            }
        }
        if (isRotationEnabled) {

            // adjustAngle wraps once, e.g. 170 plus 20 gives 190, returned as -170.
            float newRotate = adjustAngle(view.getRotation() + info.deltaAngle);
            Log.i("testing","Rotation : "+newRotate);

            view.setRotation(newRotate);
        }
    }

    /**
     * The delta arrives in the view's own coordinates; mapping it as a vector through the view's
     * matrix applies scale and rotation but not translation, giving the parent-space shift the
     * translation needs.
     */
    private static void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Scaling and rotation happen about the pivot, so changing the pivot alone would make the view
     * jump; this maps the local origin before and after the change and subtracts the difference
     * from the translation, keeping the view in place on screen.
     */
    private static void computeRenderOffset(View view, float pivotX, float pivotY) {
        if (view.getPivotX() == pivotX && view.getPivotY() == pivotY) {
            return;
        }
        float[] prevPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(prevPoint);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        float[] currPoint = {0.0f, 0.0f};
        view.getMatrix().mapPoints(currPoint);

        float offsetX = currPoint[0] - prevPoint[0];
        float offsetY = currPoint[1] - prevPoint[1];
        view.setTranslationX(view.getTranslationX() - offsetX);
        view.setTranslationY(view.getTranslationY() - offsetY);
    }

    Bitmap bitmap;
    /**
     * Reports whether the touch lands on a transparent pixel of the view's rendered image. The
     * point comes from raw screen coordinates minus the view's position and its grandparent's left
     * and top, with a further 50dp subtracted in y; the grandparent must be a RelativeLayout.
     */
    public boolean handleTransparency(View v, MotionEvent event)
    {
        try{
            Log.i("MOVE_TESTs","touch test: "+v.getX()+" / "+v.getY());
            int x = (int) (event.getRawX() - (v.getX()+((RelativeLayout) v.getParent().getParent()).getLeft()));
            int y = (int) (event.getRawY() - (v.getY()+((RelativeLayout) v.getParent().getParent()).getTop()+ ImageUtils.dpToPx(v.getContext(),50)));

            if(event.getAction()==MotionEvent.ACTION_DOWN){
                downOnTransparent=false;

                float r=v.getRotation();

                // On down the view's drawing cache is copied and rotated by the view's rotation,
                // and that snapshot serves every later event of the gesture.
                v.setDrawingCacheEnabled(true);
                bitmap=Bitmap.createBitmap(v.getDrawingCache());

                Matrix mat = new Matrix();
                mat.preRotate(r);
                bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        mat, false);

                v.setDrawingCacheEnabled(false);
            }
            // After a down on a transparent pixel, moves report true without sampling, and up also
            // clears the flag.
            if(event.getAction()==MotionEvent.ACTION_MOVE && downOnTransparent){
                return true;

            }else if(event.getAction()==MotionEvent.ACTION_UP && downOnTransparent){
                downOnTransparent=false;
                return true;
            }
            Log.i("MOVE_TESTs","touched positionnnnnnn: "+String.valueOf(x) +" / "+String.valueOf(y)+"  "+bitmap.getWidth()+"  "+bitmap.getHeight());
            boolean transparent=false;
            // A point outside the snapshot counts as not transparent.
            if (x >=0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {

                if(bitmap.getPixel(x, y) == Color.TRANSPARENT){
                    transparent=true;
                }
                // Only the down event records the result in downOnTransparent, so the whole
                // gesture follows the first hit.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    downOnTransparent=transparent;
                }
                Log.i("MOVE_TESTs","Color  "+transparent+"  "+bitmap.getWidth()+"  "+bitmap.getHeight());
            }

            return transparent;
        }catch (Exception e){
            // Any exception yields true, for example when the first event seen is not a down and
            // bitmap is still null.
            return true;
        }
    }


    boolean downOnTransparent=false;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event reaches the scale detector and the optional gesture detector first, even
        // when translation is disabled; then the method stops with true, so no callbacks fire and
        // the view is not dragged.
        mScaleGestureDetector.onTouchEvent(view, event);
        if(gd!=null){
            gd.onTouchEvent(event);
        }

        if (!isTranslateEnabled) {
            return true;
        }

        // Masking drops the pointer index bits so pointer-up events of any finger match
        // ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if(tmListener!=null){
                    tmListener.onTouchDown(view,event);
                }
                // Brings the touched view to the front so it draws above its siblings.
                view.bringToFront();
                if(listener!=null){
                    listener.onTouchCallback(view);
                }

                float x, y;
                x = event.getX();
                y = event.getY();

                mPrevX = x;
                mPrevY = y;
                mActivePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.i("MOVE_TEST","ACTION_MOVE  "+
                        "X : "+event.getX()+"  Y : "+event.getY());

                if(tmListener!=null){
                    tmListener.onTouchMove(view,event);
                }

                // mPrevX and mPrevY are not updated on moves: each step translates the view under
                // the finger, so the finger's local position returns to the recorded one and the
                // difference is only the new motion. During a pinch the scale listener handles
                // movement instead.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                if (pointerIndex != -1) {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    if (!mScaleGestureDetector.isInProgress()) {
                        adjustTranslation(view, x - mPrevX, y - mPrevY);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                if(listener!=null){
                    listener.onTouchUpCallback(view);
                }

                if(tmListener!=null){
                    tmListener.onTouchUp(view,event);
                }

                // Examples for the snapping below: 87 becomes 90, -93 becomes -90, 178 becomes
                // 180, -3 becomes -0, and 45 stays as it is.
                float newRotation = view.getRotation();

                // Snap rotations within 5 degrees of 0, 90 or 180
                if (Math.abs(90 - Math.abs(newRotation))<=5 ) {
                    if (newRotation > 0) {
                        newRotation = 90;
                    }else {
                        newRotation = -90;
                    }

                }
                if (Math.abs(0 - Math.abs(newRotation))<=5 ) {
                    if (newRotation > 0) {
                        newRotation = 0;
                    }else {
                        newRotation = -0.0f;
                    }

                }
                if (Math.abs(180 - Math.abs(newRotation))<=5 ) {
                    if (newRotation > 0) {
                        newRotation = 180;
                    }else {
                        newRotation = -180;
                    }

                }
                view.setRotation(newRotation);
                Log.i("testing","Final Rotation : "+newRotation);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // If index 0 lifted, the pointer at index 1 takes over, otherwise index 0
                    // does; the previous position restarts from it so the next move does not jump.
                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }

                if (tmListener != null) {
                    tmListener.onTouchACTION_POINTER_UP(view, event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Forgetting the active pointer means later moves find no index and do not
                // translate until the next down.
                mActivePointerId = INVALID_POINTER_ID;
                if (tmListener != null) {
                    tmListener.onTouchACTION_CANCEL(view, event);
                }
                break;
        }
        return true;
    }


    /**
     * The pivot is fixed at the focus where the pinch began, so each step's pan is measured from
     * that first focus and its angle from the starting span vector.
     */
    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mPivotX;
        private float mPivotY;
        private Vector2D mPrevSpanVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            mPivotX = detector.getFocusX();
            mPivotY = detector.getFocusY();
            mPrevSpanVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            TransformInfo info = new TransformInfo();
            info.pivotX = mPivotX;
            info.pivotY = mPivotY;
            info.minimumScale = minimumScale;
            info.maximumScale = maximumScale;
            info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
            info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
            move(view, info);

            //pinch to zoom canvas scale
            mScaleFactor *= detector.getScaleFactor();
            // Each step's factor multiplies mScaleFactor, which is then clamped, e.g. 9 times 1.2
            // gives 10.8, held at 10.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return false;
        }
    }

    /**
     * Wraps by one 360-degree step, e.g. -200 becomes 160 and 190 becomes -170.
     */
    private static float adjustAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }

        return degrees;
    }
}
