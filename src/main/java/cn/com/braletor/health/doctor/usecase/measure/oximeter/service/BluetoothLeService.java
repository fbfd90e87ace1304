package cn.com.braletor.health.doctor.usecase.measure.oximeter.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The GATT link to a KRK BLE device. Connection changes are broadcast with the
 * "com.example.bluetooth.le.*" actions the measuring pages listen for; bytes the device notifies
 * are queued for read(), and write() sends to the write characteristic.
 */
public class BluetoothLeService {

    public static final String ACTION_GATT_CONNECTING = "com.example.bluetooth.le.ACTION_GATT_CONNECTING";
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTING = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTING";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_NOTIFICATION_SUCCESS = "com.example.bluetooth.le.notification.success";

    public static final UUID WRITE_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final LinkedBlockingQueue<Byte> received = new LinkedBlockingQueue<>();
    private BluetoothGatt gatt;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = findCharacteristic(NOTIFY_UUID);
            if (notify == null) return;
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                broadcast(ACTION_NOTIFICATION_SUCCESS);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_NOTIFICATION_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null) return;
            for (byte b : value) received.offer(b);
        }
    };

    public BluetoothLeService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
    }

    public boolean connect(BluetoothAdapter adapter, String address) {
        if (adapter == null || address == null) return false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        close();
        received.clear();
        broadcast(ACTION_GATT_CONNECTING);
        gatt = device.connectGatt(context, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            broadcast(ACTION_GATT_DISCONNECTING);
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        if (gatt == null) return null;
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (gatt == null || characteristic == null) return false;
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    /** The next byte the device sent (0 to 255), waiting up to 100 ms; -1 when none came. */
    public int read() {
        try {
            Byte b = received.poll(100, TimeUnit.MILLISECONDS);
            return b == null ? -1 : b & 0xff;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Sends buffer to the write characteristic; the count sent, 0 when it can't be. */
    public int write(byte[] buffer) {
        return writeCharacteristic(findCharacteristic(WRITE_UUID), buffer) ? buffer.length : 0;
    }
}
