/*
 * Drives one BLE urine device: init creates a BleClient, installs DataParser, registers the
 * service/characteristic pair under MSG_SYNC and queues its notification. The send methods and
 * stopMeasuring write command buffers, while startMeasuring does nothing.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp10a

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice
import java.util.UUID

class EmpUrineUi10ADevice(context: Context, device: BluetoothDevice)
    : BluetoothMeasureDevice<BleClient>(context, device) {

    /**
     * DataParser reports with MSG_RESULT, MSG_ACK and MSG_TYPE_5..7, while MSG_SYNC only registers
     * the UUID pair.
     */
    companion object {
        private const val MSG_SYNC = 1

        const val MSG_RESULT = 3
        const val MSG_ACK = 4

        const val MSG_TYPE_5 = 5
        const val MSG_TYPE_6 = 6
        const val MSG_TYPE_7 = 7

        val serviceUuid: UUID = UUID.fromString("")
        val characteristicUuid: UUID = UUID.fromString("")
    }

    init {
        client = BleClient(context, device)
        client.setDataParser(DataParser())
        val uuids = BleUuids(serviceUuid, characteristicUuid)
        client.registerType(uuids, MSG_SYNC.toByte())
        client.addPendingNotification(uuids, 0)
    }

    fun sendPing() {
        val buf = byteArrayOf()
        write(buf)
    }

    fun sendHandshake() {
        val cmd = byteArrayOf()
        write(cmd)
    }

    fun sendRequest() {
        val cmd = byteArrayOf()
        write(cmd)
    }

    override fun startMeasuring() {
        // ignored
    }

    override fun stopMeasuring() {
        val cmd = byteArrayOf()
        write(cmd)
    }
}
