/*
 * Keeps a set of byte-sized control settings and turns them into a fixed 16-byte frame that ends
 * in a checksum. Each setter marks the object dirty. encode returns null while nothing has changed
 * since the last encode; otherwise it builds the frame and clears the flag, so a caller that polls
 * encode sends each change once.
 */
package com.mimero.imaging;

public class ControlPacket2 {
    private byte typeCode;
    private byte angle;
    private int rate;
    private byte power;
    private byte tgc;
    private byte focus;
    private byte modeCode;
    private byte gain;
    private byte depth;
    /**
     * Set by every setter and by setDirty(true), and consumed by encode.
     */
    private boolean dirty;

    public byte getTypeCode() {
        return typeCode;
    }

    public void setModeCode(byte modeCode) {
        this.modeCode = modeCode;
        this.dirty = true;
    }

    public void setRate(int rate) {
        this.rate = rate;
        this.dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public byte getModeCode() {
        return modeCode;
    }

    public void setPower(byte power) {
        this.power = power;
        this.dirty = true;
    }

    public int getRate() {
        return rate;
    }

    public void setGain(byte gain) {
        this.gain = gain;
        this.dirty = true;
    }

    public byte getAngle() {
        return angle;
    }

    public void setDepth(byte depth) {
        this.depth = depth;
        this.dirty = true;
    }

    public byte getPower() {
        return power;
    }

    public byte getTgc() {
        return tgc;
    }

    public byte getGainValue() {
        return gain;
    }

    public byte getDepthValue() {
        return depth;
    }

    public byte getFocus() {
        return focus;
    }

    public byte[] encode() {
        if (!dirty)
            return null;
        // Cleared before the frame is built, so a second call returns null unless a setter or
        // setDirty(true) runs in between.
        dirty = false;

        byte[] bytes = new byte[16];
        bytes[0] = (byte) 0x5f;
        bytes[1] = (byte) 0xf5;
        bytes[2] = (byte) 0x00;     // empty
        bytes[3] = (byte) 0x00;
        bytes[4] = (byte) typeCode;
        bytes[5] = (byte) modeCode;
        // Only the low 8 bits of rate fit; for example 300 (0x12C) is sent as 0x2C.
        bytes[6] = (byte) (rate & 0x0FF);
        bytes[7] = (byte) angle;
        bytes[8] = (byte) power;
        bytes[9] = (byte) tgc;
        bytes[10] = (byte) gain;
        bytes[11] = (byte) depth;
        bytes[12] = (byte) focus;
        bytes[13] = (byte) 0x00;
        bytes[14] = (byte) 0x00;
        bytes[15] = (byte) 0x00;

        int sum = 0;
        for (int i = 0; i <= 0x0F; i++) {
            sum += (bytes[i]&0x0FF);
        }
        // Two's complement of the low byte of the sum, taken while bytes[15] is still zero, so all
        // 16 bytes add up to 0 mod 256. A sum of 0x1A3 gives 0x5D, and 0xA3 + 0x5D = 0x100.
        sum = (0x00 - (sum&0x00FF)) & 0x000FF;
        bytes[15] = (byte) sum;

        return bytes;
    }
}
