/*
 * Turns raw chunks received from the device into DataReceive messages. parse reads the whole
 * buffer as text and routes it by prefix. Chunks starting "8$", "3$" or "4$" are parsed at once by
 * parseDigitFrame, and "E$" and "OK$" reset pending. Anything else goes to parseFrame, which
 * stores chunks until one starting "R$" arrives and then reads the joined text. pending is the
 * only state kept between calls, so the chunks of one letter frame must reach the same parser in
 * order.
 */
package cn.com.braletor.health.doctor.usecase.measure.lejia

import android.text.TextUtils
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class DataParser : IDataParser {
    /**
     * Bytes of letter-frame chunks received so far that have not yet been joined and parsed.
     */
    private val pending = mutableListOf<Byte>()
    override fun parse(type: Int, buf: ByteBuf?): Msg? {
        val length = buf?.readableBytes()
        // An absent or empty buffer yields no message and leaves pending unchanged.
        if (length == null || length == 0) return null
        val bytes = ByteArray(length)
        buf!!.readBytes(bytes)
        val source = String(bytes)

        if (source.startsWith("8$") || source.startsWith("3$") || source.startsWith("4$")) {
            val dataReceive = parseDigitFrame(source)
            return Msg(1, dataReceive)
        }

        if (source == "E$") {
            pending.clear()
            // The empty DataReceive is still sent, so its type is the default TYPE_FOUR and every
            // reading is null.
            return Msg(1, DataReceive())
        }

        if (source == "OK$") {
            pending.clear()
            return null
        }


        val dataReceive = parseFrame(bytes)
        if (dataReceive != null) {
            return Msg(1, dataReceive)
        }
        return null
    }

    /**
     * R$O60$M120$N78$W720$
     */
    private fun parseFrame(bs: ByteArray): DataReceive? {

        val source = String(bs)
        if (source.startsWith("R$")) {
            val receive = DataReceive()
            // The "R$" chunk is appended after any earlier buffered chunks; pending is cleared
            // once the frame is assembled, or by "E$" or "OK$".
            pending.addAll(bs.asIterable())
            val fullMsg = String(pending.toByteArray())
            pending.clear()
            // Splitting on "$" and dropping empty pieces leaves segments keyed by their first
            // letter, and letters without a branch are skipped. In the example above, O60 gives
            // heartRate 60, M120 systolic 120, N78 diastolic 78, and W720 bodyWeight 72.0.
            val segs = fullMsg.split("$").filter { it.isNotEmpty() }.iterator()
            while (segs.hasNext()) {
                val seg = segs.next()
                when (seg.substring(0, 1)) {
                    "R" -> {
                        receive.type = DataReceive.TYPE_EIGHT
                    }
                    "M" -> {
                        receive.systolicBloodPressure = parseIntValue(seg)
                    }
                    "N" -> {
                        receive.diastolicBloodPressure = parseIntValue(seg)
                    }
                    "O" -> {
                        receive.heartRate = parseIntValue(seg)
                    }

                    "H" -> {
                        receive.height = parseFloatValue(seg)
                    }
                    "W" -> {
                        receive.bodyWeight = parseFloatValue(seg)
                    }
                }
            }


            return receive
        }
        // A chunk not starting "R$" is kept for the next "R$" chunk and produces no message yet.
        pending.addAll(bs.asIterable())

        return null
    }

    private fun parseDigitFrame(source: String): DataReceive {
        val receive = DataReceive()

        val segs = source.split("$").filter { !TextUtils.isEmpty(it) }.iterator()
        while (segs.hasNext()) {
            val seg = segs.next()
            val prefix = seg.substring(0, 1)
            // Segments whose first character is not a digit are skipped, as are digits such as 1
            // and 9 that have no branch. For example, "3$5120$678$760$0720$" sets type TYPE_ONE,
            // systolic 120, diastolic 78, heartRate 60 and bodyWeight 72.0.
            if (TextUtils.isDigitsOnly(prefix)) {
                when (prefix) {
                    "2" -> {
                        receive.height = parseFloatValue(seg)
                    }
                    "8" -> {
                        receive.type = DataReceive.TYPE_TWO
                    }
                    "3" -> {
                        receive.type = DataReceive.TYPE_ONE
                    }
                    "5" -> {
                        receive.systolicBloodPressure = parseIntValue(seg)
                    }
                    "6" -> {
                        receive.diastolicBloodPressure = parseIntValue(seg)
                    }
                    "7" -> {
                        receive.heartRate = parseIntValue(seg)
                    }
                    "0" -> {
                        receive.bodyWeight = parseFloatValue(seg)
                    }
                    "4" -> {
                        receive.type = DataReceive.TYPE_FOUR
                    }
                }
            }
        }

        return receive
    }

    // Drops the one-character prefix; the last digit is the single decimal place.
    private fun parseFloatValue(source: String): Float {
        // At least one character must follow the prefix, because the insert index is the length
        // minus one. For example, "H1705" becomes "1705" and then "170.5".
        val sb = StringBuilder(source.substring(1).trim())
        sb.insert(sb.length - 1, ".")
        return sb.toString().toFloat()
    }

    private fun parseIntValue(source: String): Int {
        val sb = StringBuilder(source.substring(1).trim())
        // String.toInt throws NumberFormatException if the text after the prefix is not an
        // integer.
        return sb.toString().toInt()
    }
}
