/*
 * Draws, on top of the normal image, a circle filled with a caller-supplied paint in the top-left
 * or top-right corner, overlaid with an outline of the brush and a scaled frame bitmap.
 * initVariables prepares the paints, sizes and frame once; updateShaderView stores what to show
 * and invalidates; onDraw reads that state and draws only when showing is enabled and a paint
 * exists. The outline's shape depends on the static DrawingView.MODE and the rectangle flag.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;

public class ShaderView extends AppCompatImageView {


    /**
     * Draws the two crosshair lines in modes 2 and 3; its stroke is 1.5 times the pixel value
     * dpToPx gives for 1dp.
     */
    Paint crossPaint=new Paint();
    /**
     * Fill for the large circle, supplied by updateShaderView; while null, onDraw adds nothing to
     * the image.
     */
    private Paint shaderPaint = null;
    /**
     * Stroke-only outline of the brush shape, a circle or a square, 1.5 times the pixel value of
     * 2dp wide.
     */
    private Paint bPaint = null;
    private Context context;
    private int screenWidth;
    private boolean needToDraw = false;
    private boolean onLeft = false;
    private Bitmap frameBitmap;
    private boolean isRectEnable = false;
    private int brushSize;

    /**
     * bitmappx (from 150dp) is the frame bitmap's side; canvaspx (from 75dp) is the circle's
     * radius and its centre's distance from the top and from the near side edge, so the circle
     * spans 2 × canvaspx, the frame's size when bitmappx is twice canvaspx.
     */
    int bitmappx;
    int canvaspx;

    public ShaderView(Context context) {
        super(context);
        initVariables(context);
    }

    public ShaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVariables(context);
    }

    public ShaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables(context);
    }

    /**
     * Every constructor runs this; the context must be an Activity, since it is cast to read the
     * display width that places the right-hand circle, and any other context type throws
     * ClassCastException.
     */
    public void initVariables(Context context) {
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;


        bitmappx=ImageUtils.dpToPx(context,150);
        canvaspx=ImageUtils.dpToPx(context,75);

        crossPaint.setColor(Color.BLACK);
        crossPaint.setStrokeWidth((float) (ImageUtils.dpToPx(getContext(), 1)*1.5));

        bPaint = new Paint();
        bPaint.setAntiAlias(true);
        bPaint.setColor(Color.BLACK);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeJoin(Paint.Join.MITER);
        bPaint.setStrokeWidth((float) (ImageUtils.dpToPx(getContext(), 2)*1.5));

        // The frame is decoded once and scaled to a bitmappx square so it covers the circle's
        // bounding box in either corner.
        frameBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.circle1);
        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, bitmappx, bitmappx, true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needToDraw && shaderPaint != null) {
            //Drawing circle on the left or right side
            if (onLeft) {
                canvas.drawCircle(canvaspx, canvaspx, canvaspx, shaderPaint);
                // Modes 2 and 3 show a brush circle with a crosshair across its diameter; other
                // modes show a square of side 2 × brushSize when isRectEnable is set, else a
                // circle of radius brushSize.
                if (DrawingView.MODE == 2 || DrawingView.MODE == 3) {
                    canvas.drawCircle(canvaspx, canvaspx, brushSize, bPaint);
                    canvas.drawLine(canvaspx - brushSize, canvaspx, canvaspx + brushSize, canvaspx, crossPaint);
                    canvas.drawLine(canvaspx, canvaspx - brushSize, canvaspx, canvaspx + brushSize, crossPaint);
                }else {
                    if (isRectEnable) {
                        canvas.drawRect(canvaspx - brushSize, canvaspx - brushSize, canvaspx + brushSize, canvaspx + brushSize, bPaint);
                    } else {
                        canvas.drawCircle(canvaspx, canvaspx, brushSize, bPaint);
                    }
                }

                // The frame goes last so it sits over the circle and the brush outline.
                canvas.drawBitmap(frameBitmap, 0, 0, null);
            } else {
                // Mirrors the left side: with screenWidth 1080 and canvaspx 225 the centre is at x
                // = 855, and a frame 450 wide starts at x = 630, so both meet the right edge.
                canvas.drawCircle(screenWidth - canvaspx, canvaspx, canvaspx, shaderPaint);
                if (DrawingView.MODE == 2 || DrawingView.MODE == 3) {
                    canvas.drawCircle(screenWidth - canvaspx, canvaspx, brushSize, bPaint);
                    canvas.drawLine(screenWidth - canvaspx - brushSize, canvaspx, screenWidth - canvaspx + brushSize, canvaspx, crossPaint);
                    canvas.drawLine(screenWidth - canvaspx, canvaspx - brushSize, screenWidth - canvaspx, canvaspx + brushSize, crossPaint);
                }else {
                    if (isRectEnable) {
                        canvas.drawRect(screenWidth - canvaspx - brushSize, canvaspx - brushSize, screenWidth - canvaspx + brushSize, canvaspx + brushSize, bPaint);
                    } else {
                        canvas.drawCircle(screenWidth - canvaspx, canvaspx, brushSize, bPaint);
                    }
                }
                canvas.drawBitmap(frameBitmap, screenWidth - bitmappx, 0, null);
            }
        }
    }

    /**
     * Stores every argument and invalidates so the next onDraw reflects them; showOrHide false
     * hides the overlay, side true puts it top-left, and isRect picks the square outline outside
     * modes 2 and 3.
     */
    public void updateShaderView(Paint shaderPaint, int brushSize, boolean showOrHide, boolean side, boolean isRect) {
        needToDraw = showOrHide;
        onLeft = side;
        isRectEnable = isRect;
        this.shaderPaint = shaderPaint;
        this.brushSize = brushSize;
        invalidate();
    }

}
