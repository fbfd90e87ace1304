package com.brivitec.health.android.device.contec.bp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.contec.bp.beans.BloodPressureResult;
import com.brivitec.health.android.device.contec.bp.beans.StorageSize;

import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

/**
 * Stand-in for the Contec arm blood pressure monitor driver, which is not part of the first commit
 * and can't be had. It is a plain device: it connects over BLE through the project's BleClient,
 * writes its requests (one command byte and its arguments) to the write characteristic, and
 * decodes the frames the monitor notifies into the messages the measuring screen's handler takes:
 * a frame is a head byte, its payload and the low 8 bits of the sum of head and payload.
 * <ul>
 * <li>0x01 state (1 connected, 0 not): message 1, a Boolean</li>
 * <li>0x02 stored readings count, data size (2 bytes, high first): message 2, a StorageSize</li>
 * <li>0x03 systolic (2 bytes, high first), diastolic, pulse: message 3, a BloodPressureResult</li>
 * <li>0x04 the monitor is ready to be asked for data: message 4</li>
 * <li>0x05 reset done: message 5</li>
 * </ul>
 * The members are the ones the measuring screens call.
 */
public class ContecBpDevice extends BluetoothMeasureDevice<BleClient> {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /** Payload length of each head the monitor sends, by head. */
    private static final int[] PAYLOAD = {-1, 1, 3, 4, 0, 0};

    private int version;

    public ContecBpDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BleClient(context, device);
        client.registerType(new BleUuids(SERVICE, NOTIFY), (byte) 0);
        client.registerType(new BleUuids(SERVICE, WRITE), (byte) 1);
        client.setDataParser(new Parser());
    }

    static final class Parser implements IDataParser {
        @Override
        public Msg parse(int type, ByteBuf buf) throws IllegalDataFormatException {
            int head = buf.readUnsignedByte();
            if (head >= PAYLOAD.length || PAYLOAD[head] < 0) {
                throw new IllegalDataFormatException("invalid head: " + head);
            }
            byte[] p = buf.readBytes(PAYLOAD[head]);
            int sum = head;
            for (byte b : p) {
                sum += b & 0xff;
            }
            if ((byte) sum != buf.readByte()) {
                throw new IllegalDataFormatException("check sum error");
            }
            switch (head) {
                case 1:
                    return new Msg(1, p[0] == 1);
                case 2:
                    return new Msg(2, new StorageSize(p[0] & 0xff, (p[1] & 0xff) << 8 | p[2] & 0xff));
                case 3:
                    return new Msg(3, new BloodPressureResult((p[0] & 0xff) << 8 | p[1] & 0xff, p[2] & 0xff, p[3] & 0xff,
                            System.currentTimeMillis()));
                default:
                    return new Msg(head);
            }
        }
    }

    private void send(int... command) {
        byte[] bytes = new byte[command.length + 1];
        bytes[0] = 1;
        for (int i = 0; i < command.length; i++) {
            bytes[i + 1] = (byte) command[i];
        }
        try {
            write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(IMsgDispatcher dispatcher) {
        setMsgDispatcher(dispatcher);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void shakeHand() {
        send(0x81);
    }

    public void requestSetTime() {
        send(0x82);
    }

    public void setTime() {
        Calendar c = Calendar.getInstance();
        send(0x83, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public void readBpData(int user) {
        send(0x84, user);
    }

    public void deleteBpData(int user) {
        send(0x85, user);
    }

    public void requestData() {
        send(0x86);
    }

    public void readStoredData() {
        send(0x87);
    }

    public void startMeasure() {
        send(0x88);
    }

    public void acknowledgeResult() {
        send(0x89);
    }

    public void retryRead() {
        send(0x8A);
    }

    public void reset() {
        send(0x8B);
    }

    @Override
    public void startMeasuring() {
        startMeasure();
    }

    @Override
    public void stopMeasuring() {
    }
}
