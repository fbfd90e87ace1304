/*
 * Connects to a BLE thermometer. The constructor builds the BleClient and attaches a DataParser
 * that turns incoming bytes into readings. It then registers one service and characteristic pair
 * for those readings.
 */
package cn.com.braletor.health.doctor.usecase.measure.alicn

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice
import java.util.UUID

class AlicnBodyTemDevice(context: Context, bluetoothDevice: BluetoothDevice) :
    BluetoothMeasureDevice<BleClient>(context, bluetoothDevice) {

    companion object {
        private val serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        private val characteristicUuid = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")
    }

    init {
        client = BleClient(context, bluetoothDevice)
        client.setDataParser(DataParser())

        // The same UUID pair and type number 0 are used for both registering and the pending
        // notification. DataParser ignores that number, so every packet from this characteristic
        // gets the same check.
        client.registerType(BleUuids(serviceUuid, characteristicUuid), 0)
        client.addPendingNotification(BleUuids(serviceUuid, characteristicUuid), 0)
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {

    }
}
