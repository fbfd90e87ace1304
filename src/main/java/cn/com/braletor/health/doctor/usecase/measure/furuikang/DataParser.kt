/*
 * Converts a raw notification buffer into a weight message: all readable bytes are drained into an
 * array, and only a frame of at least 7 bytes with 0xCA at index 6 yields Msg(1, weight); any
 * other input, including a null buffer, returns null.
 */
package cn.com.braletor.health.doctor.usecase.measure.furuikang

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

import java.math.BigDecimal

class DataParser : IDataParser {
    override fun parse(key: Int, buf: ByteBuf?): Msg? {
        var msg: Msg? = null
        buf?.let {
            val len = buf.readableBytes()
            val arr = ByteArray(len)
            buf.readBytes(arr)
            if (len >= 7 && arr[6] == 0xCA.toByte()) {
                try {
                    // Masking with 0xff undoes sign extension, so bytes 0x1B and 0x58 give 7000,
                    // which movePointLeft(2) turns into 70.0.
                    val v0 = arr[2].toInt()
                    val v1 = arr[3].toInt()
                    // Bytes 2 and 3 hold the weight in hundredths, big-endian
                    val bigDecimal = BigDecimal.valueOf(((0xff and v0) shl 8 or (0xff and v1)).toLong())
                    val f = bigDecimal.movePointLeft(2).toFloat()
                    msg = Msg(1, f)
                } catch (e: Exception) {
                }
            }
        }
        return msg
    }
}
