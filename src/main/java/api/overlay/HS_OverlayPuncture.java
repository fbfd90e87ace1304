/*
 * Native puncture overlay: dot radius read and set, plus a pen and a font.
 */
package api.overlay;

import api.type.HS_Font;
import api.type.HS_Pen;

public class HS_OverlayPuncture {
    public native double getDotRadius();

    public native void setDotRadius(double radius);

    public native void setPen(HS_Pen pen);

    public native void setFont(HS_Font font);
}
