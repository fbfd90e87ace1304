package com.mimero.imaging;

/** A spectral-Doppler frame: the gate settings from the 4096-byte header and the parsed lines. */
public class BdPacket extends ScanFrame {
    public Builder params;

    public static class Builder {
        public byte[] header;
        public int startPoint;
        public int volumeSize;
        public int endPoint;
        public int linePos;
        public int steerAngle;
        public int dynamicRange;
        public int gain;
        public int focus;
        public int prfFrequency;
        public int baseline;
        public int lineCount;
        public int height;
        public byte[] lines;
        public int center;
        public int zeroLevel;
        /** Angle correction in degrees, transmit frequency in MHz, time ratio and gate index. */
        public int angle;
        public float frequency;
        public float ratio;
        public int index;

        public void setHeader(byte[] header) {
            this.header = header;
        }
    }
}
