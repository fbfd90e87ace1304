package com.mimero.imaging;

/**
 * Probe model of the line-scan probes: its image settings plus the depth and row tables that the
 * presets fill in.
 */
public class ProbeSettings extends ExamModel {

    public DepthTables tables = new DepthTables();
    /** The eight image sliders of the settings popup, 0 to 255. */
    protected int[] sliders = {128, 128, 128, 128, 128, 128, 128, 128};

    protected ProbeSettings() {
    }

    public ProbeSettings(String configName) {
        super(configName);
    }

    public int getSliderValue(int index) {
        return sliders[index];
    }

    public void setSliderValue(int index, int value) {
        sliders[index] = value;
    }

    /**
     * The first count entries of the grey lookup table scaled to 0..1, last entry first when
     * reversed.
     */
    public float[] getFloatValues(boolean reversed, int count) {
        int n = Math.max(0, Math.min(count, imageSettings.lookupTable.length));
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            int v = imageSettings.lookupTable[reversed ? n - 1 - i : i];
            values[i] = v / 65535.0f;
        }
        return values;
    }

    public class DepthTables implements java.io.Serializable {
        public int depthCount;
        public int[][] depthTable = new int[4][3];
        public int rowCount;
        public int[][] rowTable = new int[4][2];
        public float minScale;
        public float maxScale;
    }
}
