package com.mimero.imaging;

/** A pulsed-wave Doppler frame: the header payload, the gate settings and the collected lines. */
public class PwFrame extends ScanFrame {
    public DopplerParams params;

    public static class DopplerParams {
        public byte[] payload;
        public int lineNumber;
        public byte[] samples;
        public int half;
        public int bias;
        public int lineStart;
        public int depthIndex;
        public int lineEnd;
        public int linePos;
        public int steer;
        public int angle;
        public int gain;
        public int focusPos;
        public int scaleIndex;

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }
    }
}
