/*
 * Native Doppler overlay settings: a show flag, envelope corner and cycle options, PW activation,
 * sample geometry, and drawing pens and font. Numeric setters return a boolean, while pen, font,
 * margin and envelope flag setters return nothing.
 */
package api.overlay;

import api.type.HS_Font;
import api.type.HS_Pen;
import api.type.HS_Point;

public class HS_OverlayDoppler {
    /**
     * 0 to 3 are the four corners for B, and 4 and 5 are the left corners for PW.
     */
    public static class EnvelopePosition {
        public static final int B_TopLeft = 0;
        public static final int B_TopRight = 1;
        public static final int B_BottomLeft = 2;
        public static final int B_BottomRight = 3;
        public static final int PW_TopLeft = 4;
        public static final int PW_BottomLeft = 5;
    }

    public native boolean isShow();

    public native boolean setShow(boolean active);

    public native int getEnvelopePos();

    public native void setEnvelopePos(int position);

    public native boolean isEnvelopeDoubleCycle();

    public native void setEnvelopeDoubleCycle(boolean active);

    public native boolean isEnvelopeReal();

    public native void setEnvelopeReal(boolean active);

    public native boolean getPWActive();

    /**
     * No-argument form. The overload below also takes a realTime flag.
     */
    public native boolean setPWActive();

    public native boolean setPWActive(boolean realTime);

    /**
     * Radius values are doubles, while correction length and sample volume length are ints.
     */
    public native double getSampleCorrectionAngleRadius();

    public native boolean setSampleCorrectionAngleRadius(double radius);

    public native int getSampleCorrectionAngleLength();

    public native boolean setSampleCorrectionAngleLength(int length);

    public native int getSampleVolumeLength();

    public native boolean setSampleVolumeLength(int length);

    public native double getFingerRadius();

    public native boolean setFingerRadius(double radius);

    public native double getRoiDisplayRadius();

    public native boolean setRoiDisplayRadius(double radius);

    /**
     * Margin is an HS_Point, so it holds two offsets, and setEnvelopeMargin takes the same type.
     */
    public native HS_Point getEnvelopeMargin();

    public native void setEnvelopeFont(HS_Font font);

    public native void setEnvelopeMargin(HS_Point point);

    public native void setEnvelopeCycleBorderPen(HS_Pen pen);

    public native void setEnvelopeCyclePen(HS_Pen pen);

    public native void setEnvelopePen(HS_Pen pen);

    /**
     * Active and fixed lines take separate pens.
     */
    public native void setLinePenActive(HS_Pen pen);

    public native void setLinePenFixed(HS_Pen pen);
}
