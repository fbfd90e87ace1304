/*
 * Wraps a BLE blood pressure monitor. The constructor builds its BleClient, attaches
 * URinoBPDataParser to decode incoming frames, and registers the service's notify and write
 * characteristics. Commands go out through write as seven-byte frames. The base class's measuring
 * hooks are left empty, so stopping is done by sending the stop frame.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice
import java.io.IOException
import java.util.UUID

class URinoBPDevice(context: Context, bluetoothDevice: BluetoothDevice) :
    BluetoothMeasureDevice<BleClient>(context, bluetoothDevice) {

    private val SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb") // 特征Service的UUID
    private val NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb") // i=1 特征read/notify的UUID
    private val WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb") // i=2 特征write/write_no_response的UUID

    /**
     * The parser tags each Msg with one of these codes, and URinoBPHandler matches Message.what
     * against the same values.
     */
    companion object {
        private const val TYPE_CONNECTED = 1
        private const val TYPE_CONNECTING = 2
        const val TYPE_HANDLE_MESSAGE = 3
        const val TYPE_RESULT = 4
        const val TYPE_REAL_TIME = 5
        const val TYPE_WAIT_CONNECT = 6
        const val TYPE_ERROR = 7
    }

    init {
        this.client = BleClient(context, bluetoothDevice)
        (client as BleClient)!!.setDataParser(URinoBPDataParser())
        // The notify characteristic is registered as type 1 and added as a pending notification
        // with 0. The write characteristic below is registered as type 2.
        val bleUuids = BleUuids(SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID)
        (client as BleClient)!!.registerType(bleUuids, 1.toByte())
        (client as BleClient)!!.addPendingNotification(bleUuids, 0)
        val bleUuids2 = BleUuids(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID)
        (client as BleClient)!!.registerType(bleUuids2, 2.toByte())
    }

    @Throws(IOException::class)
    fun startCalibrate() {
        // The layout is shared with the stop command: 0x02, two 0xFD bytes, the command byte, one
        // more byte, then CR LF. Only the command byte and the byte after it differ: 0xFE, 0x06
        // here against 0xFA, 0x05.
        val calibrateCmd = byteArrayOf(
            0x02, // 包头
            0xFD.toByte(),
            0xFD.toByte(),
            0xFE.toByte(), // 命令字
            0x06,
            0x0d, // 结尾
            0x0a // 结尾
        )

        write(calibrateCmd)
    }

    /**
     * Sends the stop command without declaring a checked exception.
     */
    fun stopMeasureUnchecked() {

        val stopCmd = byteArrayOf(
            0x02, // 包头
            0xFD.toByte(),
            0xFD.toByte(),
            0xFA.toByte(), // 命令字
            0x05,
            0x0d, // 结尾
            0x0a // 结尾
        )

        write(stopCmd)
    }

    @Throws(IOException::class)
    fun stopMeasure() {
        val stopCmd = byteArrayOf(
            0x02, // 包头
            0xFD.toByte(),
            0xFD.toByte(),
            0xFA.toByte(), // 命令字
            0x05,
            0x0d, // 结尾
            0x0a // 结尾
        )
        write(stopCmd)
    }

    override fun startMeasuring() {
    }

    override fun stopMeasuring() {
    }
}
