/*
 * Cuts a glucose meter's serial byte stream into '&'-to-'\r' records and turns each into a
 * BloodGlucose in mmol/L. onBytesReceived gathers bytes in a cache that persists between calls. At
 * each carriage return it passes the record to parseGlucose and forwards any result to onParsed.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikusbbg

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.usb.UsbParsData

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class BgParsData : UsbParsData<BloodGlucose>() {

    private val cache = mutableListOf<Byte>()

    override fun onBytesReceived(bytes: ByteArray) {

        for (byte in bytes) {
            // &
            if (byte == '&'.toByte()) {
                cache.clear()
                // The '&' is kept as the record's first byte, so it counts as the first token when
                // parsing.
                cache.add(byte)
            } else if (byte == '\r'.toByte()) {
                cache.add(byte)
                // 读取完一段数据
                val glucose = parseGlucose(cache.toByteArray())
                if (glucose != null) {
                    onParsed(glucose)
                }
            } else {
                cache.add(byte)
            }
        }
    }

    /**
     * Reads the fourth token of a record as mg/dL and converts it to mmol/L.
     * The values 9 and 601 give no result.
     */
    private fun parseGlucose(bytes: ByteArray): BloodGlucose? {
        val raw = String(bytes, Charsets.UTF_8)
        println(raw)
        val p = Pattern.compile("\\S{1,}")
        val m = p.matcher(raw)
        var count = 0
        while (m.find()) {
            // Only the fourth whitespace-separated token is read; a parse failure there leaves no
            // later chance, so the method returns null.
            if (count == 3) {
                try {
                    val number = NumberFormat.getInstance().parse(m.group())
                    // toInt truncates, so a value such as 9.5 is also rejected as 9.
                    val intNum = number.toInt()
                    if (intNum == 9 || intNum == 601) {
                        return null
                    }
                    // Converts mg/dL to mmol/L and rounds half up to one decimal: 108 gives 6.0
                    // and 100 gives 5.555…, which becomes 5.6. Locale.ROOT keeps '.' as the
                    // separator so toFloat can read the text back.
                    val bgValue = number.toFloat().let { it / 18f }
                            .let { DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).apply { roundingMode = RoundingMode.HALF_UP }.format(it) }
                            .let { it.toFloat() }

                    return BloodGlucose().also {
                        it.testDevId = "AK-OGM-111"
                        it.testTime = Date()
                        it.bloodGlucose = bgValue
                    }
                } catch (e: Exception) {
                }
            }
            count++
        }
        return null
    }
}
