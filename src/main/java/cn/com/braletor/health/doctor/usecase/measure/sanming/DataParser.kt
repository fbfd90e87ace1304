/*
 * Turns the readable bytes of a device frame into a blood-fat or blood-glucose message. parse
 * copies the buffer into an array, and parseMessage picks the record by its type byte and reads
 * two-byte values at fixed offsets. Anything it cannot read gives null.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class DataParser : IDataParser {
    override fun parse(type: Int, buf: ByteBuf?): Msg? {
        // A null buffer becomes an empty array, which makes parseMessage return null. The type
        // argument is not used.
        return parseMessage(ByteArray(buf?.readableBytes() ?: 0).apply { buf?.readBytes(this) })
    }

    /**
     * Byte 2 holds the record type: 0xF1 for blood fat, 0xF2 for blood glucose.
     */
    fun parseMessage(bytes1: ByteArray): Msg? {
        try {
            when (bytes1[2]) {
                (-15).toByte() -> {
                    val chol = combineBytes(bytes1[4], bytes1[5])
                    val hdl = combineBytes(bytes1[6], bytes1[7])
                    val trig = combineBytes(bytes1[8], bytes1[9])
                    val ldl = combineBytes(bytes1[10], bytes1[11])
                    val bloodFat = BloodFat().apply {
                        this.chol = chol.toString()
                        this.hdl = hdl.toString()
                        this.trig = trig.toString()
                        this.ldl = ldl.toString()
                        // The ratio is cut to two decimals: chol 5.0 and hdl 1.5 give 333.33,
                        // which becomes 333 and then 3.33.
                        this.cholhdl = ((chol / hdl * 100).toInt() / 100f).toString()
                    }
                    return Msg(1, bloodFat)
                }
                (-14).toByte() -> {
                    val bloodGlucose = BloodGlucose()
                    bloodGlucose.bloodGlucose = combineBytes(bytes1[4], bytes1[5])
                    return Msg(1, bloodGlucose)
                }
            }
        } catch (e: Exception) {
        }
        // Unknown type bytes end here, and so do frames too short for the offsets read, since
        // those throw and the exception is caught.
        return null
    }

    /**
     * Reads a big-endian unsigned 16-bit value and divides it by 100, so bytes 0x01 and 0x2C give
     * 300, returned as 3.0.
     */
    fun combineBytes(byte1: Byte, byte2: Byte): Float {
        return ((byte1.toInt() and 255) shl 8 or (byte2.toInt() and 255)) / 100f
    }
}
