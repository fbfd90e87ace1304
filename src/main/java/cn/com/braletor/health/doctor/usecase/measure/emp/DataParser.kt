/*
 * Turns one raw notification frame from the urine analyser into a result message. parse copies the
 * buffer into an array, and parseMessage switches on byte 5. For frame type 4, expandToBits turns
 * the payload into a bit array, toInt reads 3-bit groups from it, and each group indexes one of
 * the companion tables to fill a Urine. Frames that are short, of another type, or whose codes
 * fall outside a table give null.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp

import android.util.Log

import cn.com.braletor.health.doctor.storage.bean.Urine

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

/**
 *  描述: 数据解析相关
 */
class DataParser : IDataParser {
    override fun parse( type: Int,  buf: ByteBuf?): Msg? {
        // A null buffer gives an empty array, which parseMessage rejects by size.
        val buffer = ByteArray(buf?.readableBytes() ?: 0)
        buf?.readBytes(buffer)

        return parseMessage(buffer)
    }

    /**
     * Skips the six header bytes and the last byte. Bit k comes from byte 6 + k/8, most
     * significant bit first, so bit 50 is bit index 2 of byte 12.
     */
    private fun expandToBits(bs: ByteArray): ByteArray {
        val expandBytes = mutableListOf<Byte>()
        for (i in 6 until bs.size - 1) {
            toBits(bs[i]).forEach {
                expandBytes.add(it)
            }
        }
        return expandBytes.toByteArray()
    }

    /**
     * The bytes are signed, so 0xFF adds -1. The caller compares the sum only with 0x10, and a sum
     * of exactly 0x10 drops the frame.
     */
    private fun checksum(bs: ByteArray): Int {
        try {
            var sum = 0
            for (i in 2 until bs.size - 1) {
                sum += bs[i]
            }
            return sum
        } catch (e: Exception) {
            return 0x10
        }
    }

    /**
     * Only the low 8 bits of the sign-extended value are used. For example, 0x05 becomes
     * [0,0,0,0,0,1,0,1].
     */
    private fun toBits(b: Byte): ByteArray {
        var bits = ByteArray(8)
        var n = b.toInt()
        for (i in 7 downTo 0) {
            bits[i] = (n and 0x01).toByte()
            n = n shr 1
        }
        return bits
    }

    private fun parseMessage(bs: ByteArray): Msg? {
        try {
            if (bs.size < 6) return null
            // byte 5 is the frame type; type 4 carries the strip result
            when (bs[5].toInt()) {
                1 -> {
                    Log.i("BleClient", "");
                }
                4 -> {
                    Log.i("BleClient", "");
                    // The highest bit read is 95, in byte 17, and the last byte is never expanded,
                    // so the frame needs at least 19 bytes. A shorter frame throws, the catch
                    // handles it, and the method returns null.
                    if (checksum(bs) != 0x10) {
                        val bytes = expandToBits(bs)
                        val urine = Urine()

                        // Each 3-bit code can be 0 to 7. A code past the end of its table (6 or 7
                        // here, since commonLabels has six entries) throws, and the frame yields
                        // null.
                        urine.leu = commonLabels[toInt(bytes[50], bytes[51], bytes[52])]
                        urine.blo = commonLabels[toInt(bytes[65], bytes[66], bytes[67])]
                        urine.ph = phValues[toInt(bytes[68], bytes[69], bytes[70])].toString()
                        urine.pro = commonLabels[toInt(bytes[71], bytes[72], bytes[73])]
                        urine.uro = commonLabels[toInt(bytes[74], bytes[75], bytes[76])]
                        urine.nit = commonLabels[toInt(bytes[77], bytes[78], bytes[79])]
                        urine.vc = commonLabels[toInt(bytes[81], bytes[82], bytes[83])]
                        urine.glu = commonLabels[toInt(bytes[84], bytes[85], bytes[86])]
                        urine.bil = bilValues[toInt(bytes[87], bytes[88], bytes[89])]
                        urine.ket = commonLabels[toInt(bytes[90], bytes[91], bytes[92])]
                        urine.sg = sgValues[toInt(bytes[93], bytes[94], bytes[95])].toString()

                        // MyHandler matches the same what code and passes the Urine on to the
                        // presenter.
                        return Msg(EmpUrineUiproDevice.RESULT_WHAT, urine)
                    }
                    Log.i("BleClient", "");
                }
                7 -> {
                    Log.i("BleClient", "");
                }
                11 -> {
                    Log.i("BleClient", "");
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads the given bits as a number, the first one being the most significant.
     */
    fun toInt(vararg bytes: Byte): Int {
        var result = 0
        for (i in bytes.indices) {
            val b = bytes[bytes.size - i - 1]
            result = result or (b.toInt() shl i)
        }
        return result
    }

    companion object {
        /**
         * Indexed by 3-bit codes. commonLabels has 6 entries, phValues and sgValues have 7, and
         * bilValues has 5.
         */
        val commonLabels = arrayOf("-", "+-", "+", "++", "+++", "++++")
        val phValues = arrayOf(5.0F, 6.0F, 6.5F, 7.0F, 7.5F, 8.0F, 8.5F)
        val sgValues = arrayOf(1.000F, 1.005F, 1.010F, 1.015F, 1.020F, 1.025F, 1.030F)
        val bilValues = arrayOf("-", "+", "++", "+++", "++++")
    }

}
