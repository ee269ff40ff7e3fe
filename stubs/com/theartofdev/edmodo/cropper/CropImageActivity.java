/*
 * Stand-in for Android-Image-Cropper's CropImageActivity (the library is not served): lets the
 * user pick an image, crops it to a centred square at the requested size, writes it to the cache
 * folder and returns its Uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE));
        if (savedInstanceState == null) {
            // Opens an image picker at once instead of the library's crop screen, so the user
            // never adjusts the crop.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed crop gives RESULT_CANCELED here, unlike the library, which returns its
                // error result code.
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source) throws Exception {
        Bitmap picked;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picked = BitmapFactory.decodeStream(in);
        }
        int side = Math.min(picked.getWidth(), picked.getHeight());
        Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        int size = getIntent().getIntExtra(CropImage.EXTRA_SIZE, 0);
        if (size > 0) {
            square = Bitmap.createScaledBitmap(square, size, size, true);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }
}
