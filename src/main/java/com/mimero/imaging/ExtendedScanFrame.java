/*
 * A scan frame that also keeps sample-window settings and converts its info to float values.
 */
package com.mimero.imaging;

public class ExtendedScanFrame extends ScanFrame3
{
    public float[] toFloatArray() {
        // Assumes info holds a ProbeSettings; flag and sampleCount are passed on to choose and
        // size the values.
        float[] values = ((ProbeSettings) this.info).getFloatValues(this.flag, this.sampleCount);
        return values;
    }

    public boolean flag;
    public int firstSample;
    public int sampleCount;
    public int lineSpacing;

    @Override
    public boolean hasActiveInfo() {
        return true;
    }
}
