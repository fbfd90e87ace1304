package api.overlay;

import api.type.HS_Font;
import api.type.HS_Pen;

public class HS_OverlayRuler {
    public native void setHorzLength(int length, int gap);

    public native void setVertLength(int length, int gap);

    public native void setVertDepth(int depth);
    public native void setHorzPen(HS_Pen pen);

    public native void setVertPen(HS_Pen pen);

    public native void setHorzFont(HS_Font font);

    public native void setVertFont(HS_Font font);

    public native void setMinSpace(int space);
}
