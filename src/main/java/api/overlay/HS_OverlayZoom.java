/*
 * Native zoom overlay: move error, local width, map width and a scale visibility flag, each read
 * and set. It also takes pens for destination and origin and a scale font.
 */
package api.overlay;

import api.type.HS_Font;
import api.type.HS_Pen;

public class HS_OverlayZoom {
    public native int getMoveError();

    /**
     * The parameter is named width although it sets the move error.
     */
    public native void setMoveError(int width);

    public native int getWidthLocal();

    public native void setWidthLocal(int width);

    public native boolean getScaleShow();

    public native void setScaleShow(boolean active);

    public native int getWidthMap();

    public native void setWidthMap(int width);

    public native void setPenDst(HS_Pen pen);

    public native void setPenOrg(HS_Pen pen);

    public native void setScaleFont(HS_Font font);
}
