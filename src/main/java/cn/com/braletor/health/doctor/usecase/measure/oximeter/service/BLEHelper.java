/*
 * Thin wrapper over a BluetoothLeService that may be null. Without a service, readData and write
 * return 0, and disconnect and sendData do nothing. Otherwise each call passes straight through to
 * the service.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter.service;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;

/**
 * BLE连接通道
 *
 */
public class BLEHelper {
    private BluetoothLeService service;

    public BLEHelper(BluetoothLeService service) {
        this.service = service;
    }

    public int readData() throws IOException {
        if (null != service) {
            return service.read();
        }
        return 0;
    }

    public void disconnect() {
        if (null != service) {
            service.disconnect();
        }
    }

    public int write(byte[] buffer) throws IOException {
        if (null != service) {
            return service.write(buffer);
        }
        return 0;
    }

    /**
     * 写指令到特征
     */
    public void sendData(byte[] data) {
        // Serializes calls through this helper so one call's characteristic lookup and write are
        // not interleaved with another's.
        synchronized (this) {
            if (service != null) {
                // The characteristic is looked up again on every call. If the service has none for
                // WRITE_UUID, the data is dropped without error.
                BluetoothGattCharacteristic mChara = service
                        .findCharacteristic(BluetoothLeService.WRITE_UUID);
                if (mChara != null) {
                    service.writeCharacteristic(mChara, data);
                }
            }
        }
    }

}
