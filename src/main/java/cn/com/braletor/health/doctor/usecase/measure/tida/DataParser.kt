/*
 * Turns each BLE notification payload from the thermometer into a Msg for MyHandler. parse copies
 * the buffer, splits it into a type, a colon, a numeric value, one unit byte and a zero
 * terminator, and fills a TiDaBodyTempMeasureResult in both Celsius and Fahrenheit. The what code
 * is resultWhat for a known type and promptWhat for an unknown one. It is dataErrorWhat when the
 * colon is missing, the value is not numeric or the unit is neither C nor F.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

import cn.com.braletor.health.doctor.util.Number
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg
import java.math.BigDecimal
import java.util.Locale

class DataParser : IDataParser {
    override fun parse(i: Int, buf: ByteBuf?): Msg? {
        if (buf == null) return null

        val msg = Msg(0)
        val result = TiDaBodyTempMeasureResult()
        // Rewinds to position 0 before copying, so the parse always starts at the first byte of
        // the payload.
        buf.position(0)
        val bytes = ByteArray(buf.readableBytes())
        buf.readBytes(bytes)

        // Payload layout: <type>:<value><unit>\0
        if (bytes.contains(':'.code.toByte())) {
            val colonIndex = bytes.indexOf(':'.code.toByte())
            // The unit is the single byte just before the first zero byte. Example: BODY:36.5C
            // followed by 0 gives colonIndex 4, the zero at 10 and unitIndex 9, so the type is
            // BODY, value bytes 5..8 read 36.5 and the unit is C.
            val unitIndex = bytes.indexOf(0x00.toByte()) - 1

            val typeBytes = bytes.sliceArray(0..colonIndex - 1)
            val valueBytes = bytes.sliceArray(colonIndex + 1..unitIndex - 1)
            val type = String(typeBytes)
            val value = String(valueBytes)

            if (Number(value).isNumber()) {
                val unitBytes = byteArrayOf(bytes[unitIndex])
                val unit = String(unitBytes)
                // An unknown type only changes the what code, and result.type stays 0. The unit
                // switch below still attaches the result to the message.
                when (type.toUpperCase(Locale.getDefault())) {
                    "ROOM" -> {
                        result.type = TiDaBodyTempDevice.roomTempType
                        msg.setWhat(TiDaBodyTempDevice.resultWhat)
                    }
                    "BODY" -> {
                        result.type = TiDaBodyTempDevice.bodyTempType
                        msg.setWhat(TiDaBodyTempDevice.resultWhat)
                    }
                    "SURFACE" -> {
                        result.type = TiDaBodyTempDevice.surfaceTempType
                        msg.setWhat(TiDaBodyTempDevice.resultWhat)
                    }
                    else -> {
                        msg.setWhat(TiDaBodyTempDevice.promptWhat)
                    }
                }

                // This runs after the type switch, so a bad unit replaces even resultWhat with
                // dataErrorWhat, and no result is attached.
                when (unit.toUpperCase(Locale.getDefault())) {
                    "C" -> {
                        // Example: 36.5 C is stored as is, and below it becomes 36.5 * 1.8 + 32 =
                        // 97.7 F.
                        result.celsius = value.toFloat()
                        // ROUND_HALF_UP rounds to the nearest tenth, with halves rounded away
                        // from zero.
                        result.fahrenheit = (value.toFloat() * 1.8f + 32).toBigDecimal().setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                        msg.setObj(result)
                    }
                    "F" -> {
                        result.fahrenheit = value.toFloat()
                        // Example: 98.6 F gives (98.6 - 32) / 1.8 = 37.0 C after rounding half up
                        // to one decimal.
                        result.celsius = ((value.toFloat() - 32) / (9.0 / 5.0)).toBigDecimal().setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                        msg.setObj(result)
                    }
                    else -> {
                        msg.setWhat(TiDaBodyTempDevice.dataErrorWhat)
                    }
                }
            } else {
                msg.setWhat(TiDaBodyTempDevice.dataErrorWhat)
            }
        } else {
            msg.setWhat(TiDaBodyTempDevice.dataErrorWhat)
        }
        return msg
    }
}
