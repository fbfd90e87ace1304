/*
 * Holds the ten setting bytes of a control command and turns them into a 16-byte packet with a
 * zero-sum checksum, but only when a setter has changed something since the last build. Each
 * setter marks the packet dirty and buildPacket consumes that mark, so a caller can poll
 * buildPacket and send only the non-null results.
 */
package com.mimero.imaging;

import android.util.Log;

public class ControlPacket {

    private byte modeByte;
    private byte lineLow;
    private byte lineHigh;
    private byte flagByte;
    private byte harmonicByte;
    private byte enhanceByte;
    private byte dynamicByte;
    private byte focusByte;
    private byte depthByte;
    private byte gainByte;
    /**
     * Set by every setter and cleared by buildPacket; setDirty lets a caller force or suppress the
     * next build.
     */
    private boolean dirty;

    public byte getGainByte() {
        return gainByte;
    }
    public void setGainByte(byte b) {
        gainByte = b;
        dirty = true;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public byte getDepthByte() {
        return focusByte;
    }
    public void setDepthByte(byte b) {
        focusByte = b;
        dirty = true;
    }

    public byte getFocusByte() {
        return depthByte;
    }
    public void setFocusByte(byte b) {
        depthByte = b;
        dirty = true;
    }

    public byte getDynamicByte() {
            return dynamicByte;
    }
    public void setDynamicByte(byte b) {
        dynamicByte = b;
        dirty = true;
    }

    public byte getEnhanceByte() {
            return enhanceByte;
    }
    public void setEnhanceByte(byte b) {
        enhanceByte = b;
        dirty = true;
    }


    public byte getHarmonicByte() {
        return harmonicByte;
    }
    public void setHarmonicByte(byte b) {
        harmonicByte = b;
        dirty = true;
    }


    public byte getLineHigh() {
        return lineHigh;
    }
    public void setLineHigh(byte b) {
        lineHigh = b;
        dirty = true;
    }


    public byte getLineLow() {
        return lineLow;
    }
    public void setLineLow(byte b) {
        lineLow = b;
        dirty = true;
    }

    public byte getModeByte() {
        return modeByte;
    }
    public void setModeByte(byte b) {
        modeByte = b;
        dirty = true;
    }

    public byte getFlagByte() {
        return flagByte;
    }
    public void setFlagByte(byte b) {
        flagByte = b;
        dirty = true;
    }

    public byte[] buildPacket() {
        int sum = 0;

        // Returns null when nothing changed. Because the flag is cleared here, a second call with
        // no setter in between also returns null.
        if (!dirty) return null;
        dirty = false;

        // Two fixed header bytes and two zero bytes, then the ten settings at indices 4 to 13,
        // then two zero bytes; index 15 receives the checksum.
        byte[] packet = {88,   -123, 0,     0, gainByte, depthByte, focusByte, dynamicByte, enhanceByte, harmonicByte, modeByte, flagByte, lineHigh, lineLow, 0, 0 };

        // last byte makes the byte sum zero
        for (int n=0; n<=15; n++) {
            sum += packet[n]&255;
        }
        sum = sum & 255;
        // Negating the low byte of the sum makes all 16 bytes add up to 0 mod 256. For example, a
        // sum of 0x130 masks to 0x30, which gives 0xD0.
        packet[15] = (byte)(0-sum&255);

        Log.d("CCC:", "BC LINE: "+lineHigh+" -- "+lineLow);
        return packet;
    }
}
