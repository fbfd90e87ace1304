/*
 * Native W grid overlay: show toggle with a boolean result, plus a pen.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayWGrid {
    public native boolean setShow(boolean value);

    public native void setPen(HS_Pen pen);
}
