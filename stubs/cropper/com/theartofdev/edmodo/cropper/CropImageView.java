// Stand-in for the image cropper library com.theartofdev.edmodo.cropper, which no registry
// serves. Written from the app's calls only: the app uses just the Guidelines enum.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** How the crop window's guidelines are shown. The stand-in only stores the setting. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
