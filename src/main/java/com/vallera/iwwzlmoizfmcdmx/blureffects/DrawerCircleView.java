/*
 * Lets the user place a circular focus region over an image. It draws a centre dot, a solid inner
 * ring and a dashed outer ring, and after each change rebuilds a mask bitmap with a blurred hole
 * at that circle and shows it in a supplied ImageView. Callers pass the mask bitmap, the overlay
 * view and the first radius through setValuesOnCanvas, and turn touch handling on with
 * enableTouchClear. Single-finger touches in BLURTOUCH mode pick the centre or a ring on
 * ACTION_DOWN and move or resize it on ACTION_MOVE; after the finger lifts, the rings fade out
 * over two seconds. A separate group of helpers turns scale-gesture data into pivot, translation
 * and clamped scale changes on a view.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vallera.iwwzlmoizfmcdmx.main.PhotoBlurConstant;
import com.vallera.iwwzlmoizfmcdmx.utils.ScaleGestureDetector;
import com.vallera.iwwzlmoizfmcdmx.utils.Vector2D;

public class DrawerCircleView extends View implements View.OnTouchListener {
    /**
     * Mask image rebuilt into overlay_image on every redraw. It stays null until
     * setValuesOnCanvas, so rebuilds before that throw inside their catch.
     */
    Bitmap blrmaskBitmp = null;
    Paint solidpaint;
    Paint paint;
    ImageView overlay_image;
    /**
     * Radius of the solid inner ring in pixels. Zero means not yet set, which lets
     * setValuesOnCanvas seed both radii only once.
     */
    int radious = 0;
    /**
     * preX/preY is the circle centre used for the mask; x/y holds the latest touch point.
     */
    float preX = 0;
    float x = 0;
    float preY = 0;
    float y = 0;
    Paint dashPaint;
    /**
     * True while the centre is being dragged. ACTION_DOWN sets the three flags together and
     * ACTION_UP clears them, so at most one of them is true at a time.
     */
    boolean flag = false;
    boolean moveSmallCircle = false;
    boolean moveBigCircle = false;
    /**
     * Larger half-dimension of the view minus the 10dp value, recomputed whenever the size
     * changes.
     */
    int ratio;
    float blurRadius;
    /**
     * Radius of the dashed outer ring; its gap to radious sets the blur width of the mask edge.
     */
    int big_radius;
    Context context;
    /**
     * Fade started when the finger lifts, kept so the next ACTION_DOWN can cancel it.
     */
    ValueAnimator valueAnimator;
    private ActionListener actionListener;

    public DrawerCircleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Builds the three paints. During construction the width and height are still zero, so preX,
     * preY and ratio get placeholder values (ratio becomes minus the 10dp value) that
     * onSizeChanged replaces once the view is measured.
     */
    private void init() {
        solidpaint = new Paint();
        solidpaint.setAntiAlias(true);
        solidpaint.setDither(true);
        solidpaint.setColor(Color.BLACK);
        solidpaint.setStyle(Paint.Style.FILL);


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.BLACK);
        // Dashes of 5px drawn, 5px gap, starting at phase 1.
        PathEffect effects = new DashPathEffect(new float[]{5, 5}, 1);
        dashPaint.setPathEffect(effects);
        dashPaint.setStyle(Paint.Style.STROKE);

        int strokeWidth = PhotoBlurConstant.dpToPx(context, 3);

        paint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);
        preX = getWidth() / 2;
        preY = getHeight() / 2;

        int xRadius = getWidth() / 2;
        int yRadius = getHeight() / 2;

        if (xRadius > yRadius) {
            ratio = xRadius - PhotoBlurConstant.dpToPx(context, 10);
        } else {
            ratio = yRadius - PhotoBlurConstant.dpToPx(context, 10);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recentres the circle on every size change, discarding any position the user dragged it
        // to.
        preX = getWidth() / 2;
        preY = getHeight() / 2;

        int xRadius = getWidth() / 2;
        int yRadius = getHeight() / 2;

        // Example: a 1080x1920 view gives yRadius 960, so ratio is 960 minus the 10dp value.
        if (xRadius > yRadius) {
            ratio = xRadius - PhotoBlurConstant.dpToPx(context, 10);
        } else {
            ratio = yRadius - PhotoBlurConstant.dpToPx(context, 10);
        }
    }

    /**
     * Draws the 10dp dot, the inner solid ring and the outer dashed ring, then rebuilds the
     * overlay mask. While only the centre is dragged, the rings follow x/y directly, but the mask
     * still uses preX/preY, which trails one touch event behind. A touch at exactly 0 on either
     * axis falls back to preX/preY.
     */
    protected void onDraw(Canvas canvas) {
        if (flag && !moveSmallCircle && !moveBigCircle) {
            if (x != 0 && y != 0) {
                canvas.drawCircle(x, y, PhotoBlurConstant.dpToPx(context, 10), solidpaint);
                canvas.drawCircle(x, y, radious, paint);
                canvas.drawCircle(x, y, big_radius, dashPaint);
                loadBitmapForFocusEffectForSeek(preX, preY);
            } else {
                canvas.drawCircle(preX, preY, PhotoBlurConstant.dpToPx(context, 10), solidpaint);
                canvas.drawCircle(preX, preY, radious, paint);
                canvas.drawCircle(preX, preY, big_radius, dashPaint);
                loadBitmapForFocusEffectForSeek(preX, preY);
            }
        } else {
            canvas.drawCircle(preX, preY, PhotoBlurConstant.dpToPx(context, 10), solidpaint);
            canvas.drawCircle(preX, preY, radious, paint);
            canvas.drawCircle(preX, preY, big_radius, dashPaint);
            loadBitmapForFocusEffectForSeek(preX, preY);
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the event is consumed even when MODE is not BLURTOUCH and
        // nothing changes.
        int action = event.getAction();

        if (event.getPointerCount() == 1) {
            if (MODE == BLURTOUCH) {
                // During a centre drag, the previous touch point becomes the new centre before x/y
                // are overwritten, so the centre trails the finger by one event.
                if (x != 0 && y != 0 && flag) {
                    preX = x;
                    preY = y;
                }

                x = event.getX();
                y = event.getY();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // Cancelling the fade and forcing full alpha makes the rings reappear at
                        // once on a new touch.
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        paint.setAlpha(255);
                        dashPaint.setAlpha(255);
                        solidpaint.setAlpha(255);
                        if (actionListener != null) {
                            actionListener.onActionDown(event.getAction());
                        }
                        // Compares the touch distance from the centre with three bands in order:
                        // the centre dot, the inner ring, then the outer ring; where bands
                        // overlap, the first match wins. Example: if 10dp is 30px, any touch
                        // closer than 55px grabs the centre, so an inner ring of radius 40 can
                        // only be caught between 55 and 70px.
                        double distance = Math.sqrt(((x - preX) * (x - preX)) + ((y - preY) * (y - preY)));

                        if (distance > (25 - PhotoBlurConstant.dpToPx(context, 10))
                                && distance < (25 + PhotoBlurConstant.dpToPx(context, 10))) {

                            // A hit on no band leaves the previous flags as they were. ACTION_UP or
                            // ACTION_CANCEL has already cleared them, so such a touch moves nothing.
                            preX = x;
                            preY = y;
                            flag = true;
                            moveSmallCircle = false;
                            moveBigCircle = false;
                        } else if (distance > (radious - PhotoBlurConstant.dpToPx(context, 10))
                                && distance < (radious + PhotoBlurConstant.dpToPx(context, 10))) {
                            flag = false;
                            moveSmallCircle = true;
                            moveBigCircle = false;
                        } else if (distance > (big_radius - PhotoBlurConstant.dpToPx(context, 10))
                                && distance < (big_radius + PhotoBlurConstant.dpToPx(context, 10))) {
                            flag = false;
                            moveBigCircle = true;
                            moveSmallCircle = false;
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        paint.setAlpha(255);
                        dashPaint.setAlpha(255);
                        solidpaint.setAlpha(255);
                        // Measured from the current centre, so a dragged ring's new radius is
                        // simply how far the finger is from the centre.
                        distance = Math.sqrt(((x - preX) * (x - preX)) + ((y - preY) * (y - preY)));

                        if (moveSmallCircle) {
                            int temp = (int) distance;
                            // Keeps the inner radius at least 30px smaller than the outer one, so
                            // the blur width (big_radius - radious) stays above 30px while either
                            // circle is dragged.
                            if ((big_radius - 30) > temp) {
                                radious = temp;
                                loadBitmapForFocusEffectForSeek(preX, preY);
                                invalidate();
                            }
                        } else if (moveBigCircle) {
                            int temp = (int) distance;
                            // Example: with radious 100, dragging the outer ring to 120 is ignored
                            // because 120 is not above 130, while dragging it to 150 sets
                            // big_radius to 150.
                            if (temp > (radious + 30)) {
                                big_radius = temp;
                                loadBitmapForFocusEffectForSeek(preX, preY);
                                invalidate();
                            }
                        } else if (flag) {
                            loadBitmapForFocusEffectForSeek(preX, preY);
                            invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (flag) {
                            flag = false;
                        }
                        if (moveSmallCircle) {
                            moveSmallCircle = false;
                        }
                        if (moveBigCircle) {
                            moveBigCircle = false;
                        }
                        // Starts the two-second fade each time a finger lifts or the gesture is
                        // cancelled.
                        valueAnimaterCallNow();
                        break;
                }

            }
        } else {
            invalidate();
        }

        return true;
    }

    /**
     * The only mode value that enables touch editing; any other value set through setMODE hides
     * the rings and makes onTouch ignore single touches.
     */
    private final static int BLURTOUCH = 2;
    private int MODE = BLURTOUCH;

    /**
     * Alpha changes at once, but a fade that is already running keeps overwriting alpha on each
     * frame until it ends.
     */
    public void setMODE(int MODE) {
        this.MODE = MODE;
        if (MODE == BLURTOUCH) {
            paint.setAlpha(255);
            dashPaint.setAlpha(255);
            solidpaint.setAlpha(255);
        } else {
            paint.setAlpha(0);
            dashPaint.setAlpha(0);
            solidpaint.setAlpha(0);
        }
        invalidate();
    }


    /**
     * onTouch only runs while this view is registered as its own touch listener; passing false
     * detaches it.
     */
    public void enableTouchClear(boolean enableTouchClear) {
        if (enableTouchClear) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Radii are seeded only while radious is still zero, so later calls swap the bitmap and
     * overlay but keep the user's ring sizes. The outer ring starts 40dp outside the inner one.
     */
    public void setValuesOnCanvas(Activity activity, int radious, Bitmap blrmaskBitmp, ImageView overlay_image, float blurRadius, float screenWidth) {
        if (this.radious == 0) {
            this.radious = radious;
            this.big_radius = radious + PhotoBlurConstant.dpToPx(activity, 40);
        }
        this.blrmaskBitmp = blrmaskBitmp;
        this.overlay_image = overlay_image;
        this.screenWidth = screenWidth;
        invalidate();
    }

    /**
     * Builds the overlay. A transparent bitmap the size of the mask gets a blurred filled circle
     * of big_radius at the centre, then the mask is drawn over it with SRC_OUT, giving a clear
     * disc that fades into the full mask, with a wider fade the further apart the rings are. Any
     * failure, including a null mask or running out of memory, is printed and leaves the overlay
     * unchanged. Returns the input mask, not the new bitmap.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(float centerX, float centerY) {
        try {

            blurRadius = big_radius - radious;
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            paint.setAntiAlias(true);
            Bitmap mResultBitmap = Bitmap.createBitmap(blrmaskBitmp.getWidth(), blrmaskBitmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(mResultBitmap);
            Path path = new Path();
            path.addCircle(centerX, centerY, big_radius, Path.Direction.CW);
            tempCanvas.drawPath(path, paint);
            // With SRC_OUT, result alpha is mask alpha times one minus the circle's alpha, so the
            // mask vanishes inside the solid part of the circle and stays full far outside it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            paint.setMaskFilter(null);
            tempCanvas.drawBitmap(blrmaskBitmp, 0, 0, paint);
            overlay_image.setImageBitmap(mResultBitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return blrmaskBitmp;
    }

    float screenWidth;


    private void valueAnimaterCallNow() {
        // Fades all three paints from 255 to 0 over 2000 ms, redrawing on each frame.
        valueAnimator = ValueAnimator.ofInt(255, 0);

        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((Integer) animation.getAnimatedValue());
                dashPaint.setAlpha((Integer) animation.getAnimatedValue());
                solidpaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * Hides the rings at once, though the overlay mask is still rebuilt on every draw.
     */
    public void setHidePaint() {
        paint.setAlpha(0);
        solidpaint.setAlpha(0);
        dashPaint.setAlpha(0);
        invalidate();
    }

    public interface ActionListener {
        public void onActionDown(int action);
    }


    /**
     * Carries one scale step's deltas, pivot and scale limits from ScaleGestureListener to move.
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

    // scale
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
            // Each disabled option is replaced by a neutral value: a scale factor of 1, or an
            // angle or offset of 0.
            info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
            info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
            info.pivotX = mPivotX;
            info.pivotY = mPivotY;
            info.minimumScale = minimumScale;
            info.maximumScale = maximumScale;
            move(view, info);
            return false;
        }
    }

    /**
     * Public switches and limits, read by onScale on every step.
     */
    public boolean isRotateEnabled = true;
    public boolean isTranslateEnabled = true;
    public boolean isScaleEnabled = true;
    public float minimumScale = 0.5f;
    public float maximumScale = 8f;

    /**
     * Sets the pivot first so the scale is applied around the gesture focus, then translates, then
     * applies the view's scale times deltaScale, clamped. Example: scale 4 with factor 3 gives 12,
     * which is clamped to 8; 0.6 with factor 0.5 gives 0.3, which is raised to 0.5.
     */
    private void move(View view, TransformInfo info) {
        computeRenderOffset(view, info.pivotX, info.pivotY);
        adjustTranslation(view, info.deltaX, info.deltaY);

        // Assume that scaling still maintains aspect ratio.
        float scale = view.getScaleX() * info.deltaScale;
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        invalidate();
    }


    /**
     * mapVectors applies the view matrix's scale and rotation but not its translation, so a delta
     * in the view's own units becomes a parent-space offset: at scale 2, (10, 0) becomes (20, 0).
     */
    private static void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Changing the pivot of a scaled view shifts where it is drawn. The local origin is mapped
     * before and after the change, and the difference is taken off the translation so the view
     * stays in place. Example: at scale 2, moving pivot x from 0 to 100 moves the origin from tx
     * to tx minus 100, so the translation grows by 100.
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
}
