/*
 * Hosts MainFragment for cropping and takes the cropped bitmap in startResultActivity. That method
 * stores it in share.CROPPED_IMAGE, and share.CROP_INTENT picks where the saved file path goes:
 * AddStudentSabhaCdDataActivity for "AddReport", PrasangDetailActivity with a preview update for
 * "AddPrasang", otherwise nowhere.
 */
package com.lanbevel.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevel.R;
import com.lanbevel.Share.share;
import com.lanbevel.fragment.MainFragment;

public class CropImageActivity extends AppCompatActivity {

    /**
     * Set in onCreate so that other code can reach the running instance.
     */
    public static CropImageActivity crop_act;

    String TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        crop_act = CropImageActivity.this;

        Log.e(TAG, "imageUrl11111==>  " + share.BG_GALLERY);
        Log.e(TAG, "bitmap....==>  " + share.TAKE_IMAGE);

        // Added only on first creation; after a recreation the FragmentManager restores the
        // fragment, so this prevents a second copy.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .add(com.lanbevel.R.id.container, MainFragment.getInstance())
                    .commit();
        }
    }

    public void startResultActivity(Bitmap bitmap) {
        // A null bitmap does nothing and the activity stays open.
        if (bitmap != null) {
            share.CROPPED_IMAGE = bitmap;
            if (share.CROP_INTENT.equals("AddReport")) {
                Log.e("startStretchActivity", "if");
                String imagePath = share.saveFaceInternalStorage(bitmap, CropImageActivity.this);
                Log.e("PATH", "" + imagePath);
                AddStudentSabhaCdDataActivity.image = imagePath;
                onBackPressed();
            } else if (share.CROP_INTENT.equals("AddPrasang")) {
                Log.e("startStretchActivity", "if");
                String imagePath = share.saveFaceInternalStorage(bitmap, CropImageActivity.this);
                Log.e("PATH", "" + imagePath);
                PrasangDetailActivity.image = imagePath;
                // Writes to static views of PrasangDetailActivity, so that screen's image shows
                // the crop when it returns to the front.
                PrasangDetailActivity.img_up_photo.invalidate();
                PrasangDetailActivity.img_up_photo.setImageBitmap(bitmap);
                onBackPressed();
            } else {
                finish();
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide animations on exit.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

}
