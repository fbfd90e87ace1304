/*
 * Immutable annotation entry holding a serial number, a position, a one-character type and
 * optional amp and extra values; PacketParser assigns serials consecutively from the block's
 * starting offset.
 */
package NorleNix.ecg;

public class AnnotationRecord {
    public final int amp;
    public final int extra;
    public final int pos;
    public final int serial;
    public final char type;

    public AnnotationRecord(int serial, int pos, char type) {
        // Uses -1 for amp and extra to mark them as not supplied.
        this(serial, pos, type, -1, -1);
    }

    public AnnotationRecord(int serial, int pos, char type, int amp, int extra) {
        this.serial = serial;
        this.pos = pos;
        this.type = type;
        this.amp = amp;
        this.extra = extra;
    }

    @Override
    @android.support.annotation.NonNull
    public java.lang.String toString() {
        return "ANN{serial=" + this.serial + ", pos=" + this.pos + ", type=" + this.type + ", amp=" + this.amp + ", extra=" + this.extra + '}';
    }
}
