package com.vallera.iwwzlmoizfmcdmx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared helpers for the editors: UI typeface, whole-image blur and saving the result.
 */
public class ExifUtils {
    /** Box passes per direction; three box passes approximate a Gaussian. */
    private static final int PASSES = 3;

    /** The app names no font file, so none is bundled and the system default is used. */
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    /**
     * Blurs the whole bitmap so each pixel mixes with neighbours up to about radius px away
     * (repeated horizontal and vertical box blurs, edges clamped). A scale below 1 blurs a copy
     * downscaled by that factor, with radius in the copy's pixels, and scales it back up. Returns a
     * new ARGB_8888 bitmap of the input's size.
     */
    public static Bitmap fastblur1(Bitmap sentBitmap, float scale, int radius) {
        int w = sentBitmap.getWidth(), h = sentBitmap.getHeight();
        // Only a scale strictly between 0 and 1 downscales; 0, a negative value or 1 and above
        // blur at full size. Math.max keeps each side at least 1 px.
        Bitmap work = scale > 0f && scale < 1f ? Bitmap.createScaledBitmap(sentBitmap,
                Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true) : sentBitmap;
        int sw = work.getWidth(), sh = work.getHeight();
        int[] px = new int[sw * sh];
        work.getPixels(px, 0, sw, 0, 0, sw, sh);
        if (radius > 0) {
            // Split the radius over the passes so the combined kernel reaches about radius px.
            int r = Math.max(1, Math.round(radius / (float) PASSES));
            int[] tmp = new int[px.length];
            // Rows go into tmp and columns back into px, so px holds the result after each round.
            for (int i = 0; i < PASSES; i++) {
                boxBlur(px, tmp, sw, sh, r, true);
                boxBlur(tmp, px, sw, sh, r, false);
            }
        }
        // A new bitmap is returned even when radius is 0 or below.
        Bitmap result = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, sw, 0, 0, sw, sh);
        return work == sentBitmap ? result : Bitmap.createScaledBitmap(result, w, h, true);
    }

    /** One box blur of radius r along rows (horizontal) or columns, with a sliding-window sum. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int step = horizontal ? 1 : w, lineStep = horizontal ? w : 1;
        int div = 2 * r + 1, half = r;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Indices past either end are clamped to the edge pixel.
                int c = src[base + Math.max(0, Math.min(len - 1, i)) * step];
                // >>> keeps alpha unsigned. Each sum is at most 255 * div, far below int range.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // (sum + half) / div rounds to nearest. Each channel stays in 0-255, so the shifts
                // do not overlap.
                dst[base + i * step] = (a + half) / div << 24 | (red + half) / div << 16
                        | (g + half) / div << 8 | (b + half) / div;
                // Slides the window: adds the pixel entering at i + r + 1 and drops the one
                // leaving at i - r, both clamped.
                int in = src[base + Math.min(len - 1, i + r + 1) * step];
                int out = src[base + Math.max(0, i - r) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Writes bitmap as a PNG with a new unique name in the app's external Pictures folder and
     * returns its absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("No external files directory");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = "blur_" + System.currentTimeMillis();
        File file = new File(dir, name + ".png");
        // createNewFile fails when the name exists, so a second save in the same millisecond gets
        // _1, _2 and so on.
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(dir, name + "_" + i + ".png");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        } catch (IOException e) {
            // A partly written file is removed before the error is passed on.
            file.delete();
            throw e;
        }
        return file.getAbsolutePath();
    }
}
