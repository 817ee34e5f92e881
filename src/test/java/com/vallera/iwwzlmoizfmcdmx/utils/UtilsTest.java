/*
 * Robolectric unit tests of the helpers in the utils package: bitmap resizing, two blurs, saving
 * to a file, the GPUImage filter table and the gesture maths. Each test stands alone and uses
 * Support.picture() or small generated bitmaps. The scale detector test feeds hand-built
 * two-finger MotionEvents from the two helper at the end.
 */
package com.vallera.iwwzlmoizfmcdmx.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.iwwzlmoizfmcdmx.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void resizeFitsTheBoxKeepingTheAspectRatio() {
        // 2000x1000 into 1080x1590 scales by min(1080/2000, 1590/1000) = 0.54, giving 1080x540.
        Bitmap wide = ImageUtils.resizeBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1590);
        assertEquals(1080, wide.getWidth());
        assertEquals(540, wide.getHeight());
        // 100x400 scales by min(10.8, 3.975) = 3.975, so the width of 397.5 comes out as 398 and
        // the height is 1590.
        Bitmap tall = ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 1080, 1590);
        assertEquals(398, tall.getWidth());
        assertEquals(1590, tall.getHeight());
    }

    @Test
    public void fastBlurMixesNeighboursEvenWithARadiusBeyondTheImage() {
        Bitmap picture = Support.picture();
        // Radius 60 with scale 1.0; the result must keep the picture's size.
        Bitmap blurred = ExifUtils.fastblur1(picture, 1.0f, 60);
        assertEquals(picture.getWidth(), blurred.getWidth());
        assertEquals(picture.getHeight(), blurred.getHeight());
        int grey = Color.red(blurred.getPixel(160, 200));
        // A red channel strictly between 60 and 200 is taken as a mix of neighbouring values at
        // that point.
        assertTrue(grey > 60 && grey < 200);
        // The 10x10 bitmap is smaller than the radius; a single colour must come through
        // unchanged.
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.GREEN);
        assertEquals(Color.GREEN, ExifUtils.fastblur1(small, 1.0f, 60).getPixel(5, 5));
    }

    @Test
    public void radialBlurLeavesTheCentreAndBlursAwayFromIt() {
        Bitmap picture = Support.picture();
        // Blur centre (160, 180) with strength 0.02: the centre pixel stays the same while the far
        // corner (2, 236) changes.
        Bitmap blurred = RadialBlur.doRadialBlur(picture, 160, 180, 0.02f);
        assertEquals(picture.getPixel(160, 180), blurred.getPixel(160, 180));
        assertNotEquals(picture.getPixel(2, 236), blurred.getPixel(2, 236));
    }

    @Test
    public void saveBitmapWritesEachImageUnderANewName() throws Exception {
        // Two saves of the same bitmap must get different paths, and both files must hold data.
        String first = ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(), Support.picture());
        String second = ExifUtils.saveBitmap(RuntimeEnvironment.getApplication(), Support.picture());
        assertNotEquals(first, second);
        assertTrue(new File(first).length() > 0);
        assertTrue(new File(second).length() > 0);
    }

    @Test
    public void everyFilterKindHasItsOwnClassAndOnlySomeAdjust() {
        Set<Class<?>> classes = new HashSet<>();
        for (GPUImageFilterTools.FilterType type : GPUImageFilterTools.FilterType.values()) {
            // Every FilterType builds a filter, and adjust(100) must not throw for any of them.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
            classes.add(filter.getClass());
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            adjuster.adjust(100);
            // Only these four types report canAdjust false and all others report true; the type
            // name serves as the failure message.
            boolean fixed = type == GPUImageFilterTools.FilterType.GRAYSCALE || type == GPUImageFilterTools.FilterType.TONE_CURVE
                    || type == GPUImageFilterTools.FilterType.LOOKUP_AMATORKA || type == GPUImageFilterTools.FilterType.FALSE_COLOR;
            assertEquals(type.name(), !fixed, adjuster.canAdjust());
        }
        // Across all types there must be 25 distinct filter classes.
        assertEquals(25, classes.size());
    }

    @Test
    public void angleBetweenSpansWrapsAroundHalfATurn() {
        // Unit vectors along x and y are 90 degrees apart.
        assertEquals(90f, Vector2D.getAngle(new Vector2D(1, 0), new Vector2D(0, 1)), 0.01f);
        // 170 and -170 degrees differ by 340 in raw terms, but the angle wraps to the shorter 20.
        double a = Math.toRadians(170), b = Math.toRadians(-170);
        assertEquals(20f, Vector2D.getAngle(new Vector2D((float) Math.cos(a), (float) Math.sin(a)),
                new Vector2D((float) Math.cos(b), (float) Math.sin(b))), 0.01f);
    }

    @Test
    public void scaleDetectorMeasuresFromTheLastAcceptedSpanAndEndsWithTheSecondFinger() {
        // The onScale factors are recorded in call order, with room for exactly two calls.
        final float[] factors = new float[2];
        final boolean[] ended = {false};
        final int[] calls = {0};
        ScaleGestureDetector detector = new ScaleGestureDetector(new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(View view, ScaleGestureDetector d) {
                factors[calls[0]++] = d.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(View view, ScaleGestureDetector d) {
                ended[0] = true;
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        long t = 0;
        // One finger alone does not start scaling.
        detector.onTouchEvent(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(detector.isInProgress());
        // The second pointer goes down at index 1 with x 100: the span is 100 and the focus is the
        // midpoint (0 + 100) / 2 = 50.
        detector.onTouchEvent(view, two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        assertTrue(detector.isInProgress());
        assertEquals(50f, detector.getFocusX(), 0f);
        // The spans become 200 and then 300, and each factor is measured against the previous
        // span: 200 / 100 = 2, then 300 / 200 = 1.5.
        detector.onTouchEvent(view, two(MotionEvent.ACTION_MOVE, 200));
        detector.onTouchEvent(view, two(MotionEvent.ACTION_MOVE, 300));
        assertEquals(2f, factors[0], 0.001f);
        assertEquals(1.5f, factors[1], 0.001f);
        assertEquals(300f, detector.getCurrentSpanVector().x, 0f);
        // Lifting pointer 1 ends the gesture and calls onScaleEnd.
        detector.onTouchEvent(view, two(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300));
        assertTrue(ended[0]);
        assertFalse(detector.isInProgress());
    }

    /** Two fingers on the x axis: one at 0, the other at x. */
    private static MotionEvent two(int action, float x) {
        // Pointer 0 keeps id 0 and coords (0, 0); pointer 1 gets id 1 and the given x.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = x;
        // Two pointers with down time 0 and event time 1, precision 1 on both axes, and zero for
        // meta state, buttons, device, edge flags, source and flags.
        return MotionEvent.obtain(0, 1, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
