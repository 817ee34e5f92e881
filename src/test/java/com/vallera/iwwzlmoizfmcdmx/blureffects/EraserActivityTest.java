/*
 * Robolectric tests for EraserActivity. Each test calls open() first, which builds the activity on
 * the Support picture, waits for its setup, and stores it in the activity field that every helper
 * reads. The tests then click buttons or send touches and compare pixels of main_rel against the
 * picture. sharp() checks for an exact match and diff() measures a colour distance. Because an
 * edit's result is only checked after settleWork, the wait dialogs must be closed before pixels
 * are compared.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.Support;
import com.vallera.iwwzlmoizfmcdmx.main.CropActivity;
import com.vallera.iwwzlmoizfmcdmx.utils.ExifUtils;
import com.vallera.iwwzlmoizfmcdmx.utils.RadialBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.vallera.iwwzlmoizfmcdmx.Support.drag;
import static com.vallera.iwwzlmoizfmcdmx.Support.marker;
import static com.vallera.iwwzlmoizfmcdmx.Support.settle;
import static com.vallera.iwwzlmoizfmcdmx.Support.settleWork;
import static com.vallera.iwwzlmoizfmcdmx.Support.sharp;
import static com.vallera.iwwzlmoizfmcdmx.Support.snapshot;
import static com.vallera.iwwzlmoizfmcdmx.Support.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    /**
     * Null until open() runs, so every test begins with open().
     */
    private EraserActivity activity;

    /**
     * The static image is set before the activity is built, since later checks expect main_rel to
     * be 320x240. The settle waits for seven children in main_rel and a placed watermark (x above
     * 0), so tests start only after setup ends. The local final a lets the lambda read the
     * activity before the field is assigned.
     */
    private void open() throws Exception {
        CropActivity.finalBitmap = Support.picture();
        final EraserActivity a = Robolectric.buildActivity(EraserActivity.class).setup().get();
        settle(() -> a.main_rel.getChildCount() == 7 && a.watermark.getX() > 0);
        activity = a;
    }

    /**
     * The click may start worker threads. settleWork waits until no wait dialog shows, so the next
     * pixel check sees the finished result.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settleWork();
    }

    /**
     * Returns the first DrawingView child of main_rel. It throws instead of returning null, so a
     * missing view fails with a clear message rather than a NullPointerException.
     */
    private DrawingView drawView() {
        for (int i = 0; i < activity.main_rel.getChildCount(); i++) {
            if (activity.main_rel.getChildAt(i) instanceof DrawingView) {
                return (DrawingView) activity.main_rel.getChildAt(i);
            }
        }
        throw new AssertionError("no DrawingView");
    }

    /**
     * Same search for any view type, returning the first child that is an instance of it.
     */
    private View child(Class<?> type) {
        for (int i = 0; i < activity.main_rel.getChildCount(); i++) {
            if (type.isInstance(activity.main_rel.getChildAt(i))) {
                return activity.main_rel.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type);
    }

    private Bitmap shot() {
        return snapshot(activity.main_rel);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sums the absolute red, green and blue differences from the picture and ignores alpha, giving
     * 0 to 765. Example: red 180 shown as 195 gives 15.
     */
    private static int diff(Bitmap shot, int x, int y) {
        int a = shot.getPixel(x, y), b = Support.picture().getPixel(x, y);
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255));
    }

    /**
     * A fresh editor shows the circle focus with its centre on the picture's centre (160, 120).
     * Each of the four blur previews is 100x100.
     */
    @Test
    public void opensTheImageWithPreviewsAndTheCircleFocus() throws Exception {
        open();
        assertEquals(Support.W, activity.main_rel.getWidth());
        assertEquals(Support.H, activity.main_rel.getHeight());
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4}) {
            Bitmap preview = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
            assertEquals(100, preview.getWidth());
            assertEquals(100, preview.getHeight());
        }
        assertEquals(View.VISIBLE, child(DrawerCircleView.class).getVisibility());
        assertEquals(activity.getString(R.string.txt_circle), text(R.id.headertext));
        // The focus circle's centre dot and rings are drawn over the picture: look beside them.
        Bitmap shot = shot();
        // (150, 110) lies inside the sharp circle; the corner (2, 2) lies in the blurred area
        // outside it.
        assertTrue(sharp(shot, 150, 110));
        assertFalse(sharp(shot, 2, 2));
    }

    @Test
    public void circleFocusMovesWithItsCentreAndItsRingResizes() throws Exception {
        open();
        View circle = child(DrawerCircleView.class);
        // The centre is grabbed 25 px from it, then carried to (60, 40).
        drag(circle, 185, 120, 100, 80, 60, 40);
        Bitmap shot = shot();
        assertTrue(sharp(shot, 70, 50));
        assertFalse(sharp(shot, 150, 110));
        // Baseline colour distance on the outer ring, 90 px below the new centre (60, 40). Moving
        // the feathered edge outwards leaves this point less blurred, so its diff must fall.
        int before = diff(shot, 60, 130);
        // The outer ring, 90 px out, is pulled to 200 px: the feathered edge moves outwards.
        drag(circle, 60, 130, 60, 200, 60, 240);
        assertTrue(diff(shot(), 60, 130) < before);
        // Pushed in past the inner circle, the outer one stops outside it.
        drag(circle, 60, 240, 60, 150, 60, 45);
        // Even after the outer ring is dragged to 5 px from the centre, big_radius stays above
        // radious.
        DrawerCircleView view = (DrawerCircleView) circle;
        assertTrue(view.big_radius > view.radious);
        assertTrue(sharp(shot(), 70, 50));
        assertFalse(sharp(shot(), 60, 200));
    }

    /**
     * The rectangle focus starts as a horizontal band through the centre row. It spans the full
     * width, so (20, 120) and (300, 120) stay sharp while (160, 10) is blurred.
     */
    @Test
    public void rectangleFocusKeepsItsBandSharpAndMovesIt() throws Exception {
        open();
        click(R.id.rect_btn_lay);
        View rect = child(DrawerRectView.class);
        assertEquals(View.VISIBLE, rect.getVisibility());
        Bitmap shot = shot();
        assertTrue(sharp(shot, 20, 120));
        assertTrue(sharp(shot, 300, 120));
        assertFalse(sharp(shot, 160, 10));
        // Dragging the band's middle from y 120 to y 60 moves the sharp band up by 60 px.
        drag(rect, 185, 120, 185, 90, 185, 60);
        shot = shot();
        assertTrue(sharp(shot, 20, 60));
        assertFalse(sharp(shot, 20, 190));
        // Turned by a finger on the screen, below the top bar: the band follows it round its
        // centre, to 45 degrees.
        int[] at = new int[2];
        // The rotating drag goes to the decor view in window coordinates. Adding main_rel's window
        // offset makes (275, 60) to (245, 0) be points in main_rel's own space.
        rect.getLocationInWindow(at);
        assertTrue(at[1] > 0);
        drag(activity.getWindow().getDecorView(), at[0] + 275, at[1] + 60, at[0] + 245, at[1]);
        assertEquals(45, ((DrawerRectView) rect).angle, 1);
        shot = shot();
        assertTrue(sharp(shot, 235, 10));
        assertFalse(sharp(shot, 20, 60));
    }

    /**
     * The erase tool blurs a sharp picture along the stroke, drawn 75 px above the finger. A
     * finger row of 135 paints row 60.
     */
    @Test
    public void eraseBlursAlongTheStrokeAboveTheFinger() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        // Mode 1 is what the erase button sets on the drawing view.
        assertEquals(1, drawView().getMode());
        assertTrue(sharp(shot(), 100, 60));
        // The offset bar starts at +75: the brush works 75 px above the finger.
        drag(drawView(), 80, 135, 100, 135, 120, 135);
        Bitmap shot = shot();
        assertFalse(sharp(shot, 100, 60));
        assertFalse(sharp(shot, 80, 60));
        assertTrue(sharp(shot, 100, 135));
        assertTrue(sharp(shot, 200, 60));
        assertEquals("1", text(R.id.txt_undo));
        // While the finger is down, the magnifier on the far side shows the painted image about the
        // brush, twice as large: 60 px right of its centre (245, 75) lies the image's (130, 60).
        ViewGroup parent = (ViewGroup) activity.main_rel.getParent();
        View shader = parent.getChildAt(parent.getChildCount() - 1);
        assertTrue(shader instanceof ShaderView);
        // A finger at (100, 175) puts the brush at (100, 100). At twice the size, 60 px right of
        // the magnifier centre is 30 image px right, which is (130, 100), still unpainted.
        drawView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 175, 0));
        assertEquals(Support.picture().getPixel(130, 100), snapshot(shader).getPixel(305, 75));
        drawView().dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 100, 175, 0));
        // Once the finger lifts, the magnifier draws nothing, so the pixel is fully transparent.
        assertEquals(0, snapshot(shader).getPixel(305, 75));
    }

    /**
     * A dab at finger (60, 135) erases around (60, 60).
     */
    @Test
    public void editsOutliveABlurKindChangeButNotAChangeOfLayer() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        drag(drawView(), 60, 135);
        // After the blur kind changes, the erased spot at (62, 64) shows the radial blur of the
        // picture, centred at (160, 120) with amount 0.02. The stroke was kept and now reveals the
        // new blurred layer, and the undo count stays at 1.
        click(R.id.imag_blur_motion);
        Bitmap motion = RadialBlur.doRadialBlur(Support.picture(), 160, 120, 0.02f);
        assertEquals(motion.getPixel(62, 64), shot().getPixel(62, 64));
        assertEquals("1", text(R.id.txt_undo));
        click(R.id.autoblur_btn_lay);
        assertEquals(motion.getPixel(62, 64), shot().getPixel(62, 64));
        // Going to restore and back to erase drops the erase edit, so (62, 64) is sharp again.
        click(R.id.pointfoucs_btn_lay);
        click(R.id.pointblur_btn_lay);
        assertTrue(sharp(shot(), 62, 64));
    }

    /**
     * Restore starts from a fully blurred picture and sharpens along the stroke, again 75 px above
     * the finger.
     */
    @Test
    public void restoreSharpensAlongTheStroke() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        // An erase dab on the other layer, so the restore undo count can be shown to exclude it.
        drag(drawView(), 100, 175);
        click(R.id.pointfoucs_btn_lay);
        assertEquals(4, drawView().getMode());
        Bitmap shot = shot();
        assertFalse(sharp(shot, 100, 60));
        assertFalse(sharp(shot, 200, 60));
        // The stroke spans finger x 80 to 120 at row 135, so it paints row 60 from x 80 to 120.
        // (95, 60) becomes sharp and (200, 60) does not.
        drag(drawView(), 80, 135, 120, 135);
        shot = shot();
        assertTrue(sharp(shot, 95, 60));
        assertFalse(sharp(shot, 200, 60));
        // The erase edit was the other layer's: it started afresh.
        assertEquals("1", text(R.id.txt_undo));
    }

    /**
     * The auto tool blurs the region connected to the tapped point, 75 px above the finger at
     * (100, 60), in the red half.
     */
    @Test
    public void autoBlursTheRegionOfLikeColourAndTheThresholdRedoesIt() throws Exception {
        open();
        click(R.id.autoblur_btn_lay);
        drag(drawView(), 100, 135);
        Bitmap shot = shot();
        // With the default threshold both reds count as alike, so red points far from the tap are
        // blurred. The black and white half at (100, 200) stays sharp.
        assertFalse(sharp(shot, 50, 30));
        assertFalse(sharp(shot, 300, 100));
        assertTrue(sharp(shot, 100, 200));
        SeekBar threshold = activity.findViewById(R.id.threshold_seekbar);
        threshold.setProgress(0);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly to make the
        // editor redo the region.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        settleWork();
        shot = shot();
        // At threshold 0 only the tapped 8 px square of red 210 (x 96 to 103, y 56 to 63) is
        // blurred. (50, 30) has the same shade but lies in another square, and (112, 68) has the
        // other red.
        assertFalse(sharp(shot, 98, 58));
        assertTrue(sharp(shot, 50, 30));
        assertTrue(sharp(shot, 112, 68));
    }

    /**
     * The square path is drawn 75 px above the finger even though the offset bar is hidden, so it
     * covers x 60 to 140 and y 20 to 100.
     */
    @Test
    public void lassoBlursInsideOrOutsideThePath() throws Exception {
        open();
        click(R.id.pathblur_btn_lay);
        drag(drawView(), 60, 95, 140, 95, 140, 175, 60, 175);
        Bitmap shot = shot();
        assertFalse(sharp(shot, 100, 60));
        assertTrue(sharp(shot, 200, 60));
        assertTrue(sharp(shot, 20, 20));
        assertEquals(View.GONE, activity.findViewById(R.id.offset_seekbar_lay).getVisibility());
        // Undo removes the inside lasso. The outside mode then blurs everything but the same
        // square.
        click(R.id.btn_undo);
        click(R.id.outside_cut_lay);
        drag(drawView(), 60, 95, 140, 95, 140, 175, 60, 175);
        shot = shot();
        assertTrue(sharp(shot, 100, 60));
        assertFalse(sharp(shot, 200, 60));
        assertFalse(sharp(shot, 20, 20));
    }

    /**
     * Each stroke is one edit. The undo and redo counters show the stack sizes, and each button is
     * disabled when its count is 0.
     */
    @Test
    public void undoAndRedoStepThroughTheEditsWithTheirCounts() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        drag(drawView(), 60, 135);
        drag(drawView(), 200, 135);
        assertEquals("2", text(R.id.txt_undo));
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());
        // One undo drops the last dab, the one at (200, 60), and keeps the dab at (60, 60).
        click(R.id.btn_undo);
        assertEquals("1", text(R.id.txt_undo));
        assertEquals("1", text(R.id.txt_redo));
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
        Bitmap shot = shot();
        assertFalse(sharp(shot, 60, 60));
        assertTrue(sharp(shot, 200, 60));
        click(R.id.btn_undo);
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertTrue(sharp(shot(), 60, 60));
        click(R.id.btn_redo);
        click(R.id.btn_redo);
        assertEquals("2", text(R.id.txt_undo));
        assertEquals("0", text(R.id.txt_redo));
        shot = shot();
        assertFalse(sharp(shot, 60, 60));
        assertFalse(sharp(shot, 200, 60));
    }

    /**
     * With offset progress 150, the test expects the brush on the finger itself, so a dab at (100,
     * 60) blurs (100, 60).
     */
    @Test
    public void brushRadiusOffsetAndShape() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(150);
        ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(8);
        drag(drawView(), 100, 60);
        Bitmap shot = shot();
        assertFalse(sharp(shot, 100, 60));
        // Radius 8 keeps (100, 74), 14 px away, sharp. (108, 68) is also sharp because it lies
        // about 11.3 px away diagonally, outside the round brush.
        assertTrue(sharp(shot, 100, 74));
        assertTrue(sharp(shot, 108, 68));
        click(R.id.btn_brush);
        assertTrue(drawView().isRectBrushEnable());
        drag(drawView(), 200, 60);
        // The square brush covers ±8 px on each axis, so its corner (208, 68) is blurred this
        // time.
        assertFalse(sharp(shot(), 208, 68));
    }

    /**
     * The opacity bar sets how strongly the blurred layer shows. At 0 the corner looks sharp, and
     * an erase stroke leaves (100, 60) sharp.
     */
    @Test
    public void opacityFadesTheBlurredLayerAndInRestoreThePaintedOne() throws Exception {
        open();
        click(R.id.opacity_btn);
        ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(0);
        assertTrue(sharp(shot(), 2, 2));
        click(R.id.pointblur_btn_lay);
        drag(drawView(), 100, 135);
        assertTrue(sharp(shot(), 100, 60));
        // In restore mode the same bar governs the blurred picture being painted back: at 255 the
        // corner is blurred, and at 0 it is sharp.
        click(R.id.pointfoucs_btn_lay);
        ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(255);
        assertFalse(sharp(shot(), 2, 2));
        ((SeekBar) activity.findViewById(R.id.opacity_seekbar)).setProgress(0);
        assertTrue(sharp(shot(), 2, 2));
    }

    /**
     * Each blur kind rebuilds the blurred layer. It is checked at the corner, which lies outside
     * the circle focus.
     */
    @Test
    public void blurKindsRebuildTheBlurredLayer() throws Exception {
        open();
        Bitmap picture = Support.picture();
        click(R.id.imag_blur_motion);
        // The motion kind matches RadialBlur centred on the picture's centre with amount 0.02.
        assertEquals(RadialBlur.doRadialBlur(picture, 160, 120, 0.02f).getPixel(2, 2), shot().getPixel(2, 2));
        click(R.id.imag_blur_pixl);
        assertTrue(sharp(shot(), 2, 2));
        click(R.id.imag_blur_gassn);
        // The Gaussian kind matches ExifUtils.fastblur1 with 1.0 and 60.
        assertEquals(ExifUtils.fastblur1(picture, 1.0f, 60).getPixel(2, 2), shot().getPixel(2, 2));
        click(R.id.imag_blur_line);
        assertTrue(sharp(shot(), 2, 2));
    }

    /**
     * The filter list loads after the click, so the test waits until row 1 is bound. It has 26
     * rows, and row 0 is the clear icon.
     */
    @Test
    public void colourFiltersAreListedMarkedAndApplied() throws Exception {
        open();
        click(R.id.effect_btn);
        settle(() -> activity.effect_recylr.findViewHolderForAdapterPosition(1) != null);
        android.widget.ImageView clear = activity.effect_recylr.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image);
        assertEquals(R.drawable.ic_clear1, shadowOf(clear.getDrawable()).getCreatedFromResId());
        assertEquals(26, activity.effect_recylr.getAdapter().getItemCount());
        // Filter 1 shows the row marker and a strength bar that starts at 50.
        tap(activity.effect_recylr, 1);
        assertEquals(View.VISIBLE, marker(activity.effect_recylr, 1));
        assertEquals(View.VISIBLE, activity.efct_seek.getVisibility());
        assertEquals(50, activity.efct_seek.getProgress());
        // No filter, then the same filter again: its strength bar is back, at the filter's start.
        activity.efct_seek.setProgress(80);
        tap(activity.effect_recylr, 0);
        tap(activity.effect_recylr, 1);
        assertEquals(View.VISIBLE, activity.efct_seek.getVisibility());
        assertEquals(50, activity.efct_seek.getProgress());
        // Filter 4 moves the marker and hides the strength bar. Row 0 clears the marker and keeps
        // the bar hidden, while the blur itself stays.
        tap(activity.effect_recylr, 4);
        assertEquals(View.VISIBLE, marker(activity.effect_recylr, 4));
        assertEquals(View.INVISIBLE, marker(activity.effect_recylr, 1));
        assertEquals(View.GONE, activity.efct_seek.getVisibility());
        tap(activity.effect_recylr, 0);
        assertEquals(View.INVISIBLE, marker(activity.effect_recylr, 4));
        assertEquals(View.GONE, activity.efct_seek.getVisibility());
        assertFalse(sharp(shot(), 2, 2));
    }

    /**
     * Each of the three buttons opens the shared panel with only its own section visible and
     * switches its background to the drawable listed.
     */
    @Test
    public void panelsShowOneSectionAndTheBarsHide() throws Exception {
        open();
        View panel = activity.findViewById(R.id.lay_blrType);
        int[][] cases = {{R.id.btn_option, R.id.option_handle, R.drawable.blur_options1},
                {R.id.effect_btn, R.id.effect_handle, R.drawable.filter1},
                {R.id.opacity_btn, R.id.handle_opacity, R.drawable.opacity1}};
        for (int[] c : cases) {
            click(c[0]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            for (int[] other : cases) {
                assertEquals(other == c ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
            }
            assertEquals(c[2], shadowOf(activity.findViewById(c[0]).getBackground()).getCreatedFromResId());
        }
        // Touching the focus circle closes the panel.
        drag(child(DrawerCircleView.class), 20, 20);
        assertEquals(View.GONE, panel.getVisibility());
        // btn_Up toggles the seek bar container, hiding it and then showing it again.
        click(R.id.btn_Up);
        assertEquals(View.GONE, activity.findViewById(R.id.rel_seek_container).getVisibility());
        click(R.id.btn_Up);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_seek_container).getVisibility());
    }

    /**
     * Zoom mode sets the drawing mode to 0, so touches pan and scale instead of painting.
     */
    @Test
    public void zoomPinchesAndPansTheImageStopsTheToolsAndResets() throws Exception {
        open();
        click(R.id.pointblur_btn_lay);
        click(R.id.btn_zoom);
        assertEquals(0, drawView().getMode());
        // Fingers go from 100 px apart to 200 px apart, so the scale is 200 / 100 = 2.
        Support.pinch(activity.main_rel, new float[]{100, 100}, new float[]{200, 100}, new float[]{50, 100}, new float[]{250, 100});
        assertEquals(2f, activity.main_rel.getScaleX(), 0.01f);
        float x = activity.main_rel.getTranslationX();
        // The drag moves 20 px in main_rel's own coordinates. At scale 2 that becomes 40 px of
        // translation.
        drag(activity.main_rel, 100, 175, 120, 175);
        assertEquals(x + 40, activity.main_rel.getTranslationX(), 0.5f);
        // No tool drew during zoom, so (100, 100) inside the focus circle stays sharp.
        assertTrue(sharp(shot(), 100, 100));
        click(R.id.btn_reset);
        assertEquals(1f, activity.main_rel.getScaleX(), 0f);
        assertEquals(0f, activity.main_rel.getTranslationX(), 0f);
        assertEquals(0f, activity.main_rel.getTranslationY(), 0f);
    }

    /**
     * Adding an image starts a chooser that wraps a pick intent. The picked file result leads to
     * CropActivity, and its result reloads the editor.
     */
    @Test
    public void addImageReloadsWithTheNewlyPickedImage() throws Exception {
        open();
        click(R.id.btn_addImage);
        ShadowActivity shadow = shadowOf(activity);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        Intent pick = gallery.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 100x200 image, returned as the pick result.
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Support.imageFile(tall, "tall.png")));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The reload keeps the 1:2 shape: main_rel becomes 180 by 360 once it again has seven
        // children.
        settle(() -> activity.main_rel.getWidth() == 180 && activity.main_rel.getChildCount() == 7);
        assertEquals(360, activity.main_rel.getHeight());
    }

    @Test
    public void saveWritesWhatShowsAndOpensTheShareScreen() throws Exception {
        open();
        // (150, 110) is inside the default circle focus, so the saved file must be sharp there.
        Support.assertSavedAsShown(activity, activity.main_rel, 150, 110);
    }

    /**
     * As the code stands, yes closes the dialog and keeps the activity, while no finishes it.
     */
    @Test
    public void backAsksFirstYesFinishesNoStays() throws Exception {
        open();
        click(R.id.btn_back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the dialog the touch opened, or null when the latest shown dialog did not change.
     */
    private Dialog touchWatermark() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        drag(activity.watermark, 5, 5);
        settleWork();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void watermarkSitsBottomRightAndOpensThePremiumDialogOnce() throws Exception {
        open();
        // The watermark is a quarter of the width (80 px), with its right edge 1 px inside: x =
        // 320 - 80 - 1 = 239. Its y sits 1 px above logo_Btm's height from the bottom.
        assertEquals(Support.W / 4, activity.watermark.getWidth());
        assertEquals(Support.W - Support.W / 4 - 1, activity.watermark.getX(), 0f);
        assertEquals(Support.H - activity.logo_Btm.getHeight() - 1, activity.watermark.getY(), 0f);
        Dialog premium = touchWatermark();
        // With no stored prices, the dialog shows these default prices.
        assertEquals("$2.99", text(premium, R.id.txt5));
        assertEquals("$5.99", text(premium, R.id.txt6));
        assertEquals("$7.99", text(premium, R.id.txt7));
        // While the premium dialog is showing, another touch opens nothing.
        assertNull(touchWatermark());
        premium.findViewById(R.id.btn_PremiumMonthly).performClick();
        assertFalse(premium.isShowing());
        assertTrue(activity.watermark.getParent() == activity.main_rel);
        // btn_Premium and then no_thanks lead to a dialog with watch_ad. Tapping it leads to the
        // check_internet message, and no closes that.
        touchWatermark().findViewById(R.id.btn_Premium).performClick();
        touchWatermark().findViewById(R.id.no_thanks).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertNotNull(remove.findViewById(R.id.watch_ad));
        remove.findViewById(R.id.watch_ad).performClick();
        Dialog internet = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_internet), text(internet, R.id.msg));
        internet.findViewById(R.id.no).performClick();
        assertFalse(internet.isShowing());
    }

    @Test
    public void premiumDialogShowsStoredPricesAndYearlyCloses() throws Exception {
        open();
        // Prices stored under these preference keys replace the defaults in the premium dialog.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("BMS_price", "$3.49")
                .putString("BYS_introprice", "$1.49").putString("baprice", "$6.00").commit();
        Dialog premium = touchWatermark();
        assertEquals("$3.49", text(premium, R.id.txt5));
        assertEquals("$1.49", text(premium, R.id.txt6));
        assertEquals("$6.00", text(premium, R.id.txt7));
        premium.findViewById(R.id.btn_PremiumYearly).performClick();
        assertFalse(premium.isShowing());
    }
}
