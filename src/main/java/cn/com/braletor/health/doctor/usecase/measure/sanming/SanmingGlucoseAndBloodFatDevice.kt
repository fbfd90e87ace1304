/*
 * Drives a Bluetooth LE blood-fat and glucose meter. The constructor builds a BleClient with
 * DataParser, registers the fff0 service and fff1 characteristic under protocol type 1, and queues
 * a notification on that characteristic. startMeasure and stopMeasure write fixed command frames
 * through the same client.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

class SanmingGlucoseAndBloodFatDevice(context: Context, device: BluetoothDevice) : BluetoothMeasureDevice<BleClient>(context, device) {
    companion object {
        const val MODE_DEFAULT = 1
        private const val PROTOCOL_TYPE = 1
        private const val SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        private const val CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
    }

    init {
        client = BleClient(context, device)
        client.setDataParser(DataParser())
        val bleUuids = BleUuids(Companion.SERVICE_UUID, Companion.CHARACTERISTIC_UUID)
        client.registerType(bleUuids, PROTOCOL_TYPE.toByte())
        client.addPendingNotification(bleUuids, 0)
    }

    private fun sendCommand(cmd1: Byte, cmd2: Byte) {
        // Every command is seven bytes with the two arguments at indices 3 and 4, and the other
        // five bytes are the same for every call.
        val command = byteArrayOf(0x01, 0x55, 0xaa.toByte(), cmd1, cmd2, 0x01, 0x16)
        client.write(command)
    }


    fun startMeasure() {
        sendCommand((-15).toByte(), 0x01.toByte())
    }

    fun stopMeasure() {
        sendCommand((-14).toByte(), 0x01.toByte())
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {

    }
}
