/*
 * Wraps a BLE measuring device as a BluetoothMeasureDevice. The constructor creates the BleClient
 * for the given device and attaches this package's DataParser to turn received bytes into Msg
 * objects. It sets little-endian order for multi-byte reads, then queues notification for the
 * uuids pair, which it also registers under type 0.
 */
package com.brivitec.health.android.device.benecheck;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

import java.nio.ByteOrder;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BeneCheckDevice extends BluetoothMeasureDevice<BleClient> {

    /**
     * These are the values that Data.getValue compares Data.type against. DataParser.parseData
     * stores 1 to 4 in Data.type, and TYPE_BATTERY has no case in getValue.
     */
    public static final int TYPE_BATTERY = 0;

    public static final int TYPE_ERROR = 1;

    public static final int TYPE_HEART = 2;

    public static final int TYPE_TEMP_DATA = 3;

    public static final int TYPE_SPO2 = 4;

    private final BleUuids uuids;

    public BeneCheckDevice(Context context, BluetoothDevice btDev) {
        super(context, btDev);

        uuids = new BleUuids("00001000-0000-1000-8000-00805F9B34FB", "00001002-0000-1000-8000-00805F9B34FB");

        client = new BleClient(context, btDev);
        client.setDataParser(new DataParser());
        // This order governs how DataParser's readInt and readShort assemble the header word and
        // the type and length fields.
        client.setByteOrder(ByteOrder.LITTLE_ENDIAN);

        client.addPendingNotification(uuids, 0);
        client.registerType(uuids, (byte) 0);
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
