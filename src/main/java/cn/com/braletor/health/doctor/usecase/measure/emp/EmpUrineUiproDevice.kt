/*
 * Wraps the urine analyser as a BLE measure device. The init block builds the BleClient with
 * DataParser attached, so incoming frames on the registered service and characteristic pair are
 * parsed into result messages. Measuring starts through sendStartCommand, which the fragment's
 * button calls.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.brivitec.health.android.device.BluetoothMeasureDevice

import java.util.UUID

class EmpUrineUiproDevice(context: Context, device: BluetoothDevice)
    : BluetoothMeasureDevice<BleClient>(context, device) {

    init {
        client = BleClient(context, device).apply {
            setDataParser(DataParser())
            val uuids = BleUuids(SERVICE_UUID, CHARACTERISTIC_UUID)
            // The same UUID pair is registered with the idle state as a byte and then queued for
            // notification.
            registerType(uuids, STATE_IDLE.toByte())
            addPendingNotification(uuids, 0)
        }
    }

    /**
     * Does nothing; measuring begins only when sendStartCommand is called.
     */
    override fun startMeasuring() {
    }

    override fun stopMeasuring() {
        write(byteArrayOf())
    }

    fun sendStartCommand() {
        write(byteArrayOf())
    }

    companion object {
        /**
         * DataParser uses this what code for a decoded strip result.
         */
        const val RESULT_WHAT = 3

        private val SERVICE_UUID = UUID.fromString("")
        private val CHARACTERISTIC_UUID = UUID.fromString("")

        private val STATE_IDLE = 1

        fun getServiceUuid(): UUID {
            return SERVICE_UUID
        }

        fun getCharacteristicUuid(): UUID {
            return CHARACTERISTIC_UUID
        }
    }
}
