/*
 * Talks to the device over BLE. The constructor wires a BleClient to one service and
 * characteristic and sets a DataParser on it, and the command methods write short ASCII commands
 * through it. Each command is the CMD_CHANNEL_TWO byte followed by two digits and a "$"
 * terminator.
 */
package cn.com.braletor.health.doctor.usecase.measure.lejia

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

class LeJiaHWDevice(context: Context, bluetoothDevice: BluetoothDevice) :
    BluetoothMeasureDevice<BleClient>(context, bluetoothDevice) {

    companion object {
        const val SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb"
        const val CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb"

        const val CMD_CHANNEL_ONE: Byte = 0x01
        const val CMD_CHANNEL_TWO: Byte = 0x02
    }

    init {
        client = BleClient(context, bluetoothDevice)
        client.setDataParser(DataParser())
        // Both channel bytes and the pending notification use the same service and characteristic
        // pair, registered in this order.
        client.registerType(BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID), CMD_CHANNEL_ONE)
        client.addPendingNotification(BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID), 0)
        client.registerType(BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID), CMD_CHANNEL_TWO)
    }

    fun sendCommand60() {
        val feedbackData = byteArrayOf(CMD_CHANNEL_TWO)
        val data = ("60" + "$").toByteArray()
        // This writes four bytes: 0x02, then the ASCII characters "6", "0" and "$".
        write(feedbackData + data)
    }

    fun sendCommand61() {
        val feedbackData = byteArrayOf(CMD_CHANNEL_TWO)
        val data = ("61" + "$").toByteArray()
        write(feedbackData + data)
    }

    /**
     * Adds nothing beyond the base class connection.
     */
    override fun connect() {
        super.connect()
    }


    override fun startMeasuring() {
        val feedbackData = byteArrayOf(CMD_CHANNEL_TWO)
        val data = ("10" + "$").toByteArray()
        write(feedbackData + data)
    }

    override fun stopMeasuring() {
        val feedbackData = byteArrayOf(CMD_CHANNEL_TWO)
        val data = ("11" + "$").toByteArray()
        write(feedbackData + data)
    }
}
