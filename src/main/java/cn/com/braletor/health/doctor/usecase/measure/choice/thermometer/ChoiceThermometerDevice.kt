/*
 * Wires a BLE thermometer into the measuring framework. The constructor builds the client,
 * attaches the text parser and registers a single service and characteristic pair. Start and stop
 * do nothing, so readings arrive only through the client's parser.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.thermometer

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

class ChoiceThermometerDevice(context: Context, device: BluetoothDevice) : BluetoothMeasureDevice<BleClient>(context, device) {

    companion object {
        /**
         * Both codes also serve as the Msg type codes the parser emits and the handler dispatches
         * on: ENABLED carries a reading, DISABLED signals an error.
         */
        const val NOTIFY_ENABLED = 0x01
        const val NOTIFY_DISABLED = 0x00
        private const val SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        private const val CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
    }

    init {
        client = BleClient(context, device)
        client.setDataParser(ChoiceThermometerDataParser())
        val uuids = BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID)
        client.registerType(uuids, NOTIFY_ENABLED.toByte())
        client.addPendingNotification(uuids, NOTIFY_DISABLED)
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {
    }

}
