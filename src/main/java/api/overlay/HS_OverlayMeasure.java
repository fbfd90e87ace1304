package api.overlay;

public class HS_OverlayMeasure {
    public native void setFingerShow(boolean show);

    public native void setFingerSupport(boolean support);
}
