// Stand-in for the image cropper library com.theartofdev.edmodo.cropper, which no registry
// serves. Written from the app's calls only: activity(uri).setGuidelines(..).start(activity),
// getActivityResult(data) and the two result codes.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String CROP_IMAGE_EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String CROP_IMAGE_EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";
    static final String CROP_IMAGE_EXTRA_RESULT_SAMPLE_SIZE = "CROP_IMAGE_EXTRA_RESULT_SAMPLE_SIZE";

    private CropImage() { }

    /** Builder for the crop activity; a null uri lets the user pick the image first. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop activity returned, or null when it returned no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT_ERROR);
        int sampleSize = data.getIntExtra(CROP_IMAGE_EXTRA_RESULT_SAMPLE_SIZE, 1);
        return new ActivityResult(uri, error, sampleSize);
    }

    public static final class ActivityBuilder {

        private final Uri mSource;

        private CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        /** Opens CropImageActivity; its result comes under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            intent.putExtra(CROP_IMAGE_EXTRA_GUIDELINES, mGuidelines);
            return intent;
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;

        private final Exception mError;

        private final int mSampleSize;

        ActivityResult(Uri uri, Exception error, int sampleSize) {
            mUri = uri;
            mError = error;
            mSampleSize = sampleSize;
        }

        /** File Uri of the cropped JPEG in the app's cache dir. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }

        public int getSampleSize() {
            return mSampleSize;
        }
    }
}
