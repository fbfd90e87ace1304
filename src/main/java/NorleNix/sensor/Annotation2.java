/*
 * Stores an annotation and keeps an 8-byte encoding in encoded, big-endian as ByteBuffer defaults:
 * 4 bytes pos, 1 byte type, 2 bytes amp, 1 byte extra. serial is not encoded. Every constructor
 * ends by filling encoded from the fields.
 */
package NorleNix.sensor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Annotation2 {
    public static final int SIZE = 8;
    public byte[] encoded;
    public final int serial;
    public final int pos;
    public final char type;
    public final int amp;
    public final int extra;

    public Annotation2(int serial) {
        this(serial, 0, (char) 0);
    }

    public Annotation2(int serial, byte[] data, int offset) {
        this.encoded = new byte[8];
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        ((Buffer) byteBuffer).position(offset);
        this.serial = serial;
        this.pos = byteBuffer.getInt();
        this.type = (char) (byteBuffer.get() & 255);
        this.amp = byteBuffer.getShort();
        this.extra = byteBuffer.get() & 255;
        serialize();
    }

    public Annotation2(int serial, int pos, char type) {
        this(serial, pos, type, -1, -1);
    }

    /**
     * Values are truncated when encoded: amp -1 becomes 0xFFFF and extra -1 becomes 0xFF, which
     * decode back as amp -1 but extra 255.
     */
    public Annotation2(int serial, int pos, char type, int amp, int extra) {
        this.encoded = new byte[8];
        this.serial = serial;
        this.pos = pos;
        this.type = type;
        this.amp = amp;
        this.extra = extra;
        serialize();
    }

    private void serialize() {
        ByteBuffer byteBuffer = ByteBuffer.wrap(this.encoded);
        byteBuffer.putInt(this.pos);
        byteBuffer.put((byte) this.type);
        byteBuffer.putShort((short) this.amp);
        byteBuffer.put((byte) this.extra);
    }

    @Override
    public String toString() {
        return "ANN{serial=" + this.serial + ", pos=" + this.pos + ", type=" + this.type + ", amp=" + this.amp + ", extra=" + this.extra + '}';
    }
}
