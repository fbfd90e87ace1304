package cn.com.braletor.health.doctor.usecase.measure.alicn

import cn.com.braletor.health.doctor.usecase.measure.tida.TiDaBodyTempMeasureResult
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg
import java.math.BigDecimal

class DataParser : IDataParser {

    /**
     * Returns null for a null buffer or when byte 1 is not 0x54. The buffer is drained either way,
     * and a matching frame needs at least seven bytes.
     */
    override fun parse(i: Int, byteBuf: ByteBuf?): Msg? {
        byteBuf?.let {
            val bytes = ByteArray(it.readableBytes())
            it.readBytes(bytes)
            if (bytes[1].toInt() == 0x54) {
                val result = TiDaBodyTempMeasureResult()
                val temperature = parseTemperature(bytes)
                // Readings above 60 are taken as Fahrenheit, the rest as Celsius
                if (temperature > 60) {
                    result.fahrenheit = temperature
                    // For example, 100.0 ℉ gives 68 / 1.8 = 37.77…, and ROUND_HALF_UP makes it 37.8.
                    result.celsius = (temperature - 32).div(1.8).toString().toBigDecimal().setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                } else {
                    result.celsius = temperature
                    // For example, 36.5 ℃ gives 97.7 ℉. Going through the string rounds the
                    // decimal text rather than the binary float.
                    result.fahrenheit = (temperature * 1.8f + 32).toString().toBigDecimal().setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
                }
                return Msg(1, result)
            }
        }
        return null
    }

    // Bytes 4 to 6 hold the digits of the reading; a decimal point goes before the last one
    fun parseTemperature(bytes: ByteArray): Float {
        // 0x2e is '.', so the digit bytes '3', '6', '5' read as 36.5.
        val array = byteArrayOf(bytes[4], bytes[5], 0x2e, bytes[6])
        return String(array).toFloat()
    }
}
