/*
 * Native freeze overlay image, set from a file path or a Bitmap.
 */
package api.overlay;

import android.graphics.Bitmap;

public class HS_OverlayFreeze {
    public native void setImage(String path);

    public native void setImage(Bitmap image);
}
