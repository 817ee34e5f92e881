package com.vallera.iwwzlmoizfmcdmx.utils;

import android.graphics.Bitmap;

/**
 * Radial (zoom) blur: each pixel is averaged with samples taken along the line towards the centre.
 */
public class RadialBlur {
    /** Samples averaged per pixel. */
    private static final int STEPS = 20;
    /** amount * STRENGTH is how far towards the centre the samples reach, as a fraction of the distance. */
    private static final float STRENGTH = 10f;

    /**
     * Returns a new ARGB_8888 bitmap of src's size, blurred away from (centerX, centerY). Samples run
     * from the pixel itself to (1 - amount * 10) of its distance from the centre, so amount 0.02
     * smears each pixel over the outer fifth of that distance; the centre stays unchanged.
     */
    public static Bitmap doRadialBlur(Bitmap src, int centerX, int centerY, float amount) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // Reach is clamped to [0, 1]. Any amount at or above 0.1 samples all the way to the
        // centre, and zero or negative amounts copy the image.
        float reach = Math.max(0f, Math.min(1f, amount * STRENGTH));
        float[] scales = new float[STEPS];
        for (int i = 0; i < STEPS; i++) {
            // Scales run evenly from 1 to 1 - reach. Example: amount 0.02 gives reach 0.2 and
            // scales 1, 0.989, ..., 0.8.
            scales[i] = 1f - reach * i / (STEPS - 1);
        }
        for (int y = 0; y < h; y++) {
            float dy = y - centerY;
            for (int x = 0; x < w; x++) {
                float dx = x - centerX;
                int a = 0, r = 0, g = 0, b = 0;
                for (float s : scales) {
                    // Rounded and clamped, so a centre outside the bitmap still samples inside it.
                    int sx = Math.max(0, Math.min(w - 1, Math.round(centerX + dx * s)));
                    int sy = Math.max(0, Math.min(h - 1, Math.round(centerY + dy * s)));
                    int c = in[sy * w + sx];
                    // The unsigned shift keeps alpha in 0..255 instead of a negative value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int half = STEPS / 2;
                // Adding half before dividing rounds to nearest. Example: a sum of 30 gives 2. The
                // largest sum, 20 * 255 = 5100, cannot overflow.
                out[y * w + x] = (a + half) / STEPS << 24 | (r + half) / STEPS << 16
                        | (g + half) / STEPS << 8 | (b + half) / STEPS;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
