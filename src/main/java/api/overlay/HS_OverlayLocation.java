/*
 * Native location overlay: dot radius read and set, plus a pen.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayLocation {
    public native double getDotRadius();

    public native void setDotRadius(double radius);

    public native void setPen(HS_Pen pen);
}
