/* Stand-in for Android-Image-Cropper's CropImageView (the library is not served): its Guidelines option. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
