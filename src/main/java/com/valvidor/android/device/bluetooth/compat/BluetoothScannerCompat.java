/*
 * Combines a classic Bluetooth scanner and a BLE scanner behind one IBluetoothScanner. It builds
 * only the scanners that the scan type bits request and that the device and API level allow. Every
 * control call goes first to the classic scanner and then to the BLE one, skipping any that was
 * not built, so the pair starts, stops, filters and cleans up together. The scan timeout is kept
 * here as well as pushed to both scanners, and logging goes through BluetoothLogUtil with this
 * object as the source.
 */
package com.valvidor.android.device.bluetooth.compat;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.bluetooth.IBluetoothScanner;
import com.valvidor.android.device.bluetooth.ScanType;
import com.valvidor.android.device.bluetooth.ble.BleScanner;
import com.valvidor.android.device.bluetooth.ble2.Ble2Scanner;
import com.valvidor.android.device.bluetooth.classic.BluetoothScanner;
import com.valvidor.android.device.dispatcher.IMsgDispatcher;

public class BluetoothScannerCompat implements IBluetoothScanner {
    /**
     * Either scanner may stay null for the whole life of the object; every method checks before
     * forwarding, so with neither built all calls do nothing and isScanning returns false.
     */
    private IBluetoothScanner classicScanner, bleScanner;
    /**
     * Last value passed to setScanTimeout, 0 until then; getScanTimeout reads it back even when no
     * scanner exists.
     */
    private long timeout;

    public BluetoothScannerCompat(Context context, @ScanType int scanType) {
        // bit 1: classic scan, bit 2: BLE scan
        if ((scanType & 1) != 0) {
            classicScanner = new BluetoothScanner(context);
        }
        if ((scanType & 2) != 0) {
            PackageManager pm = context.getPackageManager();
            // BLE is added only on hardware that reports the LE feature, and below API 18 no BLE
            // scanner is built even then. Example: scanType 3 on API 19 gives the classic scanner
            // plus BleScanner, and on API 21 the classic scanner plus Ble2Scanner.
            if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bleScanner = new Ble2Scanner(context);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bleScanner = new BleScanner(context);
                }
            }
        }
    }

    @Override
    public void scanWithFilter(@Nullable IFilter filter) {
        if (classicScanner != null) {
            classicScanner.scanWithFilter(filter);
        }

        if (bleScanner != null) {
            bleScanner.scanWithFilter(filter);
        }
    }

    @Override
    public void stopScan() {
        if (classicScanner != null) {
            classicScanner.stopScan();
        }

        if (bleScanner != null) {
            bleScanner.stopScan();
        }
    }

    @Override
    public void cleanup() {
        if (classicScanner != null) {
            classicScanner.cleanup();
        }

        if (bleScanner != null) {
            bleScanner.cleanup();
        }
    }

    @Override
    public void setMsgDispatcher(@Nullable IMsgDispatcher msgDispatcher) {
        if (classicScanner != null) {
            classicScanner.setMsgDispatcher(msgDispatcher);
        }

        if (bleScanner != null) {
            bleScanner.setMsgDispatcher(msgDispatcher);
        }
    }

    @Override
    public void startScan() {
        if (classicScanner != null) {
            classicScanner.startScan();
        }

        if (bleScanner != null) {
            bleScanner.startScan();
        }
    }

    @Override
    public long getScanTimeout() {
        return timeout;
    }

    @Override
    public boolean isScanning() {
        // True if at least one built scanner reports scanning, so the composite counts as running
        // until both have stopped.
        return (classicScanner != null &&
                classicScanner.isScanning()) ||
                (bleScanner != null &&
                        bleScanner.isScanning());
    }

    @Override
    public void setScanTimeout(long timeout) {
        this.timeout = timeout;
        if (classicScanner != null) {
            classicScanner.setScanTimeout(timeout);
        }

        if (bleScanner != null) {
            bleScanner.setScanTimeout(timeout);
        }
    }

    @Override
    public BluetoothDevice getDevice() {
        return BluetoothLogUtil.getDevice(this);
    }

    @Override
    public void logError(Throwable ex, String msgFormat, Object... args) {
        BluetoothLogUtil.error(this, ex, msgFormat, args);
    }

    @Override
    public void logInfo(String msgFormat, Object... args) {
        BluetoothLogUtil.debug(this, msgFormat, args);
    }

    @Override
    public void logValues(Object... args) {
        BluetoothLogUtil.trace(this, args);
    }

    @Override
    public void logLevel(int level, Object... args) {
        BluetoothLogUtil.print(this, level, args);
    }
}
