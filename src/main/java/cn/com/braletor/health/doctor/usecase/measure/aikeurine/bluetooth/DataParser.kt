/*
 * Rebuilds the analyser's text report from Bluetooth chunks and turns it into a UrineData record.
 * parse collects bytes in buffer, starting from a chunk that begins with 0x02 and ending with a
 * chunk that ends with 0x03. It then strips those two framing bytes and hands the rest to
 * parseData. parseData splits the text on line feeds and drops carriage returns. parseLine reads
 * the first line as the test time and an ID line as the patient id, and turns other keyword lines
 * into items with a sign level and a value. The record is returned as a Msg of type DATA_MSG_TYPE,
 * which MyHandler passes to the presenter.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth

import android.util.Log
import cn.com.braletor.health.doctor.util.TimeDate
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg
import com.brivitec.health.android.device.aikang.urine.UrineData
import java.nio.charset.Charset
import java.util.regex.Pattern

class DataParser
    : IDataParser {
    companion object {
        const val DATA_MSG_TYPE = 1
    }

    // Kept between parse calls; holds the current report's bytes from its STX onward.
    val buffer = mutableListOf<Byte>()

    // A report is framed by STX (0x02) and ETX (0x03) and may arrive in several chunks
    override fun parse(type: Int, byteBuf: ByteBuf?): Msg? {
        if (byteBuf == null) return null

        val byteSize = byteBuf.limit()
        // readByte consumes the first byte, and an STX there discards any earlier partial report.
        if (byteBuf.readByte() == 2.toByte()) {
            buffer.clear()
        }
        // The last byte is read by absolute index, so the completion check looks at the end of
        // this chunk only.
        val lastByte = byteBuf.getByte(byteSize - 1)
        // Rewinds so the whole chunk, including the first byte already read, is appended to
        // buffer.
        byteBuf.position(0)
        val array = byteBuf.readBytes(byteSize)
        buffer.addAll(array.toList())

        if (lastByte == 3.toByte()) {
            // Strips the STX kept at index 0 and the ETX just appended, leaving only the report
            // text.
            buffer.removeAt(0)
            buffer.removeAt(buffer.lastIndex)

            val data = parseData(buffer)
            byteBuf.clear()
            return Msg(DATA_MSG_TYPE, data)
        }
        return null
    }

    // Uses iterator.remove, so CR and LF bytes are also removed from the caller's list. Bytes
    // after the last line feed are never parsed, so a final line without LF is ignored.
    fun parseData(buffer: MutableList<Byte>): UrineData {
        val iterator = buffer.iterator()
        var holder = mutableListOf<Byte>()
        var lineNumber = 0

        val urineData = UrineData()
        while (iterator.hasNext()) {
            val b = iterator.next()
            if (b == 13.toByte()) {
                iterator.remove()
                continue
            }
            if (b == 10.toByte()) {
                iterator.remove()
                // Decoded with the platform default charset.
                val line = String(holder.toByteArray(), Charset.defaultCharset())
                Log.i("U120DataParser", line)
                // Every LF-terminated line is counted, including empty ones, so only the very
                // first line is read as a date.
                parseLine(lineNumber++, line, urineData)
                holder.clear()
            } else {
                holder.add(b)
            }
        }
        return urineData
    }

    private fun parseLine(lineNumber: Int, line: String, data: UrineData) {
        when {
            lineNumber == 0 -> {
                data.date = TimeDate.getInstance(line).toDate()
            }
            // Tested before the ID case, so a line containing "Patient" or "NAME" is skipped even
            // if it also contains "ID".
            line.contains("Patient", true)
                    || line.contains("NAME", true) -> {
                // TODO 尚未解析
            }
            line.contains("ID", true) -> {
                // Takes the first number in the line, so "ID: 0012" gives "0012". Because '.'
                // matches any character, "12-3" also matches as a single group.
                val matcher = Pattern.compile("[0-9]{1,}.[0-9]{1,}|[0-9]{1,}").matcher(line)
                if (matcher.find()) {
                    data.patientId = matcher.group()
                }
            }
            else -> {
                val item = UrineData.Item()
                // An asterisk anywhere in the line marks the value as out of range.
                item.outOfRange = line.contains("*")
                val level = extractSign(line)
                item.level = level

                // Removing the sign first keeps its digit from being read as the value. For
                // example, "GLU 2+ 14" gives level "2+", leaves "GLU  14", and yields value "14".
                val l = line.replace(level, "")
                val valueString = extractValue(l)
                item.value = valueString
                // Matching is a case-insensitive substring test and the first matching keyword
                // wins. A line containing both "PRO" and "CRE" is stored as protein. Col and Cla
                // lines, and lines matching no keyword, are dropped.
                when {
                    line.contains("Col", true) -> {
                    }
                    line.contains("Cla", true) -> {
                    }
                    line.contains("LEU", true) -> data.leukocytes = item
                    line.contains("URO", true) -> data.urobilinogen = item
                    line.contains("ALB", true) -> data.albumin = item
                    line.contains("PRO", true) -> data.protein = item
                    line.contains("BIL", true) -> data.bilirubin = item
                    line.contains("GLU", true) -> data.glucose = item
                    line.contains("ASC", true) -> data.ascorbicAcid = item
                    line.contains("SG", true) -> data.specificGravity = item
                    line.contains("KET", true) -> data.ketone = item
                    line.contains("NIT", true) -> data.nitrite = item
                    line.contains("CRE", true) -> data.creatinine = item
                    line.contains("pH", true) -> data.ph = item
                    line.contains("BLO", true) -> data.blood = item
                    line.contains("CA", true) -> data.calcium = item
                    line.contains("P:C", true) -> data.proteinCreatinineRatio = item
                }
            }

        }
    }

    // Tries patterns from most to least specific and returns the first hit: a digit followed by
    // '+', then "+-", then a run of '+', then '-'. A line with no sign gets an empty level.
    private fun extractSign(line: String): String {
        Pattern.compile("\\d\\+").matcher(line).run {
            if (find()) {
                return group()
            }
        }

        Pattern.compile("\\+\\-").matcher(line).run {
            if (find()) {
                return group()
            }
        }

        Pattern.compile("\\+{1,}").matcher(line).run {
            if (find()) {
                return group()
            }
        }

        Pattern.compile("\\+").matcher(line).run {
            if (find()) {
                return group()
            }
        }

        Pattern.compile("\\-").matcher(line).run {
            if (find()) {
                return group()
            }
        }

        return ""
    }

    // Returns an optional comparison sign followed by the first number, with either part possibly
    // empty. For example, "ASC <5.5" gives "<5.5".
    private fun extractValue(line: String): String {
        val symbolMatcher = Pattern.compile(">=|<=|>|<").matcher(line)
        val symbol = if (symbolMatcher.find()) {
            symbolMatcher.group()
        } else ""

        val valueMatcher = Pattern.compile("[0-9]{1,}.[0-9]{1,}|[0-9]{1,}").matcher(line)
        val value = if (valueMatcher.find()) {
            valueMatcher.group()
        } else ""

        return symbol + value
    }
}
