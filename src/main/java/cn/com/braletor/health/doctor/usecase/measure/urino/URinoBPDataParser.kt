/*
 * Turns raw frames from the blood pressure monitor into Msg objects. The whole buffer is drained
 * into an array, and a lone 0xA5 byte is handled first. Anything else shorter than five bytes is
 * dropped with null. Otherwise byte 2 picks the frame kind: pairing wait, live cuff pressure,
 * final reading, or an error code that parseResult maps to a text. Frames that only log, and
 * frames that fail to decode, yield null.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

import android.util.Log
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class URinoBPDataParser : IDataParser {

    override fun parse(type: Int, buf: ByteBuf?): Msg? {
        var msg: Msg? = null
        // A null buffer counts as zero bytes, so it reaches the null return below.
        val length = buf?.readableBytes() ?: 0
        val data = ByteArray(length)
        buf?.readBytes(data)
        // a lone 0xA5 byte is treated as a pairing request
        if (length == 1 && data[0] == (0xA5).toByte()) {
            return Msg(URinoBPDevice.TYPE_WAIT_CONNECT)
        }
        if (length < 5) {
            return null
        }
        when (data[2]) {
            0xA5.toByte() -> {
                Log.i("URinoBPDataParser", "parse：血压计等待配对")
                return Msg(URinoBPDevice.TYPE_WAIT_CONNECT)
            }

            0x06.toByte() -> Log.i("URinoBPDataParser", "parse血压计配对成功")
            0x07.toByte() -> Log.i("URinoBPDataParser", "parse:血压计关机")
            0xFD.toByte() -> {
                val result = parseResult(data)
                if (result != null) {
                    msg = Msg(result.type, result)
                }
            }

            0xFB.toByte() -> try {
                val low8Bits = data[3].toInt()
                val high8Bits = data[4].toInt()
                //按大端还是小端
                val pressVal = ((low8Bits and 0xff) shl 8) or (high8Bits and 0xff)
                msg = Msg(URinoBPDevice.TYPE_REAL_TIME, pressVal)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            0xFC.toByte() -> try {
                // Needs bytes 3 to 5. A five-byte frame throws on data[5], the catch swallows it,
                // and msg stays null.
                val sysBp = data[3]
                val diaBp = data[4]
                val pulse = data[5]
                // Masking with 0xFF reads each byte as 0 to 255, so 0xC8 gives 200 instead of -56.
                val r = URinoMsg(
                    URinoBPDevice.TYPE_RESULT,
                    systolic_blood_pressure = sysBp.toInt() and 0xFF,
                    diastolic_blood_pressure = diaBp.toInt() and 0xFF,
                    heart_rate = pulse.toInt() and 0xFF
                )
                msg = Msg(URinoBPDevice.TYPE_RESULT, r)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            else -> Log.i(
                "URinoBPDataParser",
                "else" + Integer.toHexString(data[2].toInt())
            )
        }
        return msg
    }

    /**
     * Maps the error code in byte 3 to an error message; null for unknown codes.
     */
    fun parseResult(byteArray: ByteArray): URinoMsg? {
        try {
            return when (byteArray[3]) {
                0x01.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "人体心跳信号太小或压力突降")
                0x02.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "杂讯干扰")
                0x03.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "充气时间过长")
                0x05.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "测量结果异常")
                0x0b.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "电池电量低")
                0x0c.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "校正异常")
                0x0e.toByte() -> URinoMsg(URinoBPDevice.TYPE_HANDLE_MESSAGE, errorMsg = "血压计异常,联系你的经销商")
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when indexing throws, that is for an array shorter than four bytes. parse
        // never gets here, since it passes only frames of five bytes or more.
        return createUnknownErrorMsg()
    }

    fun createUnknownErrorMsg(): URinoMsg {
        return URinoMsg(
            URinoBPDevice.TYPE_HANDLE_MESSAGE,
            errorMsg = "未知错误，请重新连接血压计"
        )
    }

}
