package com.mimero.imaging;

/**
 * Stand-in (renderer rule): turns the colour box of a frame into ARGB pixels. The probe's own
 * colour tables are not available; the converter's look-up tables are used: negative velocities
 * through the low special table (towards blue), positive ones through the low table (towards red),
 * power through the high table. Zero stays transparent. The data holds one row of
 * (end - start) samples per line from lineStart to lineEnd.
 */
public class ColorParamStore {

    /** Colour settings the probe reports; kept as reported. */
    protected byte baseline;
    protected byte scale;
    protected byte threshold;
    protected byte wallFilter;
    protected byte priority;
    protected byte smooth;
    protected byte gateStart;
    protected byte gateEnd;
    protected byte persistence;
    protected byte correction;

    public void setBaseline(byte value) {
        this.baseline = value;
    }

    public void setScale(byte value) {
        this.scale = value;
    }

    public void setThreshold(byte value) {
        this.threshold = value;
    }

    public void setWallFilter(byte value) {
        this.wallFilter = value;
    }

    public void setPriority(byte value) {
        this.priority = value;
    }

    public void setSmooth(byte value) {
        this.smooth = value;
    }

    public void setGateStart(byte value) {
        this.gateStart = value;
    }

    public void setGateEnd(byte value) {
        this.gateEnd = value;
    }

    public void setPersistence(byte value) {
        this.persistence = value;
    }

    public void setCorrection(byte value) {
        this.correction = value;
    }


    public int[] buildVelocityMap(byte[] data, int lineStart, int lineEnd, int start, int end) {
        int[] out = new int[box(lineStart, lineEnd, start, end)];
        for (int i = 0; i < out.length && data != null && i < data.length; i++) {
            int v = data[i];
            if (v < 0) {
                out[i] = argb(ScanConverter3.lowLUTspecial[Math.min(63, -v / 2)]);
            } else if (v > 0) {
                out[i] = argb(ScanConverter3.lowLUT0[Math.min(63, v / 2)]);
            }
        }
        return out;
    }

    public int[] buildPowerMap(byte[] data, int lineStart, int lineEnd, int start, int end) {
        int[] out = new int[box(lineStart, lineEnd, start, end)];
        for (int i = 0; i < out.length && data != null && i < data.length; i++) {
            int p = data[i] & 0xFF;
            if (p > 0) {
                out[i] = argb(ScanConverter3.highLUT[Math.min(127, p / 2)]);
            }
        }
        return out;
    }

    private static int box(int lineStart, int lineEnd, int start, int end) {
        return Math.max(0, lineEnd - lineStart) * Math.max(0, end - start);
    }

    private static int argb(int[] rgb) {
        return 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
    }
}
