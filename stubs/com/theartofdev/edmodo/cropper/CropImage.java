/*
 * Stand-in for Android-Image-Cropper's CropImage (the library is not served): a builder that
 * starts CropImageActivity under request code 203, and the result it returns.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SIZE = "size";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {

        private CharSequence title;
        private int requestedSize;

        /** Guidelines are drawn over a crop window, which this stand-in does not show. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            title = activityTitle;
            return this;
        }

        /** The crop menu belongs to the crop window, which this stand-in does not show. */
        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableResource) {
            return this;
        }

        /** The side of the square result; the crop is square, so the smaller of the two is used. */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            requestedSize = Math.min(reqWidth, reqHeight);
            return this;
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SIZE, requestedSize), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
