/*
 * Parses one frame: head 0x938E, a length byte, a 16-bit field, a command byte, a payload and a
 * checksum byte. The length counts every byte from itself up to the checksum, and the checksum is
 * the low 8 bits of their sum, which matches how ContecOxygenDevice.sendCommand builds its
 * requests. The command byte selects the Msg type and payload, and parse ends by consuming the
 * byte after the payload.
 */
package com.brivitec.health.android.device.contec.bo;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class DataParser implements IDataParser {

    /**
     * Sums bodyLength unsigned bytes from the current position and keeps the low 8 bits, leaving
     * the position on the checksum byte.
     */
    private byte computeChecksum(ByteBuf buffer, int bodyLength) {
        int ret = 0;
        for (int i = 0; i < bodyLength; ++i) {
            ret += buffer.readUnsignedByte();
        }
        return (byte) ret;
    }

    @Override
    public Msg parse(int linkId, ByteBuf buf) throws IllegalDataFormatException, BufferUnderflowException {
        // 包头。
        final short head;
        // A mismatched head throws before anything else is read, showing the two head bytes in
        // hex.
        if ((head = buf.readShort()) != (short) 0x938E) {
            throw new IllegalDataFormatException("invalid head: " + ByteUtil.toHexString(((byte) ByteUtil.shortHighBits(head, 8)),
                    ((byte) ByteUtil.shortLowBits(head, 8))));
        }
        // 包体长度。
        buf.mark();
        // The length byte is read unsigned, so values of 0x80 or more are summed in full.
        final int bodyLength = buf.readUnsignedByte();

        // 校验和。
        buf.reset();                   // reset
        // The mark is set again at the length byte because the sum starts there. Example: for body
        // 04 00 08 06, bodyLength 4 sums to 0x12, and the next byte must be 0x12.
        buf.mark();                        // mark
        final byte checksum = computeChecksum(buf, bodyLength);
        final byte readChecksum = buf.readByte();
        if (readChecksum != checksum) {
            throw new IllegalDataFormatException("check sum error: compute result = " + ByteUtil.toHexString(checksum)
                    + ", read = " + ByteUtil.toHexString(readChecksum));
        }

        buf.reset();                   // reset
        // Skips the length byte; the short after it is skipped too, so the command is the fourth
        // byte after the head.
        buf.readByte();

        // cmd。
        buf.readShort();
        final byte cmd = buf.readByte();
        final Msg msg;
        switch (cmd) {
            case 0x01: {    // 0x0001  标准应答
                // Skips 4 payload bytes, so this frame has bodyLength 8.
                buf.readInt();
                msg = new Msg(ContecOxygenDevice.CMD_ACK);
                break;
            }
            case 0x06: {
                // Six date bytes with the year offset from 2000 and a 1-based month, as syncTime
                // sends them; this body is 10 bytes.
                final Calendar cal = Calendar.getInstance();
                cal.set(
                        buf.readUnsignedByte() + 2000, buf.readByte() - 1, buf.readByte(),
                        buf.readByte(), buf.readByte(), buf.readByte()
                );
                msg = new Msg(ContecOxygenDevice.CMD_TIME, cal.getTime());
                break;
            }
            case 0x05: {
                buf.readByte();
                msg = new Msg(ContecOxygenDevice.CMD_REALTIME);
                break;
            }
            case 0x04: {
                // A 7-byte body leaves 3 payload bytes after the 4 fixed ones, which are skipped
                // and give CMD_DATA with no payload; any other length is parsed as a BoPacket.
                if (bodyLength == 7) {
                    buf.readBytes(3);
                    msg = new Msg(ContecOxygenDevice.CMD_DATA);
                } else {
                    final BoPacket packet = new BoPacket();
                    packet.readFrom(buf);
                    msg = new Msg(ContecOxygenDevice.CMD_DATA, packet);
                }
                break;
            }
            case 0x02: {
                // Same date layout as command 0x06, but reported as CMD_DEVICE_INFO.
                final Calendar cal = Calendar.getInstance();
                cal.set(
                        buf.readUnsignedByte() + 2000, buf.readByte() - 1, buf.readByte(),
                        buf.readByte(), buf.readByte(), buf.readByte()
                );
                msg = new Msg(ContecOxygenDevice.CMD_DEVICE_INFO, cal.getTime());
                break;
            }
            default: {
                // An unknown command throws even though the checksum has already passed.
                throw new IllegalDataFormatException("invalid cmd: " + ByteUtil.toHexString(((byte) cmd)));
            }
        }

        // Consumes the checksum byte, so the next parse starts at the following frame's head,
        // provided the case read exactly bodyLength - 4 payload bytes.
        buf.readByte();

        return msg;
    }
}
