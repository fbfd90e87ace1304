/*
 * Drives a Bluetooth LE measuring device by sending framed command packets and decoding the frames
 * it notifies back. The constructor builds a BleClient and installs a parser that decodes every
 * incoming payload as a DataPacket, then emits a Msg carrying the packet's command byte and
 * decoded body. Each request method builds a DataPacket from a command constant and a body bean
 * and passes it to send, which wraps it before handing it to the superclass. Replies do not come
 * back as return values; they arrive later through the parser as separate messages.
 */
package com.brivitec.health.android.device.sino;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.SerializableUtil;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.sino.beans.CheckCon;
import com.brivitec.health.android.device.sino.beans.ClearData;
import com.brivitec.health.android.device.sino.beans.Data;
import com.brivitec.health.android.device.sino.beans.DataPacket;
import com.brivitec.health.android.device.sino.beans.DeviceId;
import com.brivitec.health.android.device.sino.beans.HistoryData;
import com.brivitec.health.android.device.sino.beans.SyncTime;

import java.io.IOException;

@RequiresApi(api = 18)
public class SinoMultiDevice extends BluetoothMeasureDevice<BleClient> {
    /**
     * 判断连接
     */
    public static final int TYPE_CHECK_CON = 1;
    /**
     * 获取历史数据
     */
    public static final int TYPE_HISTORY = 2;
    /**
     * 设置时间
     */
    public static final int TYPE_SYNC_TIME = 3;
    /**
     * 获取设备 ID
     */
    public static final int TYPE_DEVICE_ID = 4;
    /**
     * 清除历史数据
     */
    public static final int TYPE_CLEAR = 5;
    public static final int TYPE_MEASURE_RESULT = 6;
    public static final int TYPE_SEVEN = 7;
    /**
     * 测量结果
     */
    public static final int TYPE_EIGHT = 8;

    /**
     * The same service and characteristic UUID pair is used for both the notification and the type
     * registration in the constructor.
     */
    private final BleUuids bleUuids = new BleUuids("0000ffb0-0000-1000-8000-00805f9b34fb",
            "0000ffb2-0000-1000-8000-00805f9b34fb");

    public SinoMultiDevice(Context context, BluetoothDevice device) {
        super(context, device);
        client = new BleClient(context, device);
        // The type argument is ignored, so every payload goes through DataPacket.readFrom, which
        // throws IllegalDataFormatException on a wrong header or checksum; for commands without a
        // body class the Msg carries null data.
        client.setDataParser((type, payload) -> {
            DataPacket packet = new DataPacket();
            packet.readFrom(payload);
            return new Msg(packet.getCmd(), packet.getData());
        });
        client.addPendingNotification(bleUuids, 0);
        client.registerType(bleUuids, (byte) 0);
    }

    @Override
    public void send(ISerializable msg) {
        try {
            // Every outgoing message is wrapped by SerializableUtil with a leading 0. Packing errors are
            // only logged, the message is dropped, and the caller is not told.
            super.send(SerializableUtil.wrap((byte) 0, msg));
        } catch (IOException | IllegalDataFormatException e) {
            Timber.error(e, null);
        }
    }

    @Override
    public void startMeasuring() {

        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    /**
     * 判断连接
     */
    public void sendCheckCon() {
        // CheckCon writes the same four bytes on every request; the reply decodes into a CheckCon
        // holding the device id and the device time.
        send(new DataPacket(TYPE_CHECK_CON, new CheckCon()));
    }

    /**
     * 清除所有历史数据
     */
    public void clearAllData() {
        // 255 is written as the two-byte type 0x00FF, which ClearData's field note gives as the
        // clear-all selector.
        send(new DataPacket(TYPE_CLEAR, new ClearData(255)));
    }

    public void clearType1Data() {
        // The clear and history methods differ only in the type code they pass: Data.UNIT_A,
        // UNIT_B, UNIT_C and UNIT_D are 1, 2, 5 and 6, and the method names follow those numbers.
        send(new DataPacket(TYPE_CLEAR, new ClearData(Data.UNIT_A)));
    }

    public void clearType2Data() {
        send(new DataPacket(TYPE_CLEAR, new ClearData(Data.UNIT_B)));
    }


    public void clearType5Data() {
        send(new DataPacket(TYPE_CLEAR, new ClearData(Data.UNIT_C)));
    }

    public void clearType6Data() {
        send(new DataPacket(TYPE_CLEAR, new ClearData(Data.UNIT_D)));
    }

    public void requestDeviceId() {
        send(new DataPacket(TYPE_DEVICE_ID, new DeviceId()));
    }

    public void requestHistoryType1() {
        // A history reply may span several packets, each decoded as a HistoryData carrying
        // pkgCount and curPkgIndex, so a caller has to collect them.
        send(new DataPacket(TYPE_HISTORY, new HistoryData(Data.UNIT_A)));
    }

    public void requestHistoryType2() {
        send(new DataPacket(TYPE_HISTORY, new HistoryData(Data.UNIT_B)));
    }

    public void requestHistoryType5() {
        send(new DataPacket(TYPE_HISTORY, new HistoryData(Data.UNIT_C)));
    }

    public void requestHistoryType6() {
        send(new DataPacket(TYPE_HISTORY, new HistoryData(Data.UNIT_D)));
    }

    public void sendSyncTime() {
        // SyncTime reads the phone clock each time it is serialized, so the time sent is the local
        // time at the moment of sending.
        send(new DataPacket(TYPE_SYNC_TIME, new SyncTime()));
    }

    public void sendHeartbeat() {
        // With a null body the frame holds only the device code and command byte 6, giving a
        // length byte of 4.
        send(new DataPacket(TYPE_MEASURE_RESULT, null));
    }
}
