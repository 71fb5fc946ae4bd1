/*
 * Does the same hand-off as CropImageActivity, but through the cropper library's CropImage
 * activity. It is launched at once in onCreate and again by onSelectImageClick. The cropped file's
 * path, not a bitmap, is given to the screen that share.CROP_INTENT names, and the result toast
 * shows the library's sample size.
 */
package com.lanbevel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropUpdatedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_updated);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // No source URI is given; the library's crop activity is started with guidelines shown.
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    public void onSelectImageClick(View view) {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is handled; results for any other request code are
        // ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode because both the success and error branches use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Log.e("URI", "" + result.getUri());
                Toast.makeText(
                        this, "Cropping successful, Sample: " + result.getSampleSize(), Toast.LENGTH_LONG)
                        .show();
                if (share.CROP_INTENT.equals("AddReport")) {
                    Log.e("startStretchActivity", "if");
                    // Uses the file path of the output Uri, not the Uri string.
                    String imagePath = "" + result.getUri().getPath();
                    Log.e("PATH", "" + imagePath);
                    AddStudentSabhaCdDataActivity.image = "" + imagePath;
                    onBackPressed();
                } else if (share.CROP_INTENT.equals("AddPrasang")) {
                    Log.e("startStretchActivity", "if");
                    String imagePath = "" + result.getUri().getPath();
                    Log.e("PATH", "" + imagePath);
                    PrasangDetailActivity.image = "" + imagePath;
                    PrasangDetailActivity.img_up_photo.invalidate();
                    // The preview is loaded straight from the result Uri.
                    PrasangDetailActivity.img_up_photo.setImageURI(result.getUri());
                    onBackPressed();
                } else {
                    finish();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
