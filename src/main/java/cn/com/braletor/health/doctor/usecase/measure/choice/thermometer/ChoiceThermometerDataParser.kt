/*
 * Turns each raw thermometer packet into a message. The bytes are read as text. Two fixed error
 * codes map to a NOTIFY_DISABLED message; otherwise the first positive number in the text becomes
 * a Float carried by a NOTIFY_ENABLED message.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.thermometer

import android.text.TextUtils
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg
import java.util.Locale
import java.util.regex.Pattern

/**
 * 温度计数据解析
 */
class ChoiceThermometerDataParser : IDataParser {

    override fun parse(type: Int, buf: ByteBuf?): Msg? {
        buf?.let {
            // Drains every readable byte and decodes it with the platform default charset; the
            // type argument is not used.
            val array = ByteArray(buf.readableBytes())
            buf.readBytes(array)
            val dataStr = String(array)
            if (TextUtils.equals("ERL", dataStr.toUpperCase(Locale.getDefault()))) {
                return Msg(ChoiceThermometerDevice.NOTIFY_DISABLED)
            }

            if (TextUtils.equals("ERH", dataStr.toUpperCase(Locale.getDefault()))) {
                return Msg(ChoiceThermometerDevice.NOTIFY_DISABLED)
            }

            // Takes the first positive decimal, so "36.5C" gives 36.5. Text with no digit from 1
            // to 9, such as "0.0", matches nothing, and the method returns null.
            val pattern = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])")
            val matcher = pattern.matcher(dataStr)
            if (matcher.find()) {
                val value = matcher.group().toFloat()
                return Msg(ChoiceThermometerDevice.NOTIFY_ENABLED, value)
            }
        }

        return null
    }

}
