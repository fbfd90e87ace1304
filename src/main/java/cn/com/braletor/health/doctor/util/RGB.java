package cn.com.braletor.health.doctor.util;

import android.util.Log;

/**
 * Mutable colour with double channels, so intermediate results can leave 0..255 until
 * clampChannels is called.
 */
public class RGB implements Cloneable {

    /**
     * Red color channel
     */
    public double red;

    /**
     * Green color channel
     */
    public double green;

    /**
     * Blue color channel
     */
    public double blue;

    /**
     * Standard constructor
     */
    public RGB() {
    }

    /**
     * An additional constructor
     *
     * @param r Red color channel
     * @param g Green color channel
     * @param b Blue color channel
     */
    public RGB(double r, double g, double b) {
        red = r;
        green = g;
        blue = b;
    }

    /**
     * Clamps the RGB channels into the 0 to 255 range
     *
     * @return This same instance (chainable)
     */
    public RGB clampChannels() {
        this.red = RGBAlgorithmUtil.clampToByte(this.red);
        this.green = RGBAlgorithmUtil.clampToByte(this.green);
        this.blue = RGBAlgorithmUtil.clampToByte(this.blue);
        return this;
    }

    /**
     * All fields are primitives, so the copy made by Object.clone does not share state with the
     * original.
     */
    public RGB clone() {
        try {
            return (RGB) super.clone();
        } catch (CloneNotSupportedException ex) {
            Log.e(RGB.class.getName(), "CloneNotSupportedException", ex);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RGB{r=").append(this.red)
                .append(", g=").append(this.green)
                .append(", b=").append(this.blue)
                .append('}');
        return sb.toString();
    }
}
