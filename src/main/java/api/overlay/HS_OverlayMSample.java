/*
 * Native M sample overlay: show state, and separate pens for the active and fixed lines.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayMSample {
    public native boolean isShow();

    public native boolean setShow(boolean value);

    public native void setLinePenActive(HS_Pen pen);

    public native void setLinePenFixed(HS_Pen pen);
}
