package com.mimero.imaging;

/**
 * Stand-in (device rule): the probe's default gain curve, eight points from 0 to 255 that the
 * driver interpolates into its 128-level curve. The probe's own table is not available; the points
 * are evenly spaced.
 */
public class Constants2 {
    public static final float[] curvePoints = {0f, 36.4f, 72.9f, 109.3f, 145.7f, 182.1f, 218.6f, 255f};
}
