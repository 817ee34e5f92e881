/*
 * createFilterForType maps each FilterType to a fresh GPUImage filter, and FilterAdjuster wraps
 * one such filter so that a 0-100 slider can drive it. adjust clamps the percentage and turns it
 * into a fraction p. The first instanceof branch that matches then scales p linearly through range
 * into the parameter that kind exposes. For the FilterType kinds, canAdjust answers false exactly
 * where adjust has no branch, so checking it first tells whether adjust will change anything.
 */
package com.vallera.iwwzlmoizfmcdmx.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the editors' filters by name and maps a 0-100 slider onto each filter's own parameter.
 */
public class GPUImageFilterTools {

    /** The filter kinds the editors list, by constant name. */
    public enum FilterType {
        /**
         * Every constant here has its own case in createFilterForType, and a constant added
         * without one reaches the default branch and throws IllegalArgumentException.
         */
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB, MONOCHROME,
        WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION, KUWAHARA,
        RGB_DILATION, TOON, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN,
        BULGE_DISTORTION
    }

    /** Returns a new filter of the given kind; each kind has its own class. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Switching on a null type throws NullPointerException before any case is tried.
        switch (type) {
            case SEPIA: return new GPUImageSepiaFilter();
            case HUE: return new GPUImageHueFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case GAMMA: return new GPUImageGammaFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter();
            case RGB: return new GPUImageRGBFilter();
            case MONOCHROME: return new GPUImageMonochromeFilter();
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter();
            case VIGNETTE: return new GPUImageVignetteFilter();
            case TONE_CURVE: return new GPUImageToneCurveFilter();
            case LOOKUP_AMATORKA: return new GPUImageLookupFilter();
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter();
            case DILATION: return new GPUImageDilationFilter();
            case KUWAHARA: return new GPUImageKuwaharaFilter();
            case RGB_DILATION: return new GPUImageRGBDilationFilter();
            case TOON: return new GPUImageToonFilter();
            case EXPOSURE: return new GPUImageExposureFilter();
            case SWIRL: return new GPUImageSwirlFilter();
            case FALSE_COLOR: return new GPUImageFalseColorFilter();
            case COLOR_BALANCE: return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN: return new GPUImageLevelsFilter();
            case BULGE_DISTORTION: return new GPUImageBulgeDistortionFilter();
            default: throw new IllegalArgumentException("No filter of type " + type);
        }
    }

    /** Sets a filter's main parameter from a 0-100 percentage. */
    public static class FilterAdjuster {
        /**
         * This may be null: canAdjust then answers false and adjust matches no instanceof branch,
         * so a null filter is ignored rather than failing.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /** False for a missing or plain filter and for kinds with no parameter to tune. */
        public boolean canAdjust() {
            // The getClass test rules out only the plain GPUImageFilter itself, while the
            // instanceof tests also rule out any subclass of the four listed kinds. A kind that
            // adjust cannot handle belongs in this list to keep the two methods in agreement.
            return filter != null && filter.getClass() != GPUImageFilter.class
                    && !(filter instanceof GPUImageGrayscaleFilter || filter instanceof GPUImageToneCurveFilter
                    || filter instanceof GPUImageLookupFilter || filter instanceof GPUImageFalseColorFilter);
        }

        /** Maps percentage (clamped to 0-100) onto the filter's range; does nothing if not adjustable. */
        public void adjust(int percentage) {
            // Clamping before dividing keeps p in 0 to 1: 150 gives 100 and p 1.0, -5 gives 0 and
            // p 0.0, and 37 gives p 0.37. Dividing by 100f avoids the integer division that would
            // leave only 0 or 1.
            float p = Math.max(0, Math.min(100, percentage)) / 100f;
            GPUImageFilter f = filter;
            // Branches are tried in order and only the first match runs, so a filter class
            // extending an earlier listed kind would take that kind's branch. At 50 percent (p
            // 0.5) the values are: hue 180, pixelation 50.5, posterize 25.5 rounded to 26 colour
            // levels, white balance 5000, exposure 0 and swirl angle 1. Shadows, red, monochrome
            // intensity, vignette start, blur size and toon threshold take p as it is. Colour
            // balance at p 0.25 gets shift -0.5, so midtones become {-0.5, 0, 0.5}. Levels moves
            // only its minimum, from 0 to 0.5, with the other two arguments fixed at 1.
            if (f instanceof GPUImageSepiaFilter) ((GPUImageSepiaFilter) f).setIntensity(range(p, 0f, 2f));
            else if (f instanceof GPUImageHueFilter) ((GPUImageHueFilter) f).setHue(range(p, 0f, 360f));
            else if (f instanceof GPUImagePixelationFilter) ((GPUImagePixelationFilter) f).setPixel(range(p, 1f, 100f));
            else if (f instanceof GPUImageGammaFilter) ((GPUImageGammaFilter) f).setGamma(range(p, 0f, 3f));
            else if (f instanceof GPUImagePosterizeFilter) ((GPUImagePosterizeFilter) f).setColorLevels(Math.round(range(p, 1f, 50f)));
            else if (f instanceof GPUImageEmbossFilter) ((GPUImageEmbossFilter) f).setIntensity(range(p, 0f, 4f));
            else if (f instanceof GPUImageHighlightShadowFilter) ((GPUImageHighlightShadowFilter) f).setShadows(p);
            else if (f instanceof GPUImageRGBFilter) ((GPUImageRGBFilter) f).setRed(p);
            else if (f instanceof GPUImageMonochromeFilter) ((GPUImageMonochromeFilter) f).setIntensity(p);
            else if (f instanceof GPUImageWhiteBalanceFilter) ((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000f, 8000f));
            else if (f instanceof GPUImageVignetteFilter) ((GPUImageVignetteFilter) f).setVignetteStart(p);
            else if (f instanceof GPUImageGaussianBlurFilter) ((GPUImageGaussianBlurFilter) f).setBlurSize(p);
            else if (f instanceof GPUImageDilationFilter) ((GPUImageDilationFilter) f).setRadius(Math.round(range(p, 1f, 4f)));
            else if (f instanceof GPUImageKuwaharaFilter) ((GPUImageKuwaharaFilter) f).setRadius(Math.round(range(p, 1f, 10f)));
            else if (f instanceof GPUImageRGBDilationFilter) ((GPUImageRGBDilationFilter) f).setRadius(Math.round(range(p, 1f, 4f)));
            else if (f instanceof GPUImageToonFilter) ((GPUImageToonFilter) f).setThreshold(p);
            else if (f instanceof GPUImageExposureFilter) ((GPUImageExposureFilter) f).setExposure(range(p, -10f, 10f));
            else if (f instanceof GPUImageSwirlFilter) ((GPUImageSwirlFilter) f).setAngle(range(p, 0f, 2f));
            else if (f instanceof GPUImageColorBalanceFilter) {
                // Warm (red) to cool (blue) midtone shift.
                float shift = range(p, -1f, 1f);
                ((GPUImageColorBalanceFilter) f).setMidtones(new float[]{shift, 0f, -shift});
            }
            else if (f instanceof GPUImageLevelsFilter) ((GPUImageLevelsFilter) f).setMin(range(p, 0f, 0.5f), 1f, 1f);
            else if (f instanceof GPUImageBulgeDistortionFilter) ((GPUImageBulgeDistortionFilter) f).setScale(range(p, -1f, 1f));
        }

        /**
         * This is linear interpolation: p 0 gives start, p 1 gives end, and the range may cross
         * zero, as exposure's -10 to 10 does. For dilation, p 0.5 gives 1 + 3 * 0.5 = 2.5, which
         * Math.round turns into radius 3.
         */
        private static float range(float p, float start, float end) {
            return start + (end - start) * p;
        }
    }
}
