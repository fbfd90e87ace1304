package cn.com.braletor.health.doctor.usecase.measure.yuwell.bp

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brivitec.health.android.device.BluetoothMeasureDevice
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.bluetooth.ble.BleClient
import com.valvidor.android.device.bluetooth.ble.BleUuids
import com.valvidor.android.device.dispatcher.Msg
import java.util.UUID

/**
 * Yuwell YE680A arm blood pressure monitor. It sends each reading as a Blood Pressure Measurement
 * (Bluetooth SIG Blood Pressure service) indication; the monitor itself starts and stops.
 */
class YuWellBPDevice(context: Context, device: BluetoothDevice) : BluetoothMeasureDevice<BleClient>(context, device) {

    companion object {
        const val MSG_RESULT = 1
        private val serviceUuid: UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb")
        private val measurementUuid: UUID = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb")
    }

    init {
        client = BleClient(context, device)
        client.setDataParser(DataParser())
        val uuids = BleUuids(serviceUuid, measurementUuid)
        client.registerType(uuids, MSG_RESULT.toByte())
        client.addPendingNotification(uuids, 0)
    }

    override fun startMeasuring() {
    }

    override fun stopMeasuring() {
    }

    /** One reading: pressures in mmHg, pulse null when the monitor sent none. */
    class Reading(val systolic: Int, val diastolic: Int, val pulse: Int?)

    /**
     * Flags byte, then systolic, diastolic and mean pressure as SFLOAT, an optional 7-byte time
     * stamp (flag bit 1) and an optional SFLOAT pulse rate (flag bit 2). kPa readings (flag bit 0)
     * are converted to mmHg.
     */
    class DataParser : IDataParser {
        override fun parse(type: Int, buf: ByteBuf?): Msg? {
            val data = ByteArray(buf?.readableBytes() ?: 0)
            buf?.readBytes(data)
            if (data.size < 7) return null
            val flags = data[0].toInt()
            val factor = if (flags and 0x01 != 0) 7.50062 else 1.0
            var offset = 7
            if (flags and 0x02 != 0) offset += 7
            val pulse = if (flags and 0x04 != 0 && data.size >= offset + 2) sfloat(data, offset) else null
            return Msg(MSG_RESULT, Reading(Math.round(sfloat(data, 1) * factor).toInt(),
                    Math.round(sfloat(data, 3) * factor).toInt(), pulse?.let { Math.round(it).toInt() }))
        }

        /** IEEE-11073 16-bit float: 12-bit signed mantissa, 4-bit signed exponent. */
        private fun sfloat(data: ByteArray, index: Int): Double {
            val raw = (data[index].toInt() and 0xFF) or ((data[index + 1].toInt() and 0xFF) shl 8)
            var mantissa = raw and 0x0FFF
            if (mantissa >= 0x0800) mantissa -= 0x1000
            var exponent = raw shr 12
            if (exponent >= 0x8) exponent -= 0x10
            return mantissa * Math.pow(10.0, exponent.toDouble())
        }
    }
}
