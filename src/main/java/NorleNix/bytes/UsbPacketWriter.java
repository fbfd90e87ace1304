/*
 * Builds frames in the layout that UsbPacketReader parses, 0xAA, header byte, length, body, then a
 * big-endian CRC16 of header, length and body, and puts them on the inherited sendQueue.
 * sendCommand places a command byte ahead of the payload; sendPacket sends the payload alone, with
 * a packet index in the header.
 */
package NorleNix.bytes;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import device.usb.UsbSender;

public class UsbPacketWriter extends UsbSender {
    public UsbPacketWriter(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        super(connection, endpoint);
    }

    /**
     * Returns false only if put is interrupted, and the frame is then not queued.
     */
    private boolean enqueue(byte[] data) {
        try {
            sendQueue.put(data);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 发送协议命令
     *
     * @param packetType 包类型
     * @param command    命令字节
     * @param payload    负载，可为 null
     * @return 是否已加入发送队列
     */
    public boolean sendCommand(byte packetType, byte command, byte[] payload) {
        int dataLength = payload != null ? payload.length : 0;
        byte[] data = new byte[6 + dataLength];
        data[0] = (byte) 0xAA;
        // packetType fills the top five bits and the subtype bits stay 0, the layout the reader
        // uses for a control byte followed by payload.
        data[1] = (byte) ((packetType << 3) & 0xF8);
        // The command byte counts toward the length: a 2-byte payload gives length 3 and an 8-byte
        // frame, with the CRC taken over indexes 1 to 5 and stored at 6 and 7.
        data[2] = (byte) (dataLength + 1);
        data[3] = command;
        for (int i = 0; i < dataLength; i++) {
            data[i + 4] = payload[i];
        }
        int csum = Crc16.crc16(data, 1, dataLength + 3, null);
        data[dataLength + 4] = (byte) (csum >> 8);
        data[dataLength + 5] = (byte) csum;
        return enqueue(data);
    }

    /**
     * 向远端设备发送请求报文<br>
     *
     * @param index   包序号<br>
     * @param payload 负载
     */
    public boolean sendPacket(byte index, byte[] payload) {
        // payload must not be null here, unlike in sendCommand.
        byte[] data = new byte[5 + payload.length];
        data[0] = (byte) 0xAA;
        // Only the low five bits of index survive; index 33 is sent as 1.
        data[1] = (byte) ((index << 3) & 0xF8);
        data[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            data[i + 3] = payload[i];
        }
        int csum = Crc16.crc16(data, 1, payload.length + 2, null);
        data[payload.length + 3] = (byte) (csum >> 8);
        data[payload.length + 4] = (byte) csum;
        return enqueue(data);
    }
}
