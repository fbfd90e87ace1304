package api.overlay;

import api.type.HS_Font;
import api.type.HS_Pen;

public class HS_OverlayMeasure {
    public native void setFingerShow(boolean show);

    public native void setFingerSupport(boolean support);
    public native void setFingerDistance(int distance);

    public native void setFingerCrossSize(int size);

    public native void setFingerCrossPen(HS_Pen pen);

    public native void setDefaultCap(int point, int arrow, int cross);

    public native void setDefaultFontOrder(HS_Font font);

    public native void setDefaultFontCaret(HS_Font font);

    public native void setDefaultPen(HS_Pen operating, HS_Pen operated, HS_Pen selected, HS_Pen hovered);

    public native void setDefaultArrowScale(float scale);

    public native void setDefaultAngleScale(float scale);
}
