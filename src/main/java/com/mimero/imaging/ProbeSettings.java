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

    public class DepthTables implements java.io.Serializable {
        public int depthCount;
        public int[][] depthTable = new int[4][3];
        public int rowCount;
        public int[][] rowTable = new int[4][2];
        public float minScale;
        public float maxScale;
    }
}
