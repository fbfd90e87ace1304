/*
 * Splits raw USB input into framed packets and passes each valid one to onPacket on the calling
 * thread. A frame is 0xAA, then a header byte with the type in its top five bits and the subtype
 * in its low three, then a length byte L, then L body bytes, then a big-endian CRC16 over header,
 * length and body: 5 + L bytes in all. Bytes before a sync byte are skipped, a bad checksum shifts
 * the scan by one byte, and a truncated frame ends parsing of this buffer. Subclasses implement
 * onPacket.
 */
package NorleNix.bytes;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;
import device.usb.UsbReceiver;

public abstract class UsbPacketReader extends UsbReceiver {
    public int endpointAddress;

    public UsbPacketReader(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        super(connection, endpoint);
        endpointAddress = endpoint.getAddress();
    }

    public static final byte SYNC_BYTE = (byte) 0xAA;


    @Override
    public void onData(byte[] data, int length) {
        int pointer = 0;
        int needLength;
        boolean errorLog = false;
        while (pointer < length) {
            if (data[pointer] == SYNC_BYTE) {
                // Fewer than 5 bytes cannot hold even an empty frame, so the rest of this buffer
                // is not parsed.
                if ((length - pointer) < 5) {
                    Log.e("UsbDriver", "Usb Device Recieve (" + Integer.toHexString(endpointAddress & 0xFF) + ") Packet length error:" + (length - pointer));
                    break;
                }
                // Example: L = 3 gives needLength 8, with the CRC at pointer + 6 and pointer + 7.
                needLength = 5 + (data[pointer + 2] & 0xFF);
                if ((length - pointer) < needLength) {
                    Log.e("UsbDriver", "Usb Device Recieve (" + Integer.toHexString(endpointAddress & 0xFF) + ") Packet length not enough: need " + needLength + ",real " + (length - pointer));
                    break;
                }
                int remoteCheckSum = (data[pointer + 3 + (data[pointer + 2] & 0xFF)] << 8) & 0xFF00 | data[pointer + 4 + (data[pointer + 2] & 0xFF)] & 0xFF;
                // The CRC starts after the sync byte and covers 2 + L bytes: header, length and
                // body.
                int dataCheckSum = Crc16.crc16(data, pointer + 1, 2 + (data[pointer + 2] & 0xFF), null);
                if (remoteCheckSum != dataCheckSum) {
                    Log.e("UsbDriver", "Usb Device (" + Integer.toHexString(endpointAddress & 0xFF) + ") Recieve error, checksum=" + remoteCheckSum + ",sum=" + dataCheckSum);
                    // Advancing by only one byte lets a sync byte inside the rejected bytes start
                    // the next frame.
                    pointer++;
                    continue;
                }
                RespondCommand control = null;
                int type = (data[pointer + 1] >> 3) & 0x1F;
                int subtype;
                byte[] payload;
                // A nonzero subtype means the whole body is payload.
                if ((subtype = data[pointer + 1] & 0x7) > 0) {
                    payload = new byte[(data[pointer + 2] & 0xFF)];
                    System.arraycopy(data, pointer + 3, payload, 0, payload.length);
                } else {
                    int payloadLength = (data[pointer + 2] & 0xFF) - 1;
                    // The control byte is read signed, so values of 0x80 and above are negative
                    // and rejected; it is an ordinal into RespondCommand.
                    int controlIndex = data[pointer + 3];
                    RespondCommand[] commands = RespondCommand.values();
                    // L = 0 leaves no control byte and gives payloadLength -1, which is rejected
                    // here.
                    if (payloadLength < 0 || controlIndex < 0 || controlIndex >= commands.length) {
                        Log.e("UsbDriver", "Usb Device Recieve (" + Integer.toHexString(endpointAddress & 0xFF) + ") Packet control error: length=" + (data[pointer + 2] & 0xFF) + ",control=" + controlIndex);
                        // A frame that passes the checksum but has an unknown control value is
                        // skipped whole.
                        pointer += needLength;
                        continue;
                    }
                    control = commands[controlIndex];
                    payload = new byte[payloadLength];
                    System.arraycopy(data, pointer + 4, payload, 0, payload.length);
                }
                Packet packet = new Packet(type, subtype, control, payload);
                onPacket(packet);
                pointer += needLength;
            } else {
                // The head error is logged once per onData call, so a run of stray bytes produces
                // one log line.
                if (!errorLog) {
                    Log.e("UsbDriver",
                            "Usb Device Recieve (" + Integer.toHexString(endpointAddress & 0xFF) + ") packet head error: need 0xAA - current 0x" + Integer.toHexString(data[pointer] & 0xFF) + ",length=" + length + "\n" + bytesToHex(data, length));
                    errorLog = true;
                }
                // Skips ahead to the next sync byte, or to the end of the buffer.
                while (pointer < length) {
                    if (data[pointer] == SYNC_BYTE) {
                        break;
                    }
                    pointer += 1;
                }
            }
        }
    }

    public abstract void onPacket(Packet packet);
}
