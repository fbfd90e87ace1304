/*
 * Wraps a BLE client for the scale. The constructor builds the client, attaches DataParser,
 * registers the service and characteristic pair under type 1, and queues notification enabling for
 * that pair. Once the presenter connects, readings arrive as parsed messages.
 */
package cn.com.braletor.health.doctor.usecase.measure.furuikang

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

import java.util.UUID

class FuRuiKangBodyWeightDevice : BluetoothMeasureDevice<BleClient> {

    constructor(context: Context, device: BluetoothDevice) : super(context, device) {
        client = BleClient(context, device)
        client.setDataParser(DataParser())
        val uuids = BleUuids(serviceUuid, characteristicUuid)
        client.registerType(uuids, 1)
        client.addPendingNotification(uuids, 0)
    }

    companion object {
        /**
         * Both UUIDs sit in the companion object, so every instance subscribes to the same service
         * and characteristic.
         */
        val serviceUuid = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")
        val characteristicUuid = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")
        const val WEIGHT_DEVICE_TYPE = 1
    }

    override fun startMeasuring() {
        TODO("Not yet implemented")
    }

    override fun stopMeasuring() {
        TODO("Not yet implemented")
    }
}
