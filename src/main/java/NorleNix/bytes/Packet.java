/*
 * Carries one frame decoded by UsbPacketReader: the type and subtype from its header byte, the
 * payload bytes, and a RespondCommand.
 */
package NorleNix.bytes;

public class Packet {
    public int subtype;
    public byte[] payload;
    public int type;
    /**
     * Set only for subtype-0 frames; null otherwise.
     */
    public RespondCommand control;

    public Packet(int type, int subtype, RespondCommand control, byte[] payload) {
        this.type = type;
        this.subtype = subtype;
        this.control = control;
        this.payload = payload;
    }

    public int getSubtype() {
        return subtype;
    }

    public RespondCommand getControl() {
        return control;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }
}
