package cn.com.braletor.health.doctor.usecase.measure.oximeter.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Scans for and connects to one KRK BLE device. The link of the last connect is shared through
 * bleHelper, where the device engines read and write.
 */
public class BLEManager {

    public static BLEHelper bleHelper;

    private final BluetoothAdapter adapter;
    protected BluetoothLeService bluetoothLeService;
    private boolean scanning;

    public BLEManager(Context context, BluetoothAdapter adapter) {
        this.adapter = adapter;
        bluetoothLeService = new BluetoothLeService(context);
    }

    /** The connection broadcasts of BluetoothLeService. */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTING);
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTING);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_NOTIFICATION_SUCCESS);
        return filter;
    }

    /** Where scan results go; none by default. */
    protected BluetoothAdapter.LeScanCallback getLeScanCallback() {
        return null;
    }

    public void setScanning(boolean enable) {
        BluetoothAdapter.LeScanCallback callback = getLeScanCallback();
        if (adapter == null || callback == null || enable == scanning) return;
        scanning = enable;
        if (enable) {
            adapter.startLeScan(callback);
        } else {
            adapter.stopLeScan(callback);
        }
    }

    public void connect(String address) {
        setScanning(false);
        if (bluetoothLeService.connect(adapter, address)) {
            bleHelper = new BLEHelper(bluetoothLeService);
        }
    }

    public void disconnect() {
        bluetoothLeService.disconnect();
    }

    public void close() {
        bluetoothLeService.close();
        bleHelper = null;
    }
}
