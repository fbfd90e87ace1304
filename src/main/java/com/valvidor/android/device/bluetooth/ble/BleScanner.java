/*
 * Runs a BLE scan through BluetoothAdapter.startLeScan and reports its progress as Msg values:
 * 2002 when scanning starts, 2001 for each accepted result, 2003 when it stops and 2004 when it
 * can't start. A BleFilter's service UUIDs narrow the scan itself, while the current filter's
 * accept decides which results are dispatched.
 */
package com.valvidor.android.device.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.AbstractBluetoothScanner;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.bluetooth.IBluetoothScanner;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.dispatcher.Msg;

import java.util.List;
import java.util.UUID;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner extends AbstractBluetoothScanner {

    private final BluetoothAdapter.LeScanCallback scanCallback=((device, rssi, scanRecord) -> {
        logValues("device", BluetoothLogUtil.describeDevice(device), "rssi", rssi, "scanRecord", scanRecord);
        ScanResultCompat result = new ScanResultCompat(device, rssi, scanRecord);

        // The filter field is read once into a local, so the null check and accept use the same
        // object.
        IBluetoothScanner.IFilter filter = this.filter;
        if (null == filter || filter.accept(result)) {
            dispatchMsg(new Msg(2001, result));
        }
    });

    public BleScanner(Context context) {
        super(context);
    }

    @Override
    public void onScanStart() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // A device without BLE gets a 2004 message carrying BleNotSupportException; when the
            // adapter refuses the scan, the 2004 message has no payload.
            dispatchMsg(new Msg(2004, new BleNotSupportException()));
            return;
        }

        boolean result;

        List<UUID> uuids = null;

        IBluetoothScanner.IFilter filter = this.filter;
        // Only a BleFilter carries UUIDs. Other filters, or a BleFilter with no UUIDs, scan every
        // device.
        if (filter instanceof BleFilter) {
            uuids = ((BleFilter) filter).uuids;
        }

        if (null == uuids) {
            result = getAdapter().startLeScan(scanCallback);
        } else {
            result = getAdapter().startLeScan(uuids.toArray(new UUID[0]), scanCallback);
        }

        if (result) {
            logValues();
            scanning = true;
            dispatchMsg(new Msg(2002));
            // The timeout is scheduled only after the scan is running, and onScanStop removes it.
            scheduleTimeout();
        } else {
            dispatchMsg(new Msg(2004));
        }
    }

    @Override
    public void onScanStop() {
        // Guarded by scanning, so a stop without a running scan sends no message.
        if (scanning) {
            logValues();
            removeTimeout();
            getAdapter().stopLeScan(scanCallback);
            scanning = false;
            dispatchMsg(new Msg(2003));
        }
    }
}
