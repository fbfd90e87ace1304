/*
 * Mutable set of six stream offsets; the three-argument constructor zeroes evt, rsp and hrv, and
 * writeTo packs all six into a fixed binary layout.
 */
package NorleNix.ecg;

public class ViewOffsets {
    public int actOffset;
    public int annOffset;
    public int ecgOffset;
    public int evtOffset;
    public int hrvOffset;
    public int rspOffset;

    public ViewOffsets(int ecgOffset, int annOffset, int actOffset) {
        this.ecgOffset = ecgOffset;
        this.annOffset = annOffset;
        this.actOffset = actOffset;
        this.evtOffset = 0;
        this.rspOffset = 0;
        this.hrvOffset = 0;
    }

    public ViewOffsets(int ecgOffset, int annOffset, int actOffset, int evtOffset, int rspOffset, int hrvOffset) {
        this.ecgOffset = ecgOffset;
        this.annOffset = annOffset;
        this.actOffset = actOffset;
        this.evtOffset = evtOffset;
        this.rspOffset = rspOffset;
        this.hrvOffset = hrvOffset;
    }

    // packs the six offsets into 17 bytes
    public void writeTo(byte[] buf, int offset) {
        // First 64-bit word: ecgOffset in bits 0-31, the low 24 bits of annOffset in bits 32-55,
        // and the low 8 bits of evtOffset in bits 56-63, with higher bits dropped.
        ByteUtils2.writeLongLE((((long) this.evtOffset << 24) | (this.annOffset & 16777215)) << 32 | (this.ecgOffset & 0xffffffffL), buf, offset);
        // Second word: evtOffset bits 8-19 in bits 0-11, a 20-bit actOffset in 12-31, a 20-bit
        // rspOffset in 32-51, and hrvOffset's low 12 bits in 52-63; for example, an evtOffset of
        // 0x12345 splits into 0x45 and 0x123.
        ByteUtils2.writeLongLE(((((((long) this.hrvOffset << 20) | (this.rspOffset & 0xfffff)) << 20) | (this.actOffset & 0xfffff)) << 12) | ((this.evtOffset >> 8) & 0xfff), buf, offset + 8);
        // The final byte holds hrvOffset bits 12-19, so evtOffset and hrvOffset each keep 20 bits.
        buf[offset + 16] = (byte) ((this.hrvOffset >> 12) & 255);
    }

    @Override
    @android.support.annotation.NonNull
    public java.lang.String toString() {
        return "ViewOffsets{ecgOffset=" + this.ecgOffset + ", annOffset=" + this.annOffset + ", actOffset=" + this.actOffset + ", evtOffset=" + this.evtOffset + ", rspOffset=" + this.rspOffset + ", hrvOffset=" + this.hrvOffset + '}';
    }
}
