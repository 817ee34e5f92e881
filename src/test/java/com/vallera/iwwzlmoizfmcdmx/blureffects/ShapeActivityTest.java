/*
 * Robolectric tests that drive the shape editor through its views and judge the rendered result by
 * sampling pixels of main_rel with Support's snapshot and sharp helpers. Each test first calls
 * open, which places the test picture in CropActivity's static finalBitmap, builds the activity
 * and hands settle a layout condition; the activity field is valid only after that. click and the
 * Support drag, pinch and tap helpers act on real views. The assertions then read view state, or
 * pixel sharpness at points worked out from the 90 px square described below.
 */
package com.vallera.iwwzlmoizfmcdmx.blureffects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.Support;
import com.vallera.iwwzlmoizfmcdmx.main.CropActivity;
import com.vallera.iwwzlmoizfmcdmx.utils.RadialBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.vallera.iwwzlmoizfmcdmx.Support.drag;
import static com.vallera.iwwzlmoizfmcdmx.Support.marker;
import static com.vallera.iwwzlmoizfmcdmx.Support.pinch;
import static com.vallera.iwwzlmoizfmcdmx.Support.settle;
import static com.vallera.iwwzlmoizfmcdmx.Support.settleWork;
import static com.vallera.iwwzlmoizfmcdmx.Support.sharp;
import static com.vallera.iwwzlmoizfmcdmx.Support.snapshot;
import static com.vallera.iwwzlmoizfmcdmx.Support.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shape editor opens with shape 1 of the first set: a square of 90 px centred on the 320x240
 * picture, from (115, 75) to (205, 165), sharp inside and blurred outside.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeActivityTest {

    /**
     * Set only by open, so every test must call open before using it.
     */
    private ShapeActivity activity;

    private void open() throws Exception {
        // Stored in the static field before the activity is built, so the picture is already in
        // place when setup() runs the creation lifecycle.
        CropActivity.finalBitmap = Support.picture();
        final ShapeActivity a = Robolectric.buildActivity(ShapeActivity.class).setup().get();
        // The condition handed to settle is that main_rel holds two children and is laid out to
        // the picture width; the lambda reads the local a because the field is not yet assigned.
        settle(() -> a.main_rel.getChildCount() == 2 && a.main_rel.getWidth() == Support.W);
        activity = a;
    }

    /**
     * The click runs synchronously, then settleWork is called so that work the click started can
     * finish before the caller asserts.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settleWork();
    }

    /**
     * Captures the picture layout, which is what the pixel checks sample.
     */
    private Bitmap shot() {
        return snapshot(activity.main_rel);
    }

    @Test
    public void opensWithShapeOneCutOutOfTheBlurredLayer() throws Exception {
        open();
        Bitmap shot = shot();
        // (130, 90) and (190, 150) lie inside the square from (115, 75) to (205, 165); (100, 120)
        // is 15 px left of it and (2, 2) is in the picture's corner.
        assertTrue(sharp(shot, 130, 90));
        assertTrue(sharp(shot, 190, 150));
        assertFalse(sharp(shot, 100, 120));
        assertFalse(sharp(shot, 2, 2));
        // The marker at adapter position 1 of the first set shows that shape 1 is chosen.
        assertEquals(View.VISIBLE, marker(activity.shape1_recylr, 1));
    }

    @Test
    public void shapeSetsSwitchAndATapPutsThatShapeIn() throws Exception {
        open();
        click(R.id.shape2_btn_lay);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shape2_handle).getVisibility());
        // The set handles exclude each other: showing the second set's handle hides the first
        // set's.
        assertEquals(View.GONE, activity.findViewById(R.id.shape1_handle).getVisibility());
        // Tapping needs a bound view holder at position 0, so the list must bind it first.
        settle(() -> activity.shape2_recylr.findViewHolderForAdapterPosition(0) != null);
        tap(activity.shape2_recylr, 0);
        assertEquals(View.VISIBLE, marker(activity.shape2_recylr, 0));
        // The diamond: its middle is sharp, the square's corner now blurred.
        Bitmap shot = shot();
        assertTrue(sharp(shot, 150, 110));
        // (122, 82) is 7 px inside the square's top-left corner but outside the diamond.
        assertFalse(sharp(shot, 122, 82));
        click(R.id.shape1_btn_lay);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shape1_handle).getVisibility());
        // Back on the first set, shape 1 no longer carries the marker because the chosen shape now
        // lives in the second set.
        assertEquals(View.INVISIBLE, marker(activity.shape1_recylr, 1));
    }

    @Test
    public void theCutOutFollowsTheShapeMovedTurnedAndScaled() throws Exception {
        open();
        // A 30 px drag to the right; the view starts at a translation of 110, so 30 more is
        // expected.
        drag(activity.dvImage, 50, 50, 80, 50);
        assertEquals(30f, activity.dvImage.getTranslationX() - 110, 0.5f);
        Bitmap shot = shot();
        // The square now spans x 145 to 235, so 225 is inside and 125 is outside.
        assertTrue(sharp(shot, 225, 90));
        assertFalse(sharp(shot, 125, 90));
        // Fingers 40 px apart move to 80 px apart, a span ratio of 2.
        pinch(activity.dvImage, new float[]{30, 50}, new float[]{70, 50}, new float[]{10, 50}, new float[]{90, 50});
        assertEquals(2f, activity.dvImage.getScaleX(), 0.01f);
        // Scaled by 2 about its centre (190, 120), the square spans x 90 to 290 and y 30 to 210,
        // so (125, 90) is now inside.
        assertTrue(sharp(shot(), 125, 90));
        // The finger vector turns from (40, 0) to (28, 28), which is 45 degrees, while its length
        // stays about 40, so the scale hardly changes.
        pinch(activity.dvImage, new float[]{30, 50}, new float[]{70, 50}, new float[]{36, 36}, new float[]{64, 64});
        assertEquals(45f, activity.dvImage.getRotation(), 1f);
        // Turned by 45 degrees, the square of 180 px reaches 127 px to each side of its centre (190, 120).
        shot = shot();
        assertTrue(sharp(shot, 300, 120));
        // (105, 35) is 85 px off the centre on both axes, 170 px in sum, which is beyond the
        // turned square's diagonal reach of 127 though inside the unturned square.
        assertFalse(sharp(shot, 105, 35));
    }

    @Test
    public void borderHidesAndShowsAndTheColourPickerTintsIt() throws Exception {
        open();
        // (160, 77) is just inside the square's top edge at y 75, where the white border is drawn.
        assertEquals(Color.WHITE, shot().getPixel(160, 77));
        click(R.id.toggBtn);
        // Hiding the border swaps the shape view's drawable for R.drawable.trans and hides the
        // colour button.
        assertEquals(R.drawable.trans, shadowOf(activity.dvImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.colorBtn).getVisibility());
        Bitmap shot = shot();
        // With no border, the edge point shows the sharp picture, just as the inside does.
        assertTrue(sharp(shot, 160, 77));
        assertTrue(sharp(shot, 130, 90));
        click(R.id.toggBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorBtn).getVisibility());
        assertEquals(Color.WHITE, shot().getPixel(160, 77));
        click(R.id.colorBtn);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View satVal = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The bottom of the saturation and value square is black.
        satVal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, satVal.getHeight(), 0));
        // Confirming the picker applies the colour, and settleWork lets the redraw finish before
        // the edge pixel is read.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settleWork();
        assertEquals(Color.BLACK, shot().getPixel(160, 77));
    }

    @Test
    public void zoomPinchesThePictureLeavesTheShapeAloneAndResets() throws Exception {
        open();
        click(R.id.btn_zoom);
        // Zoom mode removes the shape view's touch listener, so gestures reach main_rel instead.
        assertNull(shadowOf(activity.dvImage).getOnTouchListener());
        // The span grows from 100 to 200, so the whole picture layout scales by 2.
        pinch(activity.main_rel, new float[]{100, 100}, new float[]{200, 100}, new float[]{50, 100}, new float[]{250, 100});
        assertEquals(2f, activity.main_rel.getScaleX(), 0.01f);
        drag(activity.main_rel, 20, 20, 30, 20);
        assertTrue(activity.main_rel.getTranslationX() != 0);
        // Reset restores scale 1 and translation 0 and gives the shape view its listener back.
        click(R.id.btn_reset);
        assertEquals(1f, activity.main_rel.getScaleX(), 0f);
        assertEquals(0f, activity.main_rel.getTranslationX(), 0f);
        assertTrue(shadowOf(activity.dvImage).getOnTouchListener() != null);
    }

    @Test
    public void blurKindsFiltersAndPanelsWorkAsInTheBlurEditor() throws Exception {
        open();
        click(R.id.imag_blur_motion);
        // The motion kind must match a radial blur of the picture about its centre (160, 120) with
        // strength 0.02, compared at the corner pixel.
        assertEquals(RadialBlur.doRadialBlur(Support.picture(), 160, 120, 0.02f).getPixel(2, 2), shot().getPixel(2, 2));
        click(R.id.imag_blur_pixl);
        assertTrue(sharp(shot(), 2, 2));
        click(R.id.effect_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_handle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.option_handle).getVisibility());
        settle(() -> activity.effect_recylr.findViewHolderForAdapterPosition(2) != null);
        tap(activity.effect_recylr, 2);
        assertEquals(View.VISIBLE, marker(activity.effect_recylr, 2));
        // Choosing an effect shows its seek bar, set to 25.
        assertEquals(25, activity.efct_seek.getProgress());
        assertEquals(View.VISIBLE, activity.efct_seek.getVisibility());
        assertTrue(sharp(shot(), 130, 90));
        // A touch on the parent layout closes the blur type bar.
        drag(activity.findViewById(R.id.main_rel_parent), 2, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_blrType).getVisibility());
        click(R.id.btn_Up);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UpDown).getVisibility());
    }

    @Test
    public void saveWritesWhatShowsAndOpensTheShareScreen() throws Exception {
        open();
        // (130, 90) lies inside the cut-out and is used to compare the saved file with the screen.
        Support.assertSavedAsShown(activity, activity.main_rel, 130, 90);
    }

    @Test
    public void watermarkOpensThePremiumDialogOnceAndBackAsksFirst() throws Exception {
        open();
        // The watermark is a quarter of the 320 px width, 80 px, placed at x 320 - 80 - 1 = 239,
        // and its y is 240 less the logo's height less 1.
        assertEquals(Support.W / 4, activity.watermark.getWidth());
        assertEquals(Support.W - Support.W / 4 - 1, activity.watermark.getX(), 0f);
        assertEquals(Support.H - activity.logo_Btm.getHeight() - 1, activity.watermark.getY(), 0f);
        drag(activity.watermark, 5, 5);
        Dialog premium = ShadowDialog.getLatestDialog();
        assertEquals("$2.99", ((TextView) premium.findViewById(R.id.txt5)).getText().toString());
        drag(activity.watermark, 5, 5);
        // The second touch opens no new dialog, because the latest dialog is still the same one.
        assertTrue(premium == ShadowDialog.getLatestDialog());
        premium.findViewById(R.id.btn_PremiumMonthly).performClick();
        assertFalse(premium.isShowing());
        activity.onBackPressed();
        // Back asks first: yes keeps the editor open and no finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(activity.isFinishing());
    }
}
