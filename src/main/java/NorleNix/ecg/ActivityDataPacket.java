/*
 * Immutable holder for one batch of activity readings, built by PacketParser either from a framed
 * packet or from a versioned record block; toString renders the raw bytes as hex through
 * ByteUtils2.
 */
package NorleNix.ecg;

import com.obrofen.ecg.sdk.ActivityData;

public class ActivityDataPacket {
    public final ActivityData[] actData;
    public final int dataType;
    public final int index;
    /**
     * Record bytes after the packet header; for block versions 1 and 2 PacketParser leaves this as
     * a zero-filled buffer of 24 bytes per block.
     */
    public final byte[] rawData;

    public ActivityDataPacket(int dataType, int index, ActivityData[] actData, byte[] rawData) {
        this.dataType = dataType;
        this.index = index;
        this.actData = actData;
        this.rawData = rawData;
    }

    @Override
    @android.support.annotation.NonNull
    public String toString() {
        return "ActivityDataPacket{dataType=" + this.dataType + ", index=" + this.index + ", actData=" + java.util.Arrays.toString(this.actData) + ", rawData=[" + ByteUtils2.toHexString(this.rawData) + "]}";
    }
}
