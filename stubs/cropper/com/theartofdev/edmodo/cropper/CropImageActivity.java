// Stand-in for the image cropper library com.theartofdev.edmodo.cropper, which no registry
// serves. Written from the app's calls: started by CropImage.ActivityBuilder.start, it lets the
// user pick an image when no source is given, shows it, and on "Crop" returns a centred square
// of the shorter side as a JPEG in the cache dir (RESULT_OK), or the error
// (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE).
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    private static final String STATE_SOURCE = "CROP_IMAGE_STATE_SOURCE";

    private ImageView mImageView;

    private Uri mSource;

    private Bitmap mBitmap;

    private CropImageView.Guidelines mGuidelines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(mImageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button btnCrop = new Button(this);
        btnCrop.setText("Crop");
        layout.addView(btnCrop, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });

        // The guidelines value is stored but never drawn in this stub; the library draws
        // guidelines over its crop window.
        mGuidelines = (CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);
        if (savedInstanceState != null) {
            mSource = savedInstanceState.getParcelable(STATE_SOURCE);
        } else {
            mSource = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            if (mSource == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
            }
        }
        if (mSource != null) {
            showImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, mSource);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                mSource = data.getData();
                showImage();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void showImage() {
        try {
            InputStream in = getContentResolver().openInputStream(mSource);
            try {
                mBitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (mBitmap == null) {
                throw new IOException("Failed to decode image: " + mSource);
            }
            mImageView.setImageBitmap(mBitmap);
        } catch (Exception e) {
            setResultError(e);
        }
    }

    /** Crops to the crop window, a centred square of the shorter side, and returns it. */
    private void cropAndFinish() {
        try {
            if (mBitmap == null) {
                throw new IOException("No image to crop");
            }
            // This stub always crops a fixed centred square of the shorter side, unlike the
            // library, where the user moves and resizes the crop window. For example, 400×300
            // gives size 300 at x 50, y 0.
            int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Bitmap cropped = Bitmap.createBitmap(mBitmap,
                    (mBitmap.getWidth() - size) / 2, (mBitmap.getHeight() - size) / 2, size, size);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(file));
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_SAMPLE_SIZE, 1);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            setResultError(e);
        }
    }

    private void setResultError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
