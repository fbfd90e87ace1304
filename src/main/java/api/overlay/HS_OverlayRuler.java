package api.overlay;

public class HS_OverlayRuler {
    public native void setHorzLength(int length, int gap);

    public native void setVertLength(int length, int gap);

    public native void setVertDepth(int depth);
}
