/*
 * Draws an adjustable, tiltable focus band over an image and rebuilds a masked overlay bitmap from
 * it each time the view draws. The band is centred at (preX, preY) and tilted by angle degrees.
 * Its inner half-height radious is stroked solid and its outer half-height big_radius is stroked
 * dashed. While MODE is 2, single-finger touches in onTouch move the centre, rotate the band or
 * drag one of its four edges, and each release starts a two-second fade of the guide lines.
 * loadBitmapForFocusEffectForSeek cuts a feathered band out of blrmaskBitmp and passes the result
 * to overlay_image, so setValuesOnCanvas must supply that bitmap, the image view and lay_blrType
 * before the view draws or is touched.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallera.iwwzlmoizfmcdmx.main.PhotoBlurConstant;
import com.vallera.iwwzlmoizfmcdmx.utils.ScaleGestureDetector;
import com.vallera.iwwzlmoizfmcdmx.utils.Vector2D;

/**
 * Acts as its own OnTouchListener, so gestures reach onTouch only after enableTouchClear(true) has
 * attached it.
 */
public class DrawerRectView extends View implements View.OnTouchListener {

    Context context;

    /**
     * paint strokes the inner band edges, dashPaint the outer edges and solidpaint fills the
     * centre dot; the fade animation, setMODE and setHidePaint always change all three alphas
     * together.
     */
    Paint paint, dashPaint;
    Paint solidpaint;
    Path path;

    /**
     * preX and preY hold the band centre in view coordinates; x and y hold the latest
     * single-finger touch position.
     */
    float preX = 0, x = 0;
    float preY = 0, y = 0;
    /**
     * flag is set while the centre is dragged, chrotate and rotate while the band is turned, and
     * one of the four touch flags while an edge is dragged; ACTION_UP and ACTION_CANCEL clear all
     * of them.
     */
    boolean flag = false;
    boolean left = false;
    boolean right = false;
    boolean rotate = false;
    boolean chrotate = false;
    boolean firsttime = true;
    boolean touchSmallUp = false;
    boolean touchSmallDown = false;
    boolean touchBigUp = false;
    boolean touchBigDown = false;
    boolean alltime = true;

    /**
     * Half-heights in pixels, measured perpendicular to the band's centre line; the inner edge
     * drag accepts values below big_radius - 30 and the outer edge drag values from radious + 30
     * upward.
     */
    int radious, big_radius;
    double angle = 0;
    /**
     * Set in onSizeChanged and used to stretch every band rectangle far past the view's sides; for
     * a 1080x1920 view it is about 2202.9, cast to 2202, so rectangles span x from -1122 to 3324.
     */
    double diagonal;
    Bitmap blrmaskBitmp, bitmap;
    ImageView overlay_image;
    float br, screenWidth;

    /**
     * Upper limit for big_radius: the larger half-dimension minus 10dp, e.g. 960 - 30 = 930 for
     * 1080x1920 at 3 px per dp.
     */
    int ratio;
    RelativeLayout lay_blrType;
    /**
     * The fade started by the last release; ACTION_DOWN cancels it so the guides come back at full
     * alpha.
     */
    ValueAnimator va;

    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DrawerRectView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets up the three paints with a 3dp stroke. At construction the view has no size yet, so
     * getWidth() and getHeight() return 0 here, leaving the centre at (0, 0) and ratio at minus
     * 10dp until onSizeChanged recomputes them.
     */
    private void init() {

        path = new Path();

        solidpaint = new Paint();
        solidpaint.setAntiAlias(true);
        solidpaint.setDither(true);
        solidpaint.setColor(Color.BLACK);
        solidpaint.setStyle(Paint.Style.FILL);
        solidpaint.setStrokeJoin(Paint.Join.MITER);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);

        // Dashes are 5 px on and 5 px off, with the pattern shifted by 1 px.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5}, 1);
        dashPaint.setPathEffect(dashPath);

        int dp3 = PhotoBlurConstant.dpToPx(context, 3);
        paint.setStrokeWidth(dp3);
        solidpaint.setStrokeWidth(dp3);
        dashPaint.setStrokeWidth(dp3);

        dashPaint.setAlpha(255);

        preX = getWidth() / 2;
        preY = getHeight() / 2;

        int width = getWidth() / 2;
        int height = getHeight() / 2;
        if (width > height) {
            ratio = width - PhotoBlurConstant.dpToPx(context, 10);
        } else {
            ratio = height - PhotoBlurConstant.dpToPx(context, 10);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Every size change re-centres the band in the middle of the view, discarding any earlier
        // drag of the centre.
        preX = getWidth() / 2;
        preY = getHeight() / 2;
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));

        int width = getWidth() / 2;
        int height = getHeight() / 2;
        if (width > height) {
            ratio = width - PhotoBlurConstant.dpToPx(context, 10);
        } else {
            ratio = height - PhotoBlurConstant.dpToPx(context, 10);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All three branches rebuild the overlay and call invalidate(), so each draw requests
        // another frame and the overlay is regenerated continuously.
        if (flag) {
            loadBitmapForFocusEffectForSeek((int) angle);
            invalidate();
        } else if (firsttime) {
            loadBitmapForFocusEffectForSeek((int) angle);
            invalidate();
            firsttime = false;
        } else {
            loadBitmapForFocusEffectForSeek((int) angle);
            invalidate();
        }

        // The rotate and edge-drag blocks stroke the inner band once more and rebuild the overlay
        // again; the visible guides come from the alltime block at the end.
        if (rotate) {
            canvas.save();
            // The angle is truncated to whole degrees here, in the overlay mask and in both hit
            // tests, so the drawn band, the mask and the touch areas line up.
            canvas.rotate(-(int) angle, preX, preY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (preY - radious),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (int) (preY + radious)), paint);
            canvas.restore();

            loadBitmapForFocusEffectForSeek((int) angle);
        }

        if (touchSmallUp || touchSmallDown) {
            canvas.save();
            canvas.rotate(-(int) angle, preX, preY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (preY - radious),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (int) (preY + radious)), paint);
            canvas.restore();

            loadBitmapForFocusEffectForSeek((int) angle);
        }


        if (touchBigUp || touchBigDown) {
            canvas.save();
            canvas.rotate(-(int) angle, preX, preY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (preY - radious),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (int) (preY + radious)), paint);
            canvas.restore();

            loadBitmapForFocusEffectForSeek((int) angle);
        }

        // Draws the centre handle as a 10dp dot, then the inner edges solid and the outer edges
        // dashed under a single rotation, so both pairs stay parallel.
        if (alltime) {
            canvas.drawCircle(preX, preY, PhotoBlurConstant.dpToPx(context, 10), solidpaint);
            canvas.save();
            canvas.rotate(-(int) angle, preX, preY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (preY - radious),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (int) (preY + radious)), paint);

            canvas.drawRect(new Rect(-((int) diagonal - getWidth()),
                    (int) (preY - (big_radius)),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (int) (preY + (big_radius))), dashPaint);
            canvas.restore();
        }
    }

    /**
     * Always returns true, consuming every event it receives. Events with more than one pointer
     * only trigger a redraw, and single-finger events are ignored unless MODE is 2.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (MODE == 2) {
                x = event.getX();
                y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancelling the running fade stops it from lowering the alpha that the
                        // next lines restore to 255.
                        if (va != null) {
                            va.cancel();
                        }
                        paint.setAlpha(255);
                        solidpaint.setAlpha(255);
                        dashPaint.setAlpha(255);
                        // lay_blrType is read on every touch, so setValuesOnCanvas must have run
                        // before the first one.
                        if (lay_blrType.getVisibility() == VISIBLE) {
                            lay_blrType.setVisibility(GONE);
                        }
                        if (actionListener != null) {
                            actionListener.onActionDown(event.getAction());
                        }
                        // The centre handle is hit when the distance lies strictly between 25 -
                        // 10dp and 25 + 10dp; at 3 px per dp that is -5 to 55, so any touch closer
                        // than 55 px grabs the centre.
                        float a = x - preX;
                        float b = y - preY;
                        double circle_distance = Math.sqrt((a * a) + (b * b));
                        if (circle_distance > 25 - PhotoBlurConstant.dpToPx(context, 10) && circle_distance < 25 + PhotoBlurConstant.dpToPx(context, 10)) {
                            // With a tilt between 25 and 155 degrees of either sign only preX
                            // follows the finger, otherwise only preY, so the first contact shifts
                            // the centre across the band rather than along it.
                            if ((angle > -155 && angle < -25) || (angle > 25 && angle < 155)) {
                                preX = x;
                            } else {
                                preY = y;
                            }
                            flag = true;

                            touchSmallUp = false;
                            touchSmallDown = false;
                            touchBigUp = false;
                            touchBigDown = false;

                        } else if (checkBigRectTouchContain(x, y, "CheckBigRact")) {
                            // A touch inside the outer band that missed the centre handle starts
                            // rotation.
                            flag = false;
                            chrotate = true;
                            rotate = true;

                            touchSmallUp = false;

                            invalidate();
                        }

                        // Each edge test runs no matter what matched above and resets the other
                        // modes, so the last matching test wins. Edge strips beat the centre
                        // handle and rotation, the inner bottom strip beats the inner top one, and
                        // the outer strips beat the inner ones where they overlap.
                        if (checkRectTouchContain(x, y, "CheckSmallUpRact")) {
                            flag = false;
                            chrotate = false;
                            rotate = false;
                            touchSmallUp = true;
                            touchSmallDown = false;
                            touchBigUp = false;
                            touchBigDown = false;


                            invalidate();
                        }

                        if (checkRectTouchContain(x, y, "CheckSmallBottomRact")) {
                            flag = false;
                            chrotate = false;
                            rotate = false;
                            touchSmallUp = false;
                            touchSmallDown = true;
                            touchBigUp = false;
                            touchBigDown = false;


                            invalidate();
                        }

                        if (checkBigRectTouchContain(x, y, "CheckBigUpRact")) {
                            flag = false;
                            chrotate = false;
                            rotate = false;
                            touchSmallUp = false;
                            touchSmallDown = false;
                            touchBigUp = true;
                            touchBigDown = false;


                            invalidate();
                        }

                        if (checkBigRectTouchContain(x, y, "CheckBigBottomRact")) {
                            flag = false;
                            chrotate = false;
                            rotate = false;
                            touchSmallUp = false;
                            touchSmallDown = false;
                            touchBigUp = false;
                            touchBigDown = true;


                            invalidate();
                        }


                        // Records the offset between the band's angle and the finger's angle about
                        // the centre, both in degrees with y pointing up. Example: band at 30 and
                        // finger at 45 give dAngle = -15, so moving the finger to 90 turns the
                        // band to 75.
                        vAngle = angle;
                        tAngle = Math.atan2(preY - y, x - preX);
                        tAngle = tAngle * 180 / Math.PI;

                        dAngle = vAngle - tAngle;


                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // On release the centre is committed only if the finger is more than 25 px
                        // from the top, more than 20 px from the bottom and right edges and more
                        // than 5 px from the left; otherwise it keeps its last accepted position.
                        if (flag) {
                            flag = false;
                            if (!(y <= 25 || y >= getHeight() - 20 || x <= 5 || x >= getWidth() - 20)) {
                                flag = false;
                                preX = x;
                                preY = y;
                            }
                        }

                        if (chrotate) {
                            rotate = false;
                            chrotate = false;
                            left = false;
                            right = false;
                        }

                        if (touchSmallUp) {
                            touchSmallUp = false;
                        }

                        if (touchSmallDown) {
                            touchSmallDown = false;
                        }


                        if (touchBigUp) {
                            touchBigUp = false;
                        }

                        if (touchBigDown) {
                            touchBigDown = false;
                        }
                        // Every release or cancel starts a fresh fade of the guides, even when the
                        // touch selected nothing.
                        valueAnimaterCallNow();

                        break;

                    case MotionEvent.ACTION_MOVE:

                        paint.setAlpha(255);
                        solidpaint.setAlpha(255);
                        dashPaint.setAlpha(255);

                        if (flag) {
                            // Uses the same margins as the release check, so the centre never
                            // follows the finger past them; moves outside the margins are ignored.
                            if (!(y <= 25 || y >= getHeight() - 20 || x <= 5 || x >= getWidth() - 20)) {
                                preX = x;
                                preY = y;

                                loadBitmapForFocusEffectForSeek((int) angle);
                                invalidate();
                            }
                        }

                        if (chrotate) {
                            // View coordinates with y flipped give an angle measured
                            // counter-clockwise in degrees, which is why drawing rotates by
                            // -angle. Adding dAngle, the offset captured on ACTION_DOWN, keeps the
                            // band from jumping to the finger's angle when a drag starts.
                            angle = Math.atan2(preY - y, x - preX);
                            angle = angle * 180 / Math.PI;

                            Log.e("angle is", angle + " ," + dAngle);
                            angle += dAngle;


                            rotate = true;

                            invalidate();
                        }

                        if (touchSmallUp) {
                            a = x - preX;
                            b = y - preY;
                            double hypotenues = Math.sqrt((a * a) + (b * b));
                            // Gives the finger's signed distance from the band's centre line.
                            // atan2(y - preY, x - preX) is the finger's screen angle, and adding
                            // angle in radians (57.29577951308232 degrees per radian) removes the
                            // tilt; sin times the distance keeps the perpendicular part. The
                            // leading minus makes points above the line positive: at angle 0 a
                            // finger 50 px above gives atan2(-50, 0) = -pi/2 and sin(pi/2) * 50 =
                            // 50.
                            int thikness = (int) (Math.sin(-(Math.atan2(y
                                    - preY, x - preX) + angle / 57.29577951308232)) * hypotenues);

                            // Accepted inner half-heights run from 15 to big_radius - 31; a
                            // smaller value snaps to 15 and a larger one leaves radious unchanged.
                            if (thikness >= 15 && thikness < big_radius - 30) {
                                radious = thikness;
                                Log.e("radious nowA", "" + radious);
                                invalidate();
                            } else if (thikness < 15) {
                                Log.e("radious nowB", "" + radious);
                                radious = 15;
                                invalidate();
                            } else {
                                Log.e("radious nowC", "" + radious);
                            }

                        }

                        if (touchSmallDown) {
                            a = x - preX;
                            b = y - preY;
                            double hypotenues = Math.sqrt((a * a) + (b * b));
                            // Same projection without the minus, so points below the centre line
                            // are positive; at angle 0 a finger 50 px below gives sin(pi/2) * 50 =
                            // 50.
                            int thikness = (int) (Math.sin((Math.atan2(y
                                    - preY, x - preX) + angle / 57.29577951308232)) * hypotenues);

                            if (thikness >= 15 && thikness < big_radius - 30) {
                                radious = thikness;
                                Log.e("radious nowA", "" + radious);
                                invalidate();
                            } else if (thikness < 15) {
                                Log.e("radious nowB", "" + radious);
                                radious = 15;
                                invalidate();
                            } else {
                                Log.e("radious nowC", "" + radious);
                            }

                        }


                        if (touchBigUp) {
                            a = x - preX;
                            b = y - preY;
                            double hypotenues = Math.sqrt((a * a) + (b * b));
                            int thikness = (int) (Math.sin(-(Math.atan2(y
                                    - preY, x - preX) + angle / 57.29577951308232)) * hypotenues);

                            // The outer half-height accepts radious + 30 through ratio; below that
                            // it snaps to radious + 30, and above ratio it stays as it was.
                            if (thikness >= radious + 30 && thikness <= ratio) {
                                big_radius = thikness;
                                invalidate();
                            } else if (thikness < radious + 30) {
                                big_radius = radious + 30;
                                invalidate();
                            }

                        }

                        if (touchBigDown) {

                            a = x - preX;
                            b = y - preY;
                            double hypotenues = Math.sqrt((a * a) + (b * b));
                            int thikness = (int) (Math.sin((Math.atan2(y
                                    - preY, x - preX) + angle / 57.29577951308232)) * hypotenues);

                            // Mirrors the outer top edge, with the distance measured below the
                            // centre line.
                            if (thikness >= radious + 30 && thikness <= ratio) {
                                big_radius = thikness;
                                invalidate();
                            } else if (thikness < radious + 30) {
                                big_radius = radious + 30;
                                invalidate();
                            }

                        }


                        break;

                }
            }

        } else {
            // More than one pointer never changes the band; the event only requests a redraw.
            invalidate();
        }
        return true;
    }


    /**
     * Fades the three guide paints from alpha 255 to 0 over 2000 ms and redraws on each step; the
     * band geometry and the overlay are left as they are.
     */
    private void valueAnimaterCallNow() {
        va = ValueAnimator.ofInt(255, 0);
        va.setDuration(2000);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                paint.setAlpha((Integer) valueAnimator.getAnimatedValue());
                solidpaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
                dashPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());

                invalidate();
            }
        });

        va.start();
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Tests a 20dp-tall strip centred on the inner band's top edge when name is
     * "CheckSmallUpRact", and on its bottom edge for any other name.
     */
    private boolean checkRectTouchContain(float touch_x, float touch_y, String name) {

        Region r = new Region();
        Path circlePath = new Path();

        if (name.equals("CheckSmallUpRact")) {

            circlePath.addRect(new RectF(-((int) diagonal - getWidth()),
                    preY - radious - PhotoBlurConstant.dpToPx(context, 10),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (preY - radious + PhotoBlurConstant.dpToPx(context, 10))), Path.Direction.CW);

        } else {
            circlePath.addRect(new RectF(-((int) diagonal - getWidth()),
                    preY + radious - PhotoBlurConstant.dpToPx(context, 10),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    (preY + radious + PhotoBlurConstant.dpToPx(context, 10))), Path.Direction.CW);

        }
        // The strip is built unrotated and then turned about the centre by the same -(int)angle as
        // the drawing, so it follows the tilted edge.
        Matrix matrix = new Matrix();
        matrix.postRotate(-(int) angle,
                preX,
                preY);
        circlePath.transform(matrix);

        RectF rectF1 = new RectF();
        circlePath.computeBounds(rectF1, true);

        // Region.setPath needs a clip, and the path's own bounds clip nothing away, so contains()
        // tests the tilted strip itself rather than its bounding box; touch coordinates are
        // truncated to whole pixels.
        r.setPath(circlePath, new Region((int) rectF1.left, (int) rectF1.top, (int) rectF1.right, (int) rectF1.bottom));
        if (r.contains((int) touch_x, (int) touch_y)) {
            return true;
        }
        return false;
    }


    /**
     * Works like checkRectTouchContain on the outer band: "CheckBigRact" covers the whole area
     * between the outer edges, "CheckBigUpRact" a 20dp strip on the outer top edge, and any other
     * name the strip on the outer bottom edge.
     */
    private boolean checkBigRectTouchContain(float touch_x, float touch_y, String name) {

        Region r1 = new Region();
        Path circlePath1 = new Path();

        if (name.equals("CheckBigRact")) {
            circlePath1.addRect(new RectF(-((int) diagonal - getWidth()),
                    preY - (big_radius),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    preY + (big_radius)), Path.Direction.CW);
        } else if (name.equals("CheckBigUpRact")) {

            circlePath1.addRect(new RectF(-((int) diagonal - getWidth()),
                    preY - (big_radius) - PhotoBlurConstant.dpToPx(context, 10),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    preY - (big_radius) + PhotoBlurConstant.dpToPx(context, 10)), Path.Direction.CW);
        } else {

            circlePath1.addRect(new RectF(-((int) diagonal - getWidth()),
                    preY + (big_radius) - PhotoBlurConstant.dpToPx(context, 10),
                    (int) (diagonal) + ((int) diagonal - getWidth()),
                    preY + (big_radius) + PhotoBlurConstant.dpToPx(context, 10)), Path.Direction.CW);

        }


        Matrix matrix1 = new Matrix();
        matrix1.postRotate(-(int) angle,
                preX,
                preY);
        circlePath1.transform(matrix1);


        RectF rectF3 = new RectF();
        circlePath1.computeBounds(rectF3, true);

        r1.setPath(circlePath1, new Region((int) rectF3.left, (int) rectF3.top, (int) rectF3.right, (int) rectF3.bottom));
        if (r1.contains((int) touch_x, (int) touch_y)) {
            return true;
        }
        return false;
    }


    /**
     * Attaches or detaches this view as its own touch listener; while detached, onTouch never runs
     * and the band cannot be edited.
     */
    public void enableTouchClear(boolean action) {
        if (action) {
            this.setOnTouchListener(this);
        } else {
            this.setOnTouchListener(null);
        }
    }

    /**
     * Supplies what drawing and touch handling need and resets the outer half-height to radious +
     * 40dp, e.g. 60 + 120 = 180 at 3 px per dp. activity is used only for that dp conversion, and
     * br is overwritten on every overlay rebuild.
     */
    public void setValuesOnCanvas(Activity activity, int radious, Bitmap blrmaskBitmp,
                                  ImageView overlay_image, float br, float screenWidth,
                                  RelativeLayout lay_blrType) {
        this.radious = radious;
        big_radius = radious + PhotoBlurConstant.dpToPx(activity, 40);
        this.blrmaskBitmp = blrmaskBitmp;
        this.overlay_image = overlay_image;
        this.br = br;
        this.screenWidth = screenWidth;
        this.lay_blrType = lay_blrType;
        invalidate();
    }

    /**
     * Replaces only the mask bitmap, keeping the band's centre, angle and half-heights.
     */
    public void setValuesOnCanvas1(Bitmap blrmaskBitmp) {
        this.blrmaskBitmp = blrmaskBitmp;
        invalidate();
    }

    /**
     * Only mode 2 lets onTouch edit the band; setMODE also shows or hides the guides to match.
     */
    private int MODE = 2;

    public void setMODE(int mode) {
        this.MODE = mode;
        if (MODE == 2) {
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
     * Paints a band of half-height big_radius, blurred and rotated about the centre, onto a new
     * bitmap. blrmaskBitmp is then drawn over it with SRC_OUT, which keeps mask pixels only where
     * the band is transparent and dims them where it is partly opaque. Positions are view
     * coordinates drawn straight onto a bitmap of the mask's size. The result goes to
     * overlay_image, and blrmaskBitmp itself is returned.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(int rotate_angle) {


        // The feather equals the gap between the edges, e.g. radious 60 and big_radius 180 give a
        // 120 px blur; with no gap, a tenth of screenWidth is used.
        int distance = big_radius - radious;

        if (distance != 0) {
            br = distance;
        } else {
            br = screenWidth / 10;
        }
        Paint bandPaint = new Paint();
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.NORMAL));
        bandPaint.setAntiAlias(true);

        // A new full-size bitmap is allocated on every call, and onDraw calls this at least once
        // per frame.
        Bitmap bitmap = Bitmap.createBitmap(blrmaskBitmp.getWidth(), blrmaskBitmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas1 = new Canvas(bitmap);
        Path circlePath = new Path();

        canvas1.save();
        if (rotate_angle != 0) {
            canvas1.rotate(-rotate_angle,
                    preX,
                    preY);
        }

        circlePath.addRect(new RectF(-((int) diagonal - getWidth()),
                preY - (big_radius),
                (int) (diagonal) + ((int) diagonal - getWidth()),
                preY + (big_radius)), Path.Direction.CW);

        canvas1.drawPath(circlePath, bandPaint);
        canvas1.restore();

        // Removing the mask filter before drawing the bitmap limits the blur to the band, so the
        // mask bitmap is composited without blur.
        bandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        bandPaint.setMaskFilter(null);
        canvas1.drawBitmap(blrmaskBitmp, 0, 0, bandPaint);
        overlay_image.setImageBitmap(bitmap);

        return blrmaskBitmp;
    }

    /**
     * Hides the guides without changing MODE, so touches are still handled, and the next
     * ACTION_DOWN or move restores full alpha.
     */
    public void setHidePaint() {
        paint.setAlpha(0);
        solidpaint.setAlpha(0);
        dashPaint.setAlpha(0);
        invalidate();
    }


    /**
     * vAngle and tAngle are scratch values for ACTION_DOWN; dAngle persists and is added to the
     * finger's angle during rotation.
     */
    double vAngle = 0, tAngle = 0, dAngle = 0;


    /**
     * Called on each single-finger ACTION_DOWN in mode 2 with the event's action code, before any
     * hit test runs.
     */
    public interface ActionListener {
        void onActionDown(int action);
    }


    /********************************Zoom parameters********************************/

    private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Focus point and span vector captured when the gesture begins; onScale measures its
         * deltas from these and does not update them during the gesture.
         */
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

        /**
         * Builds a TransformInfo from the detector, using neutral values (scale 1, angle 0, no
         * shift) for any disabled transform, and passes it to move with the target view.
         */
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            TransformInfo info = new TransformInfo();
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
     * Public switches and scale limits that the scale listener reads on every step; the limits are
     * copied into each TransformInfo.
     */
    public boolean isRotateEnabled = true;
    public boolean isTranslateEnabled = true;
    public boolean isScaleEnabled = true;
    public float minimumScale = 0.5f;
    public float maximumScale = 8f;

    /**
     * Carries one step's deltas, pivot and scale limits from the scale listener to move.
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

    /**
     * Moves the view's pivot to the gesture focus without a visible jump, adds the focus shift as
     * translation, then multiplies the current scale by deltaScale and clamps it. For example, 4
     * times 3 gives 12, clamped to 8 with the defaults, and both axes receive the same value.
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
     * mapVectors applies the view's scale and rotation but not its translation, converting the
     * delta from local units to parent units before it is added; at scale 2 a shift of (10, 0)
     * becomes (20, 0).
     */
    private static void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Moving the pivot changes where scale and rotation are anchored, which would shift the
     * rendered view. The local origin is mapped through the matrix before and after the change,
     * and the difference is taken off the translation so the content stays put; an unchanged pivot
     * returns early.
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
