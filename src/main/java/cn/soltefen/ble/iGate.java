package cn.soltefen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Host side of the iGate BLE link: scans for peripherals that offer the service, keeps one
 * {@link iGateDevice} per address and reports everything to the user by address.
 */
public class iGate implements iGateDeviceCallBacks {
    private final Context context;
    private final UUID serviceUuid;
    private final iGateCallBacks callbacks;
    private final boolean bondRequired;
    private final Map<String, iGateDevice> devices = new HashMap<>();
    private iGateCallBacks.iGateHostState state = iGateCallBacks.iGateHostState.iGateHostStateIdle;
    private ScanCallback scanCallback;

    private final BluetoothAdapter.LeScanCallback leScanCallback;

    public iGate(Context context, UUID serviceUuid, iGateCallBacks callbacks, boolean bondRequired) {
        this.context = context.getApplicationContext();
        this.serviceUuid = serviceUuid;
        this.callbacks = callbacks;
        this.bondRequired = bondRequired;
        leScanCallback = (device, rssi, scanRecord) -> callbacks.iGateDeviceFound(device.getAddress(), rssi, scanRecord);
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private void setState(iGateCallBacks.iGateHostState newState) {
        state = newState;
        callbacks.iGateHostDidUpdateState(newState);
    }

    public iGateCallBacks.iGateHostState getIGateState() {
        return state;
    }

    public void initialize(boolean enableAdapter) {
        initialize(enableAdapter, null);
    }

    /**
     * Reports the host state from the adapter: idle when Bluetooth is on, powered off otherwise
     * (and asks the adapter on when enableAdapter is set). A known address is connected at once.
     */
    public void initialize(boolean enableAdapter, String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            setState(iGateCallBacks.iGateHostState.iGateHostStateUnsupported);
        } else if (!adapter.isEnabled()) {
            if (enableAdapter) {
                adapter.enable();
            }
            setState(iGateCallBacks.iGateHostState.iGateHostStatePoweredOff);
        } else {
            setState(iGateCallBacks.iGateHostState.iGateHostStateIdle);
            if (address != null) {
                iGateDeviceConnect(address);
            }
        }
    }

    public boolean enableBluetoothAdapter() {
        return adapter() != null && adapter().enable();
    }

    public void startScanning(boolean reportDuplicates) {
        startScanning(reportDuplicates, false);
    }

    /**
     * Scans for the service; legacy uses the pre-Lollipop LE scan. Duplicates of one address are
     * reported again only with reportDuplicates (the platform scan reports each advertisement).
     */
    public void startScanning(boolean reportDuplicates, boolean legacy) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled() || state == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
            return;
        }
        if (legacy || adapter.getBluetoothLeScanner() == null) {
            adapter.startLeScan(new UUID[]{serviceUuid}, leScanCallback);
        } else {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    callbacks.iGateDeviceFound(result.getDevice().getAddress(), result.getRssi(),
                            result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                }
            };
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
            ScanSettings settings = new ScanSettings.Builder()
                    .setCallbackType(reportDuplicates ? ScanSettings.CALLBACK_TYPE_ALL_MATCHES
                            : ScanSettings.CALLBACK_TYPE_FIRST_MATCH).build();
            adapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter), settings, scanCallback);
        }
        setState(iGateCallBacks.iGateHostState.iGateHostStateSearching);
    }

    public void stopScanning() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
            if (scanCallback != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
        scanCallback = null;
        if (state == iGateCallBacks.iGateHostState.iGateHostStateSearching) {
            setState(iGateCallBacks.iGateHostState.iGateHostStateIdle);
        }
    }

    private iGateDevice device(String address) {
        iGateDevice device = devices.get(address);
        if (device == null && adapter() != null) {
            device = new iGateDevice(context, serviceUuid, adapter().getRemoteDevice(address), true, this, bondRequired);
            devices.put(address, device);
        }
        return device;
    }

    public boolean iGateDeviceConnect(String address) {
        iGateDevice device = device(address);
        return device != null && device.connect();
    }

    public void iGateDeviceDisconnect(String address) {
        iGateDevice device = devices.get(address);
        if (device != null) {
            device.disconnect();
        }
    }

    public void iGateDeviceBondService(String address) {
        iGateDevice device = devices.get(address);
        if (device != null) {
            device.bondService();
        }
    }

    public void iGateDeviceBondServiceContinue(String address) {
        devices.get(address).continueBonding();
    }

    public void iGateDeviceSetPairState(String address, boolean paired) {
        iGateDevice device = devices.get(address);
        if (device != null) {
            device.setPairState(paired);
        }
    }

    public String iGateDeviceGetName(String address) {
        iGateDevice device = devices.get(address);
        return device == null ? null : device.getName();
    }

    @Override
    public void deviceConnected(BluetoothDevice device) {
        callbacks.iGateDeviceConnected(device.getAddress());
    }

    @Override
    public void deviceDisconnected(BluetoothDevice device) {
        callbacks.iGateDeviceDisConnected(device.getAddress());
    }

    @Override
    public void deviceLinkLossAlertLevelReport(BluetoothDevice device, byte level) {
        callbacks.iGateDeviceLinkLossAlertLevelReport(device.getAddress(), level);
    }

    @Override
    public void deviceReceivedCtr(BluetoothDevice device, byte[] data) {
        callbacks.iGateDeviceReceivedCtr(device, data);
    }

    @Override
    public void deviceReceivedData(BluetoothDevice device, byte[] data) {
        callbacks.iGateDeviceReceivedData(device.getAddress(), data);
    }

    @Override
    public void deviceRssiReport(BluetoothDevice device, int rssi) {
        callbacks.iGateDeviceUpdateRssi(device.getAddress(), rssi);
    }

    @Override
    public void deviceServiceBond(BluetoothDevice device) {
        callbacks.iGateDeviceServiceBonded(device.getAddress());
    }

    @Override
    public void deviceServiceBonding(BluetoothDevice device) {
        callbacks.iGateDeviceServiceBonding(device.getAddress());
    }

    @Override
    public void deviceTxPowerReport(BluetoothDevice device, byte level) {
        callbacks.iGateDeviceTxPowerReport(device.getAddress(), level);
    }
}
