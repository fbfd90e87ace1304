package com.mimero.imaging;

/**
 * Stand-in (device rule): undoes the probe's line compression of enhanced frames. The probe's
 * compression is not available; frames pass through unchanged.
 */
public class FrameDecompressor {

    public byte[] decompress(byte[] data, int previousStage, int inputStage) {
        return data;
    }
}
