/*
 * Implements the client interface for Bluetooth Low Energy on top of BLEManager, with
 * BluetoothDevice as the device type and byte arrays as data. A private BLEManager subclass
 * supplies this class's scan callback and writes a characteristic found by its UUID string.
 * startScan and connect register a GATT broadcast receiver with the context, and stopScan or
 * destroy unregisters it. A flag records whether the receiver is registered. Scan results reach
 * the scan listener only if they pass the filters.
 */
package cn.com.braletor.health.doctor.usecase.measure.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.usecase.measure.bluetooth.BlueboothClient;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.Filter;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnBlueboothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnConnectBluetoothListener;
import cn.com.braletor.health.doctor.usecase.measure.bluetooth.OnScanBluetoothListener;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.service.BLEManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BlueboothBleClient implements BlueboothClient<BluetoothDevice, byte[]> {
    /**
     * Non-static so getLeScanCallback can hand BLEManager the enclosing client's callback; the
     * constructor uses the default adapter.
     */
    private final class ExternalBlueboothBleClient extends BLEManager {
        public ExternalBlueboothBleClient(Context context) {
            super(context, BluetoothAdapter.getDefaultAdapter());
        }

        @Override
        protected BluetoothAdapter.LeScanCallback getLeScanCallback() {
            return leScanCallback;
        }

        /**
         * Does nothing if the service is not bound yet or no characteristic matches the UUID;
         * UUID.fromString throws IllegalArgumentException on a malformed string.
         */
        public void writeData(byte[] value, String uuid) {
            if (this.bluetoothLeService == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = this.bluetoothLeService.findCharacteristic(UUID.fromString(uuid));
            if (null != characteristic) {
                this.bluetoothLeService.writeCharacteristic(characteristic, value);
            }
        }
    }

    private OnConnectBluetoothListener connectListener;
    private ExternalBlueboothBleClient bleManager;
    private Context context;
    /**
     * Filters are ORed: a device passes if any one filter accepts it, and an empty list passes
     * every device.
     */
    protected List<Filter> filters = new ArrayList();
    private OnScanBluetoothListener scanListener;
    /**
     * True from a register in startScan or connect until the next stopScan.
     */
    private boolean receiverRegistered;


    /**
     * 接收GATT连接状态广播，目前不做处理
     */
    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.example.bluetooth.le.ACTION_GATT_CONNECTING":
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTING":
                    break;
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                    break;
            }
        }
    };

    /**
     * 蓝牙扫描回调，把扫描到的蓝牙设备交给扫描监听器
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        /**
         *
         * @param device 扫描到的蓝牙设备
         * @param rssi 扫描到的蓝牙设备的信号强弱等级
         * @param scanRecord 扫描记录
         */
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // A device is dropped without notice when no scan listener is set or no filter accepts
            // it.
            if (scanListener != null && matchesFilters(device)) {
                scanListener.onDeviceFound(device);
            }
        }
    };

    public BlueboothBleClient(Context context) {
        bleManager = new ExternalBlueboothBleClient(context);
        this.context = context;
    }

    /**
     * Example: with F1 rejecting and F2 accepting, F1 and then F2 are asked and the result is
     * true; with no filters every device is accepted.
     */
    private boolean matchesFilters(BluetoothDevice device) {
        if (this.filters.isEmpty()) {
            return true;
        }

        for (Filter filter : this.filters) {
            if (filter.accept(device)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void stopScan() {
        bleManager.setScanning(false);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so it is called only after startScan or connect registered it.
        if (receiverRegistered) {
            context.unregisterReceiver(gattReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void disconnect() {
        bleManager.disconnect();
    }

    public void destroy() {
        // stopScan also unregisters the GATT receiver when it is registered.
        stopScan();
    }

    @Override
    public void write(byte[] value, String... uuids) {
        // Only the first UUID is used and any extra ones are ignored.
        if (null == uuids) {
            return;
        }
        bleManager.writeData(value, uuids[0]);
    }

    @Override
    public void startScan() {

        // Sets the flag that lets stopScan unregister the receiver later.
        context.registerReceiver(gattReceiver, BLEManager.createIntentFilter());
        receiverRegistered = true;

        bleManager.setScanning(true);
    }

    @Override
    public void setScanListener(OnScanBluetoothListener<BluetoothDevice> listener) {
        this.scanListener = listener;
    }

    /**
     * One listener fills both roles and replaces any scan or connect listener set before.
     */
    @Override
    public void setListener(OnBlueboothListener<BluetoothDevice, byte[]> listener) {
        this.scanListener = listener;
        this.connectListener = listener;
    }

    @Override
    public BlueboothClient<BluetoothDevice, byte[]> addFilter(Filter filter) {
        // The filters are read on every scan callback, so a filter added during a scan applies to
        // the devices found after it.
        this.filters.add(filter);
        return this;
    }

    @Override
    public void setConnectListener(OnConnectBluetoothListener<BluetoothDevice, byte[]> listener) {
        this.connectListener = listener;
    }

    @Override
    public void connect(String addr, String... args) {
        // Registers the same receiver as startScan and sets the flag, then passes only the address
        // to BLEManager.
        context.registerReceiver(this.gattReceiver, BLEManager.createIntentFilter());
        receiverRegistered = true;
        bleManager.connect(addr);
    }

    @Override
    public State getState() {
        return null;
    }

    @Override
    public void release() {

    }
}
