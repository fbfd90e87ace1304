/*
 * Sets up a BLE client for the glucose meter. It registers the glucose measurement characteristic
 * with PARAM_ON and the record-access control point with PARAM_OFF, queues both for notification,
 * and passes incoming bytes to YuWellBGDataParser. Presenter calls requestMeasurement to write a
 * command with a 3000 ms response timeout tagged 404, and calls notifyTimeout to cancel that
 * timeout once a reading arrives.
 */
package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.valvidor.android.device.bluetooth.AbstractBluetoothClient
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

import java.util.UUID

class YuWellBGDevice(context: Context, device: BluetoothDevice): BluetoothMeasureDevice<BleClient>(context, device) {

    init {
        client = BleClient(context, device)
        var bleUuids: BleUuids?

        bleUuids = BleUuids(glucoseServiceUid, gmUid)
        client.registerType(bleUuids, PARAM_ON)
        client.addPendingNotification(bleUuids, 0)

        bleUuids = BleUuids(glucoseServiceUid, racpUid)
        client.registerType(bleUuids, PARAM_OFF)
        client.addPendingNotification(bleUuids, 1)


        client.setDataParser(YuWellBGDataParser())
    }

    override fun startMeasuring() {

    }

    override fun stopMeasuring() {

    }

    companion object {

        // 血糖服务、血糖测量（GM）及记录获取控制点（RACP）
        private val glucoseServiceUid = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb")
        private val gmUid = UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb")
        private val racpUid = UUID.fromString("00002a52-0000-1000-8000-00805f9b34fb")

        const val PARAM_ENABLE = 1.toByte()
        private const val PARAM_ON = 1.toByte()
        private const val PARAM_OFF = 0.toByte()
        private const val PARAM_RESET = 2.toByte()

        /**
         * This value matches the 404 case in MyHandler, which passes an expired request on to
         * Presenter.onTimeout.
         */
        private const val TIMEOUT_CODE = 404
    }

    fun notifyTimeout() {
        if (client is AbstractBluetoothClient) {
            (client as AbstractBluetoothClient).cancelResponseTimeout(TIMEOUT_CODE)
        }
    }

    fun requestMeasurement() {
        // Does nothing while disconnected, so no write is made and no timeout is started.
        if (isConnected) {
            val value = byteArrayOf(0x00, 0x01, 0x06)
            write(value, 3000.toLong(), TIMEOUT_CODE)
        }
    }
}
