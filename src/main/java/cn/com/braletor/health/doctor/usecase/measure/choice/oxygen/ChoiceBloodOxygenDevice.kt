/*
 * Wraps a BLE client for the blood oxygen meter. The init block installs DataParser and binds one
 * command characteristic and four notification characteristics of a single service to numeric
 * types, so incoming notifications are decoded by type. pair() sends a fixed command frame through
 * the base class write. startMeasuring and stopMeasuring do nothing, so readings arrive only
 * through the queued notifications.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.oxygen

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log

import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

/**
 * Choice 血氧仪
 *
 */
class ChoiceBloodOxygenDevice(context: Context, device: BluetoothDevice)
    : BluetoothMeasureDevice<BleClient>(context, device) {

    companion object {
        private const val serviceUuid = "ba11f08c-5f14-0b0d-1080-007cbe21efa9"
        private const val commandCharUuid = "0000cd20-0000-1000-8000-00805f9b34fb"
        private const val charUuid1 = "0000cd01-0000-1000-8000-00805f9b34fb"
        private const val charUuid2 = "0000cd02-0000-1000-8000-00805f9b34fb"
        private const val charUuid3 = "0000cd03-0000-1000-8000-00805f9b34fb"
        private const val charUuid4 = "0000cd04-0000-1000-8000-00805f9b34fb"
        private const val commandCode = 0x09.toByte()
        /**
         * These values, 1 and 4, are the same numbers that DataParser and MyHandler branch on.
         */
        const val pairType = 0x01.toByte()  // 设备配对
        const val resultType = 0x04.toByte() // 测量结果
    }

    init {
        // Inside apply, the parser is set first, then the command characteristic gets commandCode,
        // then cd01 to cd04 get types 1, 2, 3 and 4, and each of these is queued with
        // addPendingNotification.
        client = BleClient(context, device).apply {
            setDataParser(DataParser())
            registerType(BleUuids(serviceUuid, commandCharUuid), commandCode)
            BleUuids(serviceUuid, charUuid1).let {
                registerType(it, pairType)
                addPendingNotification(it, 0)
            }
            BleUuids(serviceUuid, charUuid2).let {
                registerType(it, 2)
                addPendingNotification(it, 0)
            }
            BleUuids(serviceUuid, charUuid3).let {
                registerType(it, 3)
                addPendingNotification(it, 0)
            }
            BleUuids(serviceUuid, charUuid4).let {
                registerType(it, 4)
                addPendingNotification(it, 0)
            }
        }
    }

    override fun startMeasuring() {
    }

    override fun stopMeasuring() {
    }

    /**
     * Called from the fragment's onConnected, so the same unchanged frame is sent again on every
     * connection.
     */
    fun pair() {
        Log.i("Choice", "pair: ")
        write(byteArrayOf(0x09, 0xAA.toByte(), 0x55, 0x04, 0xB1.toByte(), 0, 0, 0xB5.toByte()))
    }
}
