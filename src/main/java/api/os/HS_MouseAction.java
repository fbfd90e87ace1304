package api.os;

import api.type.HS_PointF;

/**
 * Touches on the image handed to the ultrasound library; each call returns its action code.
 */
public class HS_MouseAction {
	public native int setMousePress(boolean single, HS_PointF point);
	public native int setMousePress(HS_PointF first, HS_PointF second);
	public native int setMouseMove(boolean single, HS_PointF point);
	public native int setMouseMove(HS_PointF first, HS_PointF second);
	public native int setMouseRelease(boolean single, HS_PointF point);
	public native int setMouseRelease(HS_PointF first, HS_PointF second);
}
