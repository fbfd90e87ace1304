/* Stand-in for PhotoView's OnPhotoTapListener (the library is not served by Maven Central). */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place on the picture, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
