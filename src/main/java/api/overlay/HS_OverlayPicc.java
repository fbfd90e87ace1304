/*
 * Native PICC overlay: a show count, small and large radii as floats, and a pen.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayPicc {
    public native void setShowCount(int value);

    public native void setRadiusSmall(float value);

    public native void setRadiusLarge(float value);

    public native void setPen(HS_Pen pen);
}
