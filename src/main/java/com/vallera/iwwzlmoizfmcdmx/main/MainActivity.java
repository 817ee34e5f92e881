/*
 * Opening an editor takes two activity results in a row. The gallery chooser answers
 * SELECT_PICTURE_FROM_GALLERY with a Uri, and that Uri is handed to CropActivity under
 * OPEN_CROP_ACTIVITY. Only CropActivity's RESULT_OK opens the editor class that onClick stored in
 * editor. The image itself travels through CropActivity.finalBitmap, not through the intent.
 */
package com.vallera.iwwzlmoizfmcdmx.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.vallera.iwwzlmoizfmcdmx.R;
import com.vallera.iwwzlmoizfmcdmx.blureffects.EraserActivity;
import com.vallera.iwwzlmoizfmcdmx.blureffects.ShapeActivity;

/**
 * The launcher: pick an editor, then an image from the gallery. CropActivity turns the picked
 * image into CropActivity.finalBitmap, and the chosen editor opens with it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int SELECT_PICTURE_FROM_GALLERY = 1907;
    private static final int OPEN_CROP_ACTIVITY = 9083;
    /** The editor that opens once an image is picked. */
    private Class<?> editor = EraserActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_blur).setOnClickListener(this);
        findViewById(R.id.btn_shape).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than btn_shape, btn_blur included, selects the blur editor.
        editor = v.getId() == R.id.btn_shape ? ShapeActivity.class : EraserActivity.class;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_select)), SELECT_PICTURE_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at either step ends the chain with no editor opened, and so does CropActivity's
        // RESULT_CANCELED for a Uri that is not an image.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A pick with no Uri falls to the else branch, whose request code cannot match, so nothing
        // happens.
        if (requestCode == SELECT_PICTURE_FROM_GALLERY && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropActivity.class);
            crop.setData(data.getData());
            startActivityForResult(crop, OPEN_CROP_ACTIVITY);
        } else if (requestCode == OPEN_CROP_ACTIVITY) {
            startActivity(new Intent(this, editor));
        }
    }
}
