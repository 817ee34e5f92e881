package com.vallera.iwwzlmoizfmcdmx;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.iwwzlmoizfmcdmx.main.ShareImageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the test picture, waiting for the editors' threads, touches, snapshots. */
public final class Support {

    public static final int W = 320, H = 240;

    /**
     * 320x240: the top half a checker of two close reds (180 and 210), the bottom half a black and
     * white checker, in 8 px squares. A blurred pixel differs from it; a sharp one is equal.
     */
    public static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // x / 8 + y / 8 alternates every 8 px. Example: (8, 0) gives 1, so it is odd, and
                // (8, 8) gives 2, so it is even.
                boolean odd = (x / 8 + y / 8) % 2 == 1;
                bitmap.setPixel(x, y, y < H / 2 ? Color.rgb(odd ? 210 : 180, 0, 0) : odd ? Color.WHITE : Color.BLACK);
            }
        }
        return bitmap;
    }

    public static boolean sharp(Bitmap shot, int x, int y) {
        // Exact ARGB match against a freshly drawn picture.
        return shot.getPixel(x, y) == picture().getPixel(x, y);
    }

    /** Runs the main looper, with real time passing for the worker threads, until done. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Each step sleeps 20 ms, so 600 steps allow about 12 s of real time before failing.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", done.getAsBoolean());
        // A few extra steps let work posted after the condition became true also run.
        for (int i = 0; i < 5; i++) {
            step();
        }
    }

    /** Waits until no wait dialog shows, that is until the editors' worker threads are done. */
    public static void settleWork() throws InterruptedException {
        // One step first lets a dialog posted by the click appear. Without it the condition could
        // pass before any work starts.
        step();
        settle(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void step() throws InterruptedException {
        // idleFor advances the looper's clock, and the sleep gives worker threads real time to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** What the view shows; drawn twice, since the focus views rebuild their overlay as they draw. */
    public static Bitmap snapshot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The first draw only rebuilds the overlay. Erasing it keeps just the second, final draw.
        shot.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** One finger: down at the first point, moves through the others, up at the last. */
    public static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy needs an even length of at least 2. With one pair, no move is sent and down and up
        // share that point.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i <= last; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // Event time t + xy.length stays after every move, since moves use t + i with i <= last.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** Two fingers, from (a0, b0) to (a1, b1): down, second down, one move, second up, up. */
    public static void pinch(View view, float[] a0, float[] b0, float[] a1, float[] b1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a0[0], a0[1], 0));
        // Index 1 in the pointer-index bits marks the second finger as the one going down.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a0, b0));
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, a1, b1));
        // This event still holds two pointers, so the scale detector ends the gesture here.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a1, b1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, a1[0], a1[1], 0));
    }

    private static MotionEvent two(long t, int action, float[] a, float[] b) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0, and the second gets id 1.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = a[0];
        coords[0].y = a[1];
        coords[1].x = b[0];
        coords[1].y = b[1];
        return MotionEvent.obtain(t, t + 1, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Saves through save_image_btn and checks that the share screen opens with a file that holds
     * what main_rel showed: sharp at (x, y), blurred in the corner.
     */
    public static void assertSavedAsShown(Activity activity, View mainRel, int x, int y) throws Exception {
        Bitmap onScreen = snapshot(mainRel);
        activity.findViewById(R.id.save_image_btn).performClick();
        settleWork();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The "uri" extra is decoded directly as a file path.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("uri"));
        assertEquals(W, saved.getWidth());
        // Checks the given point, the top-left corner and a point in the lower half.
        for (int[] p : new int[][]{{x, y}, {2, 2}, {300, 200}}) {
            assertEquals(onScreen.getPixel(p[0], p[1]), saved.getPixel(p[0], p[1]));
        }
        assertTrue(sharp(saved, x, y));
        assertFalse(sharp(saved, 2, 2));
    }

    /** Taps the list's row at that adapter position, then waits for the work it starts. */
    public static void tap(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
        // line then throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        drag(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        settleWork();
    }

    /** Whether the row at that adapter position shows the selection marker. */
    public static int marker(RecyclerView list, int position) {
        // Returns a View visibility constant, such as VISIBLE or GONE, not a boolean.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_image).getVisibility();
    }

    /** Writes the bitmap as a PNG file and returns its file Uri, as a gallery would hand it on. */
    public static Uri imageFile(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so pixels read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
