/*
 * Talks to a urine analyser over BLE through a plain BleClient whose parser is the urine
 * DataParser, and registers one UUID pair for notifications and under type 0. isActive,
 * startMeasuring and stopMeasuring all throw UnsupportedOperationException.
 */
package com.brivitec.health.android.device.aikang.urine;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.ble.BleClient;
import com.valvidor.android.device.bluetooth.ble.BleUuids;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AiKangUrineDevice extends BluetoothMeasureDevice<BleClient> {

    /**
     * Msg type that DataParser gives to every parsed urine report.
     */
    public static final int dataType = 0x00;

    private final BleUuids uuids = new BleUuids(
            "C14D2C0A-401F-B7A9-841F-E2E93B80F631",
            "81eb77bd-89b8-4494-8a09-7f83d986ddc7"
    );
    public AiKangUrineDevice(Context context, BluetoothDevice device) {
        super(context, device);
        // Unlike the glucose device, no subclass is needed because nothing is sent back in answer
        // to incoming reports.
        client = new BleClient(context, device);
        client.setDataParser(new DataParser());
        client.addPendingNotification(uuids, 0);
        client.registerType(uuids, (byte) 0);

    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void startMeasuring() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stopMeasuring() {
        throw new UnsupportedOperationException();
    }
}
