/*
 * Native gesture indicator and touch response settings. The indicator has a show flag, a corner
 * position, a pen, a margin, inner, outer and arc radii, inner and outer angles and an arrow
 * scale. The gesture setters return a boolean, except setGesturePen. Separate int mobility values
 * cover depth, PW baseline, scale, M speed, PW speed and steer angle, and their setters return
 * nothing.
 */
package api.overlay;

import api.type.HS_Pen;

public class HS_OverlayMouseAction {
    /**
     * Corner codes 0 to 3. setGesturePos takes one of these as its index, and getGesturePos
     * returns it.
     */
    public static class Status {
        public static final int TopLeft = 0;
        public static final int TopRight = 1;
        public static final int BottomLeft = 2;
        public static final int BottomRight = 3;
    }

    public native boolean isGestureShow();

    public native boolean setGestureShow(boolean active);

    public native int getGesturePos();

    public native boolean setGesturePos(int index);

    public native HS_Pen getGesturePen();

    public native void setGesturePen(HS_Pen pen);

    public native double getGestureMargin();

    /**
     * The parameter is named radius although it sets the margin.
     */
    public native boolean setGestureMargin(double radius);

    public native double getGestureRadiusInner();

    public native boolean setGestureRadiusInner(double radius);

    public native double getGestureRadiusOuter();

    public native boolean setGestureRadiusOuter(double radius);

    public native double getGestureRadiusArc();

    public native boolean setGestureRadiusArc(double radius);

    public native double getGestureAngleInner();

    public native boolean setGestureAngleInner(double angle);

    public native double getGestureAngleOuter();

    public native boolean setGestureAngleOuter(double angle);

    public native double getGestureArrowScale();

    public native boolean setGestureArrowScale(double scale);

    /**
     * Mobility values are ints with their own getter and setter for each control.
     */
    public native int getMobilityOfDepth();

    public native void setMobilityOfDepth(int value);

    public native int getMobilityOfPWBaseline();

    public native void setMobilityOfPWBaseline(int value);

    public native int getMobilityOfScale();

    public native void setMobilityOfScale(int value);

    public native int getMobilityOfMSpeed();

    public native void setMobilityOfMSpeed(int value);

    public native int getMobilityOfPWSpeed();

    public native void setMobilityOfPWSpeed(int value);

    public native int getMobilityOfSteerAngle();

    public native void setMobilityOfSteerAngle(int value);
}
