/*
 * Robolectric tests of the app's entry path: the launcher intent, MainActivity's editor buttons,
 * the gallery pick, CropActivity and finally the chosen editor. A further test checks that
 * CropActivity refuses a file that is not an image. pickAndOpen passes each started intent to the
 * next activity by hand and feeds results back through MainActivity's shadow, so it relies on the
 * order in which intents are started.
 */
package com.vallera.iwwzlmoizfmcdmx.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.Support;
import com.vallera.iwwzlmoizfmcdmx.blureffects.EraserActivity;
import com.vallera.iwwzlmoizfmcdmx.blureffects.ShapeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Also the way to start the app in Robolectric: MainActivity from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launcher, editor button, gallery answered with a 640x480 picture, CropActivity: the editor opens with it. */
    private Activity pickAndOpen(int button) throws Exception {
        // The package manager's launcher intent must name MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The button starts a chooser for a result, and the actual pick intent sits in its
        // EXTRA_INTENT.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        Intent pick = gallery.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 640x480 copy of the test picture, larger than the screen, so the resize is visible.
        Bitmap big = Bitmap.createScaledBitmap(Support.picture(), 640, 480, false);
        // The gallery request is answered with the file's URI, as a gallery app would answer it.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Support.imageFile(big, "big.png")));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // CropActivity's own result code and intent are passed back to MainActivity, which then
        // starts the editor without asking for a result.
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent editor = shadow.getNextStartedActivity();
        // The editor's class is read from the intent, so this helper serves both editors.
        return Robolectric.buildActivity(Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class), editor).setup().get();
    }

    private static void assertResizedToScreen(final Activity editor) throws Exception {
        final RelativeLayout mainRel = editor.findViewById(R.id.main_rel);
        // Pending work finishes first; the fit scales by min(320/640, 360/480) = 0.5, giving
        // 320x240.
        Support.settleWork();
        // 640x480 fitted into 320x360 (the screen less 110 dp for the bars).
        assertEquals(Support.W, mainRel.getWidth());
        assertEquals(Support.H, mainRel.getHeight());
    }

    @Test
    public void theBlurEditorOpensWithThePickedImage() throws Exception {
        Activity editor = pickAndOpen(R.id.btn_blur);
        assertEquals(EraserActivity.class, editor.getClass());
        assertResizedToScreen(editor);
    }

    @Test
    public void theShapeEditorOpensWithThePickedImage() throws Exception {
        Activity editor = pickAndOpen(R.id.btn_shape);
        assertEquals(ShapeActivity.class, editor.getClass());
        assertResizedToScreen(editor);
    }

    @Test
    public void cropRefusesAFileThatIsNotAnImage() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        Bitmap before = Support.picture();
        // A known bitmap is put in the static field so the test can tell that it was left
        // untouched.
        CropActivity.finalBitmap = before;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(text))).setup().get();
        // The text file is refused: the result is cancelled, a toast shows the picUpImg string,
        // and assertSame checks that the static still holds the very same object.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(crop.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
        assertSame(before, CropActivity.finalBitmap);
    }
}
