/*
 * Holds an optional list of service UUIDs for BLE scanning. BleScanner passes these UUIDs to
 * startLeScan, and accept lets every result through, so the UUIDs do all the filtering.
 */
package com.valvidor.android.device.bluetooth.ble;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.IBluetoothScanner;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.engine.ICleanup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@Deprecated
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleFilter implements ICleanup, IBluetoothScanner.IFilter {
    /**
     * Null means no UUID restriction. It stays null until addUuid runs or the constructor receives
     * at least one UUID.
     */
    protected List<UUID> uuids;

    public BleFilter() {}

    @Override
    public void cleanup() {
        // After cleanup the filter imposes no UUID restriction until a UUID is added again.
        if (null != uuids) {
            uuids.clear();
            uuids = null;
        }
    }

    public void addUuid(UUID uuid) {
        if (null == uuids) {
            uuids = new ArrayList<>();
        }

        uuids.add(uuid);
    }

    public void removeUuid(UUID uuid) {
        if (null != uuids) {
            uuids.remove(uuid);
        }
    }

    public BleFilter(UUID... uuids) {
        if (null != uuids && uuids.length > 0) {
            this.uuids = new ArrayList<>();
            this.uuids.addAll(Arrays.asList(uuids));
        }
    }

    @Override
    public boolean accept(ScanResultCompat scannedResultCompat) {
        return true;
    }
}
