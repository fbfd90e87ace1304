/*
 * Decodes packets from the device into dispatcher messages. parse copies the buffer into an array
 * and hands it to parseMsg, which branches on the byte at index 5. For a type 0x04 packet,
 * parseMsg checks the checksum and expands the payload into bits with getMsgBuf and bit. bitToInt
 * then turns 3-bit fields back into indexes into the companion tables, which fill a Urine record.
 * Other type bytes become acknowledgement or status messages, and anything unknown, too short or
 * throwing yields null.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp10a

import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.Companion.MSG_ACK
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.Companion.MSG_RESULT
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.Companion.MSG_TYPE_5
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.Companion.MSG_TYPE_6
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.Companion.MSG_TYPE_7
import cn.com.braletor.health.doctor.util.Clog
import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

class DataParser : IDataParser {

    /**
     * Lookup tables indexed by the 3-bit codes read in parseMsg, where the code is the array
     * position: a pH code of 2 gives PHS[2] = 6.5, and a gravity code of 4 gives SGS[4] = 1.020.
     */
    companion object {
        // 白细胞、尿潜血、蛋白质、尿胆原、亚硝酸盐、维生素C、葡萄糖、酮体
        val LEVELS = arrayOf("", "", "", "", "", "++++")
        // 酸碱度
        val PHS = arrayOf(5f, 6f, 6.5f, 7f, 7.5f, 8f, 8.5f)
        // 比重
        val SGS = arrayOf(1.000f, 1.005f, 1.010f, 1.015f, 1.020f, 1.025f, 1.030f)
        // 胆红素
        val BILS = arrayOf("", "", "", "", "++++")
        // 肌酐
        val CRES = arrayOf("", "", "", "")
        // 钙
        val CA = arrayOf("", "", "", "")
        // 微量白蛋白
        val ALBS = arrayOf("", "", "", "")
    }

    // Splits a byte into its 8 bits, most significant bit first
    private fun bit(b: Byte): ByteArray {
        val bits = ByteArray(8)
        var ii = b
        // Adding 256 maps a negative byte into 0..255 so that % 2 yields its lowest bit, and each
        // pass halves the value, filling indexes 7 down to 0; for example 0x05 gives
        // [0,0,0,0,0,1,0,1].
        for (i in 7 downTo 0) {
            bits[i] = (ii.plus(256) % 2).toByte()
            ii = if ((ii.plus(256) % 2) > 0)
                ((ii - 1).plus(256) / 2).toByte()
            else
                (ii.plus(256) / 2).toByte()
        }
        return bits
    }

    // Joins bits (most significant first) into an int
    fun bitToInt(vararg bytes: Byte): Int {
        var result = 0x00
        var i = 0
        repeat(bytes.size) {
            // The last argument is bit 0, the one before it bit 1, and so on, so bitToInt(1, 0, 1)
            // = 4 + 0 + 1 = 5.
            result = result or (bytes[bytes.size - (++i)].toInt() shl (i - 1))
        }
        return result
    }

    private fun getMsgBuf(buf: ByteArray): ByteArray {
        val list = mutableListOf<Byte>()
        // Header bytes 0..5 are skipped, so index k is byte 6 + k / 8 at MSB-first position k % 8;
        // bitArray[50..52] are bits 5..3 of byte 12.
        for (i in 6 until buf.size) {
            for (b in bit(buf[i])) {
                list.add(b)
            }
        }
        return list.toByteArray();
    }


    private fun sum(msg: ByteArray): Int {
        try {
            var sum = 0
            // Covers index 2 up to, but not including, the final checksum byte; the caller
            // compares only the low 8 bits, so signed bytes give the same result as an unsigned
            // sum mod 256.
            for (i in 2 until msg.size - 1) {
                sum += msg[i].toInt()
            }
            return sum.toInt()
        } catch (e: Exception) {
            return 0x10
        }
    }

    private fun parseMsg(msg: ByteArray): Msg? {
        try {
            // A null buffer arrives as an empty array, and any array shorter than 6 has no type
            // byte at index 5.
            if (msg.size < 6) {
                return null
            }

            when (msg[5]) {
                0xED.toByte() -> {
                    Clog.log("", "")
                    return Msg(MSG_ACK, true)
                }
                0x04.toByte() -> {
                    val sum = sum(msg)
                    // On a mismatch this returns MSG_TYPE_6, the same message that type byte 0x07
                    // produces.
                    if (sum.toByte() != msg[msg.size - 1]) {
                        // 错误
                        Clog.log("", "")
                        return Msg(MSG_TYPE_6)
                    } else {
                        val bitArray = getMsgBuf(msg)
                        val data = Urine()
                        // Each field is a 3-bit code at a fixed bit offset; bits 80 and 96..102
                        // are never read.
                        data.leu = LEVELS[bitToInt(bitArray[50], bitArray[51], bitArray[52])]
                        data.blo = LEVELS[bitToInt(bitArray[65], bitArray[66], bitArray[67])]
                        data.ph = PHS[bitToInt(bitArray[68], bitArray[69], bitArray[70])].toString()
                        data.pro = LEVELS[bitToInt(bitArray[71], bitArray[72], bitArray[73])]
                        data.uro = LEVELS[bitToInt(bitArray[74], bitArray[75], bitArray[76])]
                        data.nit = LEVELS[bitToInt(bitArray[77], bitArray[78], bitArray[79])]
                        data.vc = LEVELS[bitToInt(bitArray[81], bitArray[82], bitArray[83])]
                        data.glu = LEVELS[bitToInt(bitArray[84], bitArray[85], bitArray[86])]
                        data.bil = BILS[bitToInt(bitArray[87], bitArray[88], bitArray[89])]
                        data.ket = LEVELS[bitToInt(bitArray[90], bitArray[91], bitArray[92])]
                        data.sg = SGS[bitToInt(bitArray[93], bitArray[94], bitArray[95])].toString()
                        data.cre = CRES[bitToInt(bitArray[103], bitArray[104], bitArray[105])]
                        data.ca = CA[bitToInt(bitArray[106], bitArray[107], bitArray[108])]
                        data.alb = ALBS[bitToInt(bitArray[109], bitArray[110], bitArray[111])]

                        Clog.log("", "")
                        Clog.log("", "$data")

                        return Msg(MSG_RESULT, data)
                    }
                }
                0x06.toByte() -> {
                    Clog.log("", "")
                    return Msg(MSG_TYPE_5)
                }
                0x07.toByte() -> {
                    Clog.log("", "")
                    return Msg(MSG_TYPE_6)
                }
                0x0B.toByte() -> {
                    Clog.log("", "")
                    return Msg(MSG_ACK, false)
                }
                0x13.toByte() -> {
                    Clog.log("", "")
                    return Msg(MSG_TYPE_7)
                }
                // Type 0x01 is only logged and then falls through to return null.
                0x01.toByte() -> {
                    Clog.log("", "")
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while decoding is printed, and the method returns null.
            e.printStackTrace()
        }
        return null
    }


    override fun parse(type: Int, buf: ByteBuf?): Msg? {
        val msg = ByteArray(buf?.readableBytes() ?: 0)
        buf?.readBytes(msg)
        return parseMsg(msg)
    }
}
