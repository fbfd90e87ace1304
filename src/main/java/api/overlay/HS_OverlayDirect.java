/*
 * Sets the overlay image for each Status (Active 0, Unactive 1) from a file or a Bitmap. It also
 * sets a size and toggles a near-DSC flag that returns a boolean.
 */
package api.overlay;

import android.graphics.Bitmap;

import api.type.HS_Size;

public class HS_OverlayDirect {
    public static class Status {
        public static final int Active = 0;
        public static final int Unactive = 1;
    }

    public native void setImage(int status, String fileName);

    public native void setImage(int status, Bitmap image);

    public native void setSize(HS_Size value);

    public native boolean setNearDSC(boolean active);
}
