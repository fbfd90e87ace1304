package com.mimero.imaging;

/**
 * One B-mode frame as the processors hand it on: the record plus the scan geometry and image
 * adjustments it was taken with.
 */
public class ScanFrame extends ScanRecord {
    public Object source;
    public boolean flag;
    public int firstSample;
    public int sampleCount;
    public int lineSpacing;
    public int beamCount;
    public int beamSpacing;
    public int lineAngle;
    public int lineDepth;
    public int width;
    public int height;
    public int stride;
    public int depth;
    public int brightness;
    public int contrast;
    public int gamma;
    public int enhanceLevel;
    public int dynamicRange;

    /** PCM audio of a Doppler frame. */
    public Audio audio = new Audio();

    public static class Audio {
        public int sampleRate;
        public byte[] pcmData;
    }

    public boolean isPixelFrame() {
        return false;
    }
}
