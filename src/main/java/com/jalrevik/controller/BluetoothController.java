/*
 * Singleton that drives the Bluetooth adapter and one GATT connection, and posts every event to a
 * Handler as a Message. The what codes are 2 for a scanned device, 3 for connected (a Bundle with
 * address and name), 4 for received data as a string and 5 for disconnected. Callers obtain the
 * instance with getInstance(Application), call initBLE or isSupportBLE to fetch the adapter, set
 * the handler, then scan and connect. After connection the callback starts service discovery, and
 * findService picks the wanted characteristic and turns on notifications so that incoming data
 * arrives. The static gatt and characteristic fields are the shared connection state that write
 * relies on.
 */
package com.jalrevik.controller;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrevik.bean.BluetoothDeviceBean;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.ConvertUtils;

import java.util.List;
import java.util.UUID;

public class BluetoothController {
    /**
     * Static, so the connection is shared across the class; both fields are set to null together
     * whenever the connection is torn down.
     */
    static BluetoothGatt bleGatt;
    static BluetoothGattCharacteristic bleGattCharacteristic;
    private static BluetoothController instance;
    private BluetoothAdapter bleAdapter;
    private Application application=null;
    private final static String TAG = BluetoothController.class.getSimpleName();
    private Handler serviceHandler;
    /**
     * Devices with a null or empty name are dropped, and each remaining result is posted as what 2
     * with the BluetoothDevice as obj; the same device can be reported many times during one scan.
     */
    BluetoothAdapter.LeScanCallback bLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            if (deviceName == null) {
                return;
            }
            if (serviceHandler != null&&!deviceName.isEmpty()) {
                Message scanMsg = new Message();
                scanMsg.what = 2;
                scanMsg.obj = device;
                serviceHandler.sendMessage(scanMsg);
            }
        }
    };

    /**
     * Recorded by connect and reported in the connected message, so they always describe the
     * device most recently passed to connect.
     */
    private String deviceAddress;
    private String deviceName;
    public BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            byte[] receiveData = characteristic.getValue();
            if (serviceHandler != null) {
                Message msg = new Message();
                msg.what = 4;
                // The raw bytes go through byteToHexString and then toStringHex before being
                // posted as what 4.
                msg.obj = ConvertUtils.getInstance().toStringHex(ConvertUtils.getInstance().byteToHexString(receiveData));
                serviceHandler.sendMessage(msg);
                BreathHomeLog.i(TAG, TAG + " receive Msg:" + ConvertUtils.getInstance().toStringHex(ConvertUtils.getInstance().byteToHexString(receiveData)));
            } else {
                BreathHomeLog.i(TAG, "ServiceHandler is null!");
            }

        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                gatt.disconnect();
                // Only the current connection clears the shared fields, so a late disconnect from
                // an older gatt replaced in connect does not erase the new one.
                if (gatt == bleGatt) {
                    bleGatt = null;
                    bleGattCharacteristic = null;
                }
                // serviceHandler is used here without a check, so it must be set before any
                // connection is made.
                serviceHandler.sendEmptyMessage(5);
                BreathHomeLog.i(TAG, "BLE state changes! Disconnect or can't connect");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message connectedMsg = new Message();
                connectedMsg.what = 3;
                Bundle connectDeviceData = new Bundle();
                connectDeviceData.putString("address", deviceAddress);
                connectDeviceData.putString("name", deviceName);
                connectedMsg.obj = connectDeviceData;
                serviceHandler.sendMessage(connectedMsg);
                // Discovery starts after the connected message, so notifications, and therefore
                // what 4 messages, only begin once findService has run.
                gatt.discoverServices();
                BreathHomeLog.i(TAG, "BLE state changes! Connect successful!");
            } else {
                // Any other state closes this gatt but leaves the static fields untouched.
                gatt.disconnect();
                gatt.close();
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            List<BluetoothGattService> gattServices = gatt.getServices();
            findService(gattServices);

        }

        // Read and write results are ignored, so the boolean returned by write only reports
        // whether the request was started.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

        }

    };


    private BluetoothController() {
    }

    /**
     * When this creates the instance, application stays null and initBLE or connect would then
     * fail, so getInstance(Application) must be called first.
     */
    public static BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    /**
     * If an instance already exists, the given application is ignored.
     */
    public static BluetoothController getInstance(Application application){
        if (instance == null) {
            instance = new BluetoothController(application);
        }
        return instance;
    }

    private BluetoothController(Application application){
        this.application=application;
    }
    public void connect(BluetoothDeviceBean device) {
        // bleAdapter must already be set by initBLE or isSupportBLE, or this line throws.
        bleAdapter.enable();
        deviceAddress = device.getAddress();
        deviceName = device.getName();
        BluetoothDevice bleDevice = bleAdapter.getRemoteDevice(device.getAddress());
        if (bleGatt != null) {
            bleGatt.close();
            bleGatt.disconnect();
            bleGatt = null;
            try {
                Thread thread = new Thread();
                // sleep is the static Thread.sleep, so the calling thread itself pauses one second
                // between closing the old gatt and opening the new one.
                thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // autoConnect is false, so this makes one direct connection attempt, and its results
        // arrive on bleGattCallback.
        bleGatt = bleDevice.connectGatt(application, false,
                bleGattCallback);
    }

    public void findService(List<BluetoothGattService> gattServices) {

        // A connection that exposes no services is dropped and reported through the listener
        // instead of the handler.
        if (gattServices.size() == 0) {
            stopConnectBLe();
            if (null != onGattNoneListener) {
                onGattNoneListener.onGattNone();
            }
            return;
        }
        // Only the first matching service is examined, and within it the first matching
        // characteristic; the outer loop stops after that service whether or not a characteristic
        // was found.
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            if (uuid.equalsIgnoreCase("0000ffe0-0000-1000-8000-00805f9b34fb")) {
                List<BluetoothGattCharacteristic> gattCharacteristic = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic chara : gattCharacteristic) {
                    if (chara.getUuid().toString().equalsIgnoreCase("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                        bleGattCharacteristic = chara;
                        break;
                    }
                }
                break;
            }

        }
        // With no matching characteristic, notifications are never enabled and write keeps
        // returning false.
        if (bleGattCharacteristic == null || bleGatt == null) {
            return;
        }
        // Notifications need both the local flag and the descriptor write; without the write, the
        // peripheral never sends values and onCharacteristicChanged never fires.
        bleGatt.setCharacteristicNotification(bleGattCharacteristic, true);
        BluetoothGattDescriptor descriptor = bleGattCharacteristic.getDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bleGatt.writeDescriptor(descriptor);
        }

    }

    /**
     * isSupportBLE runs the same checks and also assigns bleAdapter, so either method prepares the
     * controller for the calls that use the adapter.
     */
    public boolean initBLE() {

        if (!application.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bleAdapter = bluetoothManager.getAdapter();

        if (bleAdapter == null) {
            return false;
        }
        return true;
    }

    public boolean isBleOpen() {
        // Throws if bleAdapter was never assigned by initBLE or isSupportBLE.
        return bleAdapter.isEnabled();

    }

    public boolean isSupportBLE() {
        if (!application.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bleAdapter = bluetoothManager.getAdapter();

        if (bleAdapter == null) {
            return false;
        }
        return true;
    }

    private onGattNoneListener onGattNoneListener;

    public void setOnGattNoneListener(BluetoothController.onGattNoneListener onGattNoneListener) {
        this.onGattNoneListener = onGattNoneListener;
    }

    public void setServiceHandler(Handler serviceHandler) {
        this.serviceHandler = serviceHandler;
    }

    public void startScanBLE() {
        // Results go to bLeScanCallback, and stopScanBLE must pass that same instance to stop the
        // scan.
        bleAdapter.startLeScan(bLeScanCallback);
    }

    public void stopBle() {
        // This turns off the whole adapter, not just the current connection.
        bleAdapter.disable();
    }

    public void stopConnectBLe() {
        if (bleGatt != null) {
            bleGatt.disconnect();
            bleGatt.close();
            // After the fields are cleared, both write methods return false until a new connection
            // finds the characteristic.
            bleGatt = null;
            bleGattCharacteristic = null;
        }
    }

    public void stopScanBLE() {
        bleAdapter.stopLeScan(bLeScanCallback);
    }

    /**
     * Returns false when there is no characteristic or gatt, or when the write throws; true means
     * only that the write request was started.
     */
    public boolean write(byte[] order) {

        if (bleGattCharacteristic == null) {
            return false;
        }

        if (bleGatt == null) {
            return false;
        }

        bleGattCharacteristic.setValue(order);

        try {
            boolean isReady = bleGatt.writeCharacteristic(bleGattCharacteristic);
            return isReady;
        } catch (Exception dr) {
            BreathHomeLog.d("DeadObjectException", Log.getStackTraceString(dr));
            return false;
        }
    }

    /**
     * Unlike the byte-array version, exceptions from writeCharacteristic are not caught here and
     * reach the caller.
     */
    public boolean write(String order) {
        if (bleGattCharacteristic == null) {
            return false;
        }
        if (bleGatt == null) {
            return false;
        }
        bleGattCharacteristic.setValue(order);
        boolean isReady = bleGatt.writeCharacteristic(bleGattCharacteristic);
        return isReady;
    }

    /**
     * Called from findService on the GATT callback when a connected device reports no services.
     */
    public interface onGattNoneListener{
        void onGattNone();
    }

}
