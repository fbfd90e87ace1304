/*
 * Extracts a glucose value from 13-byte frames and wraps it in a Msg with what 1 for MyHandler. A
 * frame of any other length is read out in full and discarded.
 */
package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

import com.valvidor.android.device.ByteBuf
import com.valvidor.android.device.IDataParser
import com.valvidor.android.device.dispatcher.Msg

import kotlin.math.pow

/**
 * 血糖仪测量数据解析器
 */
class YuWellBGDataParser: IDataParser {
    //10 进制转 16 进制
    private fun toHex(val_int: Int): String {
        return Integer.toHexString(val_int)
    }

    //16 进制转 10 进制
    private fun parseHex(val_hex: String): Int {
        return Integer.valueOf(val_hex, 16)
    }

    override fun parse(taskId: Int, byteBuf: ByteBuf?): Msg? {
        val len = byteBuf?.readableBytes() ?: 0
        // 长度为 13 的帧携带血糖测量值，其余数据直接丢弃
        if (len == 13) {
            byteBuf!!.readBytes(ByteArray(10))

            var htemp = toHex(byteBuf.readByte().toInt())
            // Padding and then keeping the last two characters turn one byte into two hex digits:
            // 0x5 becomes "05", and a negative byte such as 0xB0, whose hex is "ffffffb0", becomes
            // "b0".
            htemp = if (htemp.length < 2) "0$htemp" else htemp
            val htempFinal = htemp.substring(htemp.length - 2)

            var lvl = toHex(byteBuf.readByte().toInt())
            lvl = if (lvl.length < 2) "0$lvl" else lvl
            val lvltempFinal = lvl.substring(lvl.length - 2)
            // 首位十六进制数为指数，后三位为尾数
            val levelt = lvltempFinal + htempFinal
            val st = levelt.substring(0, 1)
            val al = parseHex(st)

            val strlvl = levelt.substring(1, levelt.length)
            val gl = parseHex(strlvl).toDouble()
            // Example: low byte 0x50 and high byte 0xB0 give "b050", so the exponent is 11 and the
            // mantissa is 0x050 = 80, and level = 80 × 1000 / 10^5 = 0.8.
            val level = gl * 10.0.pow(3.0) / 10.0.pow(16 - al.toDouble())//血糖值

            // Consumes the final byte so that the whole frame is read.
            byteBuf.readBytes(ByteArray(1))

            return Msg(
                1,
                level
            )
        }else{
            if (byteBuf != null) {
                val c = ByteArray(len)
                byteBuf.readBytes(c)
            }
        }

        return null
    }
}
