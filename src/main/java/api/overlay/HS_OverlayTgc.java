package api.overlay;

import api.type.HS_Pen;

/**
 * Native TGC overlay: width and type read and set, plus a pen. setType takes a Type code, either
 * CURVE 0 or POLY 1.
 */
public class HS_OverlayTgc {
    public static class Type {
        public static final int CURVE = 0;
        public static final int POLY = 1;
    }

    public native int getWidth();

    public native boolean setWidth(int value);

    public native int getType();

    public native boolean setType(int id);

    public native void setPen(HS_Pen pen);
}
