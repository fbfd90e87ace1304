package com.brivitec.health.android.device.zhenhai.htd8808e;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brivitec.health.android.device.BluetoothMeasureDevice;
import com.brivitec.health.android.device.DeviceType;
import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;

/**
 * The HTD8808E infrared thermometer over BLE: it notifies on ffe1 of service ffe0 once a reading
 * is taken (msg 1 with a BodyTemp, or msg 0 with an Error); it takes no commands.
 */
public class HeTaiDaBodyTempDevice extends BluetoothMeasureDevice<BleClient> {
    public static final int MSG_ERROR = 0;
    public static final int MSG_TEMPERATURE = 1;

    private final BleUuids uuids = new BleUuids("0000ffe0-0000-1000-8000-00805f9b34fb",
            "0000ffe1-0000-1000-8000-00805f9b34fb");

    public HeTaiDaBodyTempDevice(Context context, BluetoothDevice device) {
        super(context, device);
        setDeviceType(DeviceType.HETAIDA_BODY_TEMP);
        client = new BleClient(context, device);
        client.setDataParser(new DataParser());
        client.addPendingNotification(uuids, BleClient.ABILITY_ENABLE_NOTIFY);
        client.registerType(uuids, (byte) 0);
    }

    /** The reading is taken on the device itself. */
    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }
}
