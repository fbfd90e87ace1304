/*
 * Native gray overlay: width, which returns a boolean, and a drawing pen.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayGray {
    public native boolean setWidth(int value);

    public native void setPen(HS_Pen pen);
}
