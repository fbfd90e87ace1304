/*
 * Native focus overlay: set a size, which returns a boolean, and a drawing pen.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayFocus {
    public native boolean setSize(int value);

    public native void setPen(HS_Pen pen);
}
