/*
 * Turns 13-byte frames from the meter into reading messages. parse copies the readable bytes and
 * returns null for short input and for the end frame. It then takes the kind of reading from the
 * top two bits of byte 1, and the raw count from the low six bits of byte 1 together with byte 2.
 * The count is scaled into a decimal string and wrapped in Number. Only a valid value becomes a
 * Msg, whose code ZealsonGUCDevice defines and MyHandler switches on. The companion's fixed frames
 * mark the end of a transfer and the Lo and Hi readings.
 */
package cn.com.braletor.health.doctor.usecase.measure.zealson

import android.text.TextUtils
import android.util.Log

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.util.Number

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class ZealsonDataParser : IDataParser {
    override fun parse(target: Int, msg: ByteBuf?): Msg? {
        msg ?: return null
        val size = msg.readableBytes()
        // Fewer than 13 readable bytes yield no message.
        if (size < 13) return null
        val data = ByteArray(size)
        msg.readBytes(data)

        if (isEndFrame(data)) {
            //End Marker
            Log.i("ZealsonGUC", "本次数据接收完毕")
            return null
        }

        // Byte 1 shifted right by six gives 0 to 3, printed as "00" to "03". For example, 0x41
        // gives "01", a blood glucose frame, while any byte below 0x40 gives "00" and is only
        // logged.
        val code = formatHexByte(data[1])
        when (code) {
            "01" -> {
                //Blood sugar
                val bloodGlucose = BloodGlucose()
                var valueStr = parseValue(data)
                // Lo and Hi skip scaling and reach Number unchanged. A numeric count gets one
                // decimal place; for example, bytes 0x41 and 0x2C give a count of 300 and the
                // string "30.0".
                if (valueStr != null && valueStr != LOW_MARK && valueStr != HIGH_MARK) {
                    valueStr = formatValue(valueStr, 1)
                }

                val number = Number(valueStr)
                if (number.isValid()) {
                    bloodGlucose.setBloodGlucose(number.getFloatValue())
                    return Msg(ZealsonGUCDevice.MSG_BLOOD_GLUCOSE, bloodGlucose)
                }
            }
            "02" -> {
                //uric acid
                val uricAcid = UricAcid()
                // Uric acid counts are used as they are, with no scaling.
                val valueStr = parseValue(data)
                val number = Number(valueStr)
                if (number.isValid()) {
                    uricAcid.setValue(number.getFloatValue())
                    return Msg(ZealsonGUCDevice.MSG_URIC_ACID, uricAcid)
                }
            }
            "03" -> {
                //Total cholesterol
                val cholesterol = Cholesterol()
                var valueStr = parseValue(data)
                if (valueStr != null && valueStr != LOW_MARK && valueStr != HIGH_MARK) {
                    // Cholesterol uses two decimal places, so a count of 452 becomes "4.52".
                    valueStr = formatValue(valueStr, 2)
                }
                val number = Number(valueStr)
                if (number.isValid()) {
                    cholesterol.setValue(number.getFloatValue())
                    return Msg(ZealsonGUCDevice.MSG_CHOLESTEROL, cholesterol)
                }
            }
            else -> {
                Log.i("ZealsonGUC", "不识别的其他数据----------------------------------")
            }
        }
        return null
    }

    companion object {
        const val LOW_MARK = "Lo"
        const val HIGH_MARK = "Hi"
        private val frame85 = byteArrayOf(
            0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
            0x55, 0x55, 0x55, 0
        )
        private val frame90 = byteArrayOf(
            0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A, 0x5A,
            0x5A, 0x5A, 0x5A, 0
        )
        private val frame165 = byteArrayOf(
            0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(),
            0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0xA5.toByte(), 0.toByte()
        )

        @JvmStatic
        fun getFrame85(): ByteArray {
            return frame85
        }

        @JvmStatic
        fun getFrame165(): ByteArray {
            return frame165
        }

        @JvmStatic
        fun getFrame90(): ByteArray {
            return frame90
        }

        fun parseValue(data: ByteArray?): String? {
            // Frames of any other length give an empty string, which parse then passes to Number.
            if (null == data || data.size != 13) {
                return ""
            }

            if (getFrame90().contentEquals(data)) {
                return LOW_MARK
            }
            if (getFrame165().contentEquals(data)) {
                return HIGH_MARK
            }
            // The six low bits of byte 1 form the high part and byte 2 the low part, so counts run
            // from 0 to 16383. For example, 0x41 and 0x2C give (1 shl 8) or 44, which is 300.
            val h = data[1].toInt() and 0x3f shl 8 or (data[2].toInt() and 0xff)
            return h.toString()
        }

        fun formatHexByte(data: Byte): String? {
            return String.format("%02x", data.toInt() and 0xff shr 6)
        }

        /**
         * 判断是否结束帧
         */
        fun isEndFrame(data: ByteArray?): Boolean {
            return data?.let { getFrame85().contentEquals(it) } ?: false
        }

        /**
         * 格式化数值
         * @param data  数值
         * @param places 小数位数
         * @return 保留重要位数的值
         */
        fun formatValue(data: String, places: Int): String? {
            // Places are clamped to 1 or 2, and the value is divided by ten once per place, so
            // "1234" with 2 places gives "12.34". If the string does not parse, the clamp is
            // skipped and -1 is printed unscaled: "-1.0" for 1 place, "-1.00" for 2, and an empty
            // string for any other count.
            if (TextUtils.isEmpty(data)) return ""
            var value = -1.0f
            var place = places
            try {
                value = java.lang.Float.valueOf(data)
                if (place > 2) {
                    place = 2
                } else if (place < 1) {
                    place = 1
                }
                for (i in 0 until place) {
                    value /= 10f
                }
            } catch (e: NumberFormatException) {
                Log.e("tag", e.message)
            }

            when (place) {
                1 -> return String.format("%.1f", value)
                2 -> return String.format("%.2f", value)
                else -> return ""
            }
        }
    }
}
