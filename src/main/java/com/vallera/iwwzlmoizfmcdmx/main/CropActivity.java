package com.vallera.iwwzlmoizfmcdmx.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.vallera.iwwzlmoizfmcdmx.R;

import java.io.InputStream;

/**
 * Decodes the picked image (the intent's data Uri) into finalBitmap, which the editors copy, and
 * answers RESULT_OK. A Uri that is not an image shows picUpImg and answers RESULT_CANCELED,
 * leaving finalBitmap as it was.
 */
public class CropActivity extends Activity {

    /**
     * Static, so it outlives this activity; each successful decode replaces it.
     */
    public static Bitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = null;
        // A failure to open or read the Uri is caught and handled like an undecodable image.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            // decodeStream returns null for data that is not an image.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            finalBitmap = bitmap;
            // The editors ignore a result without data.
            setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
        }
        // Finishes within onCreate, so nothing but the toast is ever shown.
        finish();
    }
}
