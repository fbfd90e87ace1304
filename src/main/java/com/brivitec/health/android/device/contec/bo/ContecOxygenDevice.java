/*
 * Talks to an oxygen measuring device over a classic BluetoothClient whose DataParser turns
 * replies into Msg objects typed with the CMD_ constants below. Each request method passes a fixed
 * byte sequence to sendCommand, which appends a one-byte checksum and writes the frame. syncTime
 * alone fills in values at call time.
 */
package com.brivitec.health.android.device.contec.bo;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvidor.android.device.bluetooth.classic.BluetoothClient;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

import java.io.IOException;
import java.util.Calendar;

public class ContecOxygenDevice extends BluetoothMeasureDevice<BluetoothClient> {

    public static final int CMD_ACK = 1;

    public static final int CMD_DEVICE_INFO = 2;

    public static final int CMD_DATA = 3;

    public static final int CMD_REALTIME = 4;

    public static final int CMD_TIME = 5;

    public ContecOxygenDevice(Context context, BluetoothDevice btDev) {
        super(context, btDev);
        client = new BluetoothClient(context, btDev);
        client.setDataParser(new DataParser());
    }

    // Sum of all bytes after the two header bytes.
    private byte checksum(byte... data) {
        // Example for requestDeviceInfo: 0x04 + 0x00 + 0x08 + 0x06 = 0x12, so the frame sent is 93
        // 8E 04 00 08 06 12. The cast keeps the low 8 bits, and null or an array of two bytes or
        // fewer gives 0.
        int ret = 0;
        if (data != null) {
            for (int i = 2; i < data.length; ++i) {
                ret += ByteUtil.toUnsigned(data[i]);
            }
        }
        return (byte) ret;
    }

    private void sendCommand(int... data) {
        final int dataLen = data.length + 1;
        // The array has one extra slot for the checksum; it is still 0 when checksum runs, so it
        // adds nothing to the sum.
        final byte[] bytes = new byte[dataLen];
        int i = 0;
        for (int datum : data) {
            bytes[i++] = (byte) datum;
        }
        bytes[dataLen - 1] = checksum(bytes);
        // Write failures are caught and printed, so none of the request methods throws
        // IOException.
        try {
            super.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestDeviceInfo() {
        sendCommand(0x93, 0x8E, 0x04, 0x00, 0x08, 0x06);
    }

    public void requestBattery() {
        sendCommand(0x93, 0x8E, 0x05, 0x00, 0x08, 0x05, 0x01);
    }

    public void syncTime() {
        final Calendar cal = Calendar.getInstance();
        // Length byte 0x0A counts itself, the next three bytes and six time bytes. The year goes
        // out as an offset from 2000 and the month 1-based, the layout DataParser decodes for
        // commands 0x02 and 0x06.
        sendCommand(0x93, 0x8E, 0x0A, 0x00, 0x08, 0x02,
                (cal.get(Calendar.YEAR) - 2000), (cal.get(Calendar.MONTH) + 1),
                cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)
        );
    }

    public void requestVersion() {
        sendCommand(0x53, 0x4e, 0x08, 0x00, 0x02, 0x01, 0x53, 0x49, 0x4e, 0x4f);
    }

    public void stopMeasure() {
        sendCommand(0x93, 0x8E, 0x04, 0x00, 0x08, 0x04, 0x10);
    }

    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }
}
