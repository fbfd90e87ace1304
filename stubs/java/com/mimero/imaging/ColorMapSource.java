package com.mimero.imaging;

/**
 * Stand-in (device rule): probe model of the colour/Doppler probes that keeps the colour-box and
 * Doppler-gate settings and the line table the colour processor reads. The probe tables are not
 * available; every setting is kept as set.
 */
public class ColorMapSource extends ImageGeometry {

    public LineTable table = new LineTable();
    public PwSettings pwSettings = new PwSettings();
    protected int bcAperture;
    protected int bcLineEnd;
    protected int bcLineStart;
    protected int bcStartPoint;
    protected int bcSteerIndex;
    protected int bdFocusPos;
    protected int bdSteerIndex;
    protected int bdVolume;

    protected ColorMapSource() {
    }

    public ColorMapSource(String configName) {
        super(configName);
    }

    public static class LineTable {
        public boolean gateA;
        public boolean gateB;
        public int count;
        public int[] lineIndices = new int[128];
        public int[] positions = new int[128];
    }

    public static class PwSettings {
        public float[] scales = new float[16];
        /** Pulse repetition frequencies in Hz by index; the probe tables are not available. */
        public float[] prf = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000};
        /** Doppler transmit frequency in MHz. */
        public float transmitFrequency = 2.5f;
    }

    /** One row of the colour map for the given steer angle index (64 grey-to-colour steps). */
    public float[] getRow(int angleIndex) {
        float[] row = new float[64];
        for (int i = 0; i < row.length; i++) {
            row[i] = i / 63.0f;
        }
        return row;
    }

    public int getBcAperture() {
        return bcAperture;
    }

    public int getBcLineEnd() {
        return bcLineEnd;
    }

    public int getBcLineStart() {
        return bcLineStart;
    }

    public int getBcStartPoint() {
        return bcStartPoint;
    }

    public int getBdFocusPos() {
        return bdFocusPos;
    }

    public int getBdSteerIndex() {
        return bdSteerIndex;
    }

    public int getBdVolume() {
        return bdVolume;
    }

    public void setBcLineEnd(int value) {
        this.bcLineEnd = value;
    }

    public void setBcLineStart(int value) {
        this.bcLineStart = value;
    }

    public void setBcStartPoint(int value) {
        this.bcStartPoint = value;
    }

    public void setBcSteerIndex(int value) {
        this.bcSteerIndex = value;
    }

    public void setBdFocusPos(int value) {
        this.bdFocusPos = value;
    }

    public void setBdSteerIndex(int value) {
        this.bdSteerIndex = value;
    }

    public void setBdVolume(int value) {
        this.bdVolume = value;
    }

}
