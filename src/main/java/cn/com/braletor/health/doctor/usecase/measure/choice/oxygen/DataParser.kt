/*
 * Copies the whole readable buffer into an array, then branches on messageId. Only id 4 yields a
 * Msg, which carries a BloodOxygen with SpO2 from byte 3 and pulse from byte 4. Id 1 only logs,
 * and any other id or a null buffer returns null.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.oxygen

import android.util.Log

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class DataParser : IDataParser {

    companion object {
        const val TAG = "DataParser"
    }

    override fun parse(messageId: Int, byteBuf: ByteBuf?): Msg? {
        byteBuf?.let {
            val data = ByteArray(byteBuf.readableBytes())
            byteBuf.readBytes(data)
            when (messageId) {
                1 -> {
                    // Logs only when byte 4 is zero and never returns a message.
                    if (data[4].toInt() == 0) {
                        Log.i(TAG, "parse: 配对成功")
                    }
                }
                4 -> {
                    Log.i(TAG, "parse: 配对成功")
                    val bloodOxygen = BloodOxygen()
                    val spo2 = data[3].toFloat()
                    val bpm = data[4]

                    bloodOxygen.bloodOxygen = spo2
                    // Masking reads the byte as unsigned, so 0xB4 becomes 180 rather than -76.
                    bloodOxygen.bpm = (bpm.toInt() and 0xFF).toShort()
                    return Msg(4, bloodOxygen)
                }
            }

        }
        return null
    }
}
