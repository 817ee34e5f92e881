package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.utils.ImageUtils;

import java.util.ArrayList;

/**
 * The blur editor's brush layer. It paints one bitmap over the layers beneath it with the user's
 * edits transparent: in erase, auto and lasso the sharp image over the blurred one, so an edit
 * blurs; in restore the blurred image over the sharp one, so an edit sharpens. Each stroke, tap
 * or cut is one undo step, kept as the area it clears, so the edits outlive a change of the
 * painted bitmap.
 */
public class DrawingView extends View implements View.OnTouchListener {

    /** 0 none, 1 erase, 2 auto, 3 lasso, 4 restore. Static so ShaderView can read it. */
    public static int MODE = 0;
    /** Shown while updateThreshHold recomputes the last auto region. */
    public ProgressDialog pd;

    /** Magnification of the magnifier against the image as it shows on screen. */
    private static final int MAGNIFY = 2;

    /**
     * source is the painted bitmap, mask holds every edit as opaque pixels, and result is source
     * with mask's area cut out; only result is drawn. Only setImageBitmap sizes mask and result,
     * and setImageBlurBitmap draws the new bitmap into them at 0,0.
     */
    private Bitmap source, mask, result;
    private Canvas maskCanvas, resultCanvas;
    /**
     * Outside a stroke in progress, the mask is the union of undoSteps' areas, so undo replays
     * them all.
     */
    private final ArrayList<Step> undoSteps = new ArrayList<>();
    private final ArrayList<Step> redoSteps = new ArrayList<>();
    private Step current;
    /**
     * radius is in screen pixels and becomes bitmap pixels when divided by scale. threshold is the
     * per-channel tolerance of the auto fill.
     */
    private int radius = 20, offset = 0, threshold = 60, alpha = 255;
    private float scale = 1f, brushX, brushY;
    private boolean rectBrush = false, insideCut = true, hidePaint = false;
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cutPaint = new Paint();
    private final Paint stepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    public interface UndoRedoListener {
        /**
         * flag is true exactly when the count is above zero.
         */
        void enableUndo(boolean flag, int undo);

        void enableRedo(boolean flag, int redo);
    }

    public interface ActionListener {
        /**
         * 5 after a lasso cut of at least three points.
         */
        void onActionCompleted(int mode);

        /**
         * 0 when a touch starts, 1 when it ends or is cancelled.
         */
        void onAction(int action);
    }

    /** One undo step: a brush stroke, an auto region or a lasso cut, in bitmap pixels. */
    private static class Step {
        final int mode;
        /**
         * Bitmap pixels; an auto step keeps only one point, its seed.
         */
        final ArrayList<float[]> points = new ArrayList<>();
        /**
         * Bitmap pixels, fixed when the touch starts.
         */
        float radius;
        boolean rect, inside;
        /**
         * Set only for auto steps: a full-size bitmap with the filled area opaque.
         */
        Bitmap region;

        Step(int mode) {
            this.mode = mode;
        }
    }

    public DrawingView(Context context) {
        super(context);
        // DST_OUT: wherever the mask is opaque, compose clears result so the layer beneath shows.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        stepPaint.setColor(Color.BLACK);
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(ImageUtils.dpToPx(context, 1) * 1.5f);
    }

    /** A new image: no edits, empty undo and redo, the brush in the middle. */
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(result);
        brushX = bitmap.getWidth() / 2f;
        brushY = bitmap.getHeight() / 2f;
        clearSteps();
        compose();
        invalidate();
    }

    /**
     * Swaps the painted bitmap. A blur-kind or filter change (isSelected false) keeps the edits;
     * a tool or zoom press keeps them for the same bitmap and starts afresh for another one.
     */
    public void setImageBlurBitmap(Bitmap bitmap, boolean isSelected) {
        // Any other call keeps mask and undo as they are, so the edits apply to the new bitmap.
        if (isSelected && bitmap != source) {
            clearSteps();
            mask.eraseColor(Color.TRANSPARENT);
        }
        source = bitmap;
        compose();
        invalidate();
    }

    private void clearSteps() {
        undoSteps.clear();
        redoSteps.clear();
        notifyUndoRedo();
    }

    /** result = the painted bitmap with the edited area cut out. */
    private void compose() {
        // drawBitmap blends, so without this clear the previous result would stay where source is
        // transparent.
        result.eraseColor(Color.TRANSPARENT);
        resultCanvas.drawBitmap(source, 0, 0, null);
        resultCanvas.drawBitmap(mask, 0, 0, cutPaint);
    }

    /** Draws the area that the step clears onto the mask, from its point from onwards. */
    private void drawStep(Step step, int from) {
        if (step.mode == 2) {
            maskCanvas.drawBitmap(step.region, 0, 0, null);
        } else if (step.mode == 3) {
            Path path = pathOf(step);
            path.close();
            // An outside cut (inside false) fills everything except the enclosed area.
            path.setFillType(step.inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
            stepPaint.setStyle(Paint.Style.FILL);
            maskCanvas.drawPath(path, stepPaint);
        } else {
            stepPaint.setStyle(Paint.Style.STROKE);
            stepPaint.setStrokeWidth(step.radius * 2);
            stepPaint.setStrokeCap(step.rect ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
            // from limits a live stroke to its newest segment. Point 0 pairs with itself, and that
            // zero-length line's cap leaves a dot, so a tap still clears a spot.
            for (int i = Math.max(from, 0); i < step.points.size(); i++) {
                float[] a = step.points.get(Math.max(i - 1, 0)), b = step.points.get(i);
                Path segment = new Path();
                segment.moveTo(a[0], a[1]);
                segment.lineTo(b[0], b[1]);
                maskCanvas.drawPath(segment, stepPaint);
            }
        }
    }

    private static Path pathOf(Step step) {
        Path path = new Path();
        for (int i = 0; i < step.points.size(); i++) {
            float[] p = step.points.get(i);
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        return path;
    }

    private void rebuild() {
        // The mask only ever gains pixels, so undo and a changed region both start from empty and
        // replay every remaining step.
        mask.eraseColor(Color.TRANSPARENT);
        for (Step step : undoSteps) {
            drawStep(step, 0);
        }
        compose();
    }

    private void commit(Step step) {
        undoSteps.add(step);
        redoSteps.clear();
        notifyUndoRedo();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(!undoSteps.isEmpty(), undoSteps.size());
            undoRedoListener.enableRedo(!redoSteps.isEmpty(), redoSteps.size());
        }
    }

    public void undoChange() {
        if (!undoSteps.isEmpty()) {
            redoSteps.add(undoSteps.remove(undoSteps.size() - 1));
            rebuild();
            notifyUndoRedo();
            invalidate();
        }
    }

    public void redoChange() {
        if (!redoSteps.isEmpty()) {
            Step step = redoSteps.remove(redoSteps.size() - 1);
            undoSteps.add(step);
            // Areas only add up, so drawing the redone step over the current mask gives the same
            // result as a full replay.
            drawStep(step, 0);
            compose();
            notifyUndoRedo();
            invalidate();
        }
    }

    /**
     * The connected region around (x, y) whose colours are each within threshold of that point's
     * colour in the painted bitmap, as an opaque area on a transparent bitmap.
     */
    private Bitmap regionAt(float x, float y, int threshold) {
        // A point outside the bitmap gives an all-transparent region.
        int w = source.getWidth(), h = source.getHeight(), sx = (int) x, sy = (int) y;
        Bitmap region = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
            return region;
        }
        // Three int arrays of w*h: a 1000x1000 image takes 12 MB. A pixel is marked before it is
        // pushed, so each is pushed at most once and w*h slots suffice.
        int[] pixels = new int[w * h], out = new int[w * h], stack = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[sy * w + sx], top = 0;
        stack[top++] = sy * w + sx;
        out[sy * w + sx] = Color.BLACK;
        while (top > 0) {
            int p = stack[--top], px = p % w;
            // Four neighbours. -1 stops left and right from wrapping to another row, and the range
            // check drops those above the first row and below the last.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && out[n] == 0 && near(pixels[n], seed, threshold)) {
                    out[n] = Color.BLACK;
                    stack[top++] = n;
                }
            }
        }
        region.setPixels(out, 0, w, 0, 0, w, h);
        return region;
    }

    private static boolean near(int color, int seed, int threshold) {
        // Alpha is not compared. With threshold 60 and a grey seed of 100, each channel may be 40
        // to 160.
        return Math.abs(Color.red(color) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(color) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= threshold;
    }

    /** Redoes the last auto action with the current threshold, on a worker thread behind pd. */
    public void updateThreshHold() {
        if (undoSteps.isEmpty() || undoSteps.get(undoSteps.size() - 1).mode != 2) {
            return;
        }
        final Step step = undoSteps.get(undoSteps.size() - 1);
        final float[] point = step.points.get(0);
        // Read now so that a slider move during the fill does not change this run.
        final int value = threshold;
        pd = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        pd.setMessage(getContext().getString(R.string.plzwait));
        pd.setCancelable(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread and only reads source; the step and the mask change only
                // in post, on the UI thread.
                final Bitmap region = regionAt(point[0], point[1], value);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The step is changed in place, so the same undo entry now holds the new
                        // region.
                        step.region = region;
                        rebuild();
                        invalidate();
                        pd.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (MODE == 0 || source == null) {
            return false;
        }
        brushX = event.getX();
        // offset is in screen pixels and is divided by scale: offset 100 at scale 2 puts the brush
        // 50 bitmap pixels above the finger.
        brushY = event.getY() - offset / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hidePaint = false;
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
                current = new Step(MODE);
                // Stored per step so that later brush-size or zoom changes leave replayed steps
                // unchanged.
                current.radius = radius / scale;
                current.rect = rectBrush;
                current.inside = insideCut;
                addPoint();
                break;
            case MotionEvent.ACTION_MOVE:
                // An auto step keeps only its first point; finishStep replaces it with the lift
                // position.
                if (current != null && MODE != 2) {
                    addPoint();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishStep();
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
                break;
        }
        // The magnifier shows only while a step is in progress; after an up or cancel, current is
        // null and it hides.
        updateShader(current != null);
        invalidate();
        return true;
    }

    private void addPoint() {
        current.points.add(new float[]{brushX, brushY});
        // Erase and restore clear as the finger moves; auto and lasso clear only when the finger
        // lifts.
        if (current.mode == 1 || current.mode == 4) {
            drawStep(current, current.points.size() - 1);
            compose();
        }
    }

    private void finishStep() {
        Step step = current;
        current = null;
        if (step == null) {
            return;
        }
        if (step.mode == 2) {
            // The brush may have been moved into place: the region is taken where it was lifted.
            step.points.set(0, new float[]{brushX, brushY});
            step.region = regionAt(brushX, brushY, threshold);
            drawStep(step, 0);
            compose();
        } else if (step.mode == 3) {
            // Fewer than three points enclose nothing, so the cut is dropped with no undo step and
            // no onActionCompleted.
            if (step.points.size() < 3) {
                return;
            }
            drawStep(step, 0);
            compose();
            if (actionListener != null) {
                actionListener.onActionCompleted(5);
            }
        }
        // Erase and restore strokes were already drawn point by point, so only committing is left.
        commit(step);
    }

    /** The magnifier, on the side away from the finger, showing the painted image around the brush. */
    private void updateShader(boolean show) {
        if (shaderView == null) {
            return;
        }
        if (!show) {
            shaderView.updateShaderView(null, 0, false, false, rectBrush);
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        float screenX = location[0] + brushX * scale;
        // A brush on the right half of the screen puts the magnifier on the left, and the other
        // way round.
        boolean onLeft = screenX > getResources().getDisplayMetrics().widthPixels / 2f;
        // 75 dp is both the centre's distance from the screen edge and its height.
        int centre = ImageUtils.dpToPx(getContext(), 75);
        float centreX = onLeft ? centre : getResources().getDisplayMetrics().widthPixels - centre;
        float zoom = MAGNIFY * scale;
        BitmapShader shader = new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        // Moves the brush point to the magnifier centre. For example, brush (100, 50) at zoom 2
        // with centre 200, on the left, gives translate (0, 100).
        matrix.postTranslate(centreX - brushX * zoom, centre - brushY * zoom);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // radius is in screen pixels, so the magnified outline is MAGNIFY times its size on
        // screen.
        shaderView.updateShaderView(paint, radius * MAGNIFY, true, onLeft, rectBrush);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw before setImageBitmap.
        if (result == null) {
            return;
        }
        layerPaint.setAlpha(alpha);
        canvas.drawBitmap(result, 0, 0, layerPaint);
        if (hidePaint || MODE == 0) {
            return;
        }
        // Dividing by scale keeps the outline the same size on screen while zooming.
        float r = radius / scale;
        if (MODE == 3) {
            if (current != null) {
                canvas.drawPath(pathOf(current), outlinePaint);
            }
        } else if (MODE == 2) {
            canvas.drawCircle(brushX, brushY, r, outlinePaint);
            canvas.drawLine(brushX - r, brushY, brushX + r, brushY, outlinePaint);
            canvas.drawLine(brushX, brushY - r, brushX, brushY + r, outlinePaint);
        } else if (rectBrush) {
            canvas.drawRect(brushX - r, brushY - r, brushX + r, brushY + r, outlinePaint);
        } else {
            canvas.drawCircle(brushX, brushY, r, outlinePaint);
        }
    }

    public void setMODE(int mode) {
        // Static, so it changes the mode for every DrawingView and for ShaderView at once.
        MODE = mode;
    }

    public int getMode() {
        return MODE;
    }

    public void enableTouchClear(boolean enable) {
        // null detaches this view as its own listener, so touches no longer reach the brush.
        setOnTouchListener(enable ? this : null);
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Pixels on screen between the finger and the brush above it. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /** The brush radius in pixels on screen. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void enableRectBrush(boolean rectBrush) {
        this.rectBrush = rectBrush;
    }

    public boolean isRectBrushEnable() {
        return rectBrush;
    }

    public void enableInsideCut(boolean insideCut) {
        this.insideCut = insideCut;
    }

    /** main_rel's zoom: the brush, its offset and the outline keep their size on screen. */
    public void updateOnScale(float scale) {
        // Zero or negative is ignored and the previous scale kept, since radius, offset and the
        // outline are divided by it.
        if (scale > 0) {
            this.scale = scale;
        }
    }

    public void setHidePaint(boolean hidePaint) {
        this.hidePaint = hidePaint;
    }

    /** The painted layer's opacity, 0 to 255. */
    public void setAlpha(int alpha) {
        // An int overload next to View.setAlpha(float). It fades only the layer's bitmap, not the
        // outline.
        this.alpha = alpha;
        invalidate();
    }
}
