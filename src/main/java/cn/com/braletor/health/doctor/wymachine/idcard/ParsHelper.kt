/*
 * Turns card-reader UART packages into an IDCardInfo and a photo file for one
 * OnIDCardReadListener. Recognised packages start with 0x55 0xAA. A start package clears the
 * shared hex buffer, 0xCF 0xFF packages append photo chunks to it, and the 0xCF 0x09 0x05 package
 * decodes the whole buffer, so chunks must arrive between those two. 0xCF 0xE1 packages carry the
 * text fields and are reported at once. Parse failures and unrecognised 0xCF packages are reported
 * as errors.
 */
package cn.com.braletor.health.doctor.wymachine.idcard

import android.os.Environment

import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.wymachine.ServiceManage
import cn.com.braletor.health.doctor.wymachine.UartMcuListener
import cn.com.braletor.health.doctor.wymachine.ecg.Constants
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils

import com.ivsign.android.IDCReader.IDCReaderSDK

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.text.Charsets

class ParsHelper(var idCardListener: OnIDCardReadListener?) : UartMcuListener {

    val TAG = "IDCardParsHelper"

    /**
     * Holds the hex text of the photo chunks for the current card and keeps it across calls until
     * the next start package clears it.
     */
    val buffer = StringBuilder()

    companion object {
        fun bind(listener: OnIDCardReadListener): ParsHelper {
            return ParsHelper(listener)
        }
    }

    /**
     * 解析民族
     */
    private fun parsingTheNational(minority: String): String {
        val result: String
        try {
            // The code is 1-based, so "01" maps to index 0. A non-numeric code, or one outside the
            // table, falls back to "汉族".
            result = Constants.mMinority[minority.toInt() - 1]
        } catch (e: Exception) {
            e.printStackTrace()
            return "汉族"
        }
        return result
    }

    /**
     * Packages whose first bytes match no branch are ignored. Any exception inside a recognised
     * branch, such as from a package that is too short, is reported through onError.
     */
    override fun onDataPackageReceived(packageData: ByteArray?) {

        try {
            if (packageData == null)
                return

            if (packageData[0].byteEq(0x55) && packageData[1].byteEq(0xAA)
                && packageData[2].byteEq(0xF2) && packageData[3].byteEq(0x01) && packageData[4].byteEq(0xF2)
            ) {
                Timber.tag(TAG).d("开始读卡")
                buffer.clear()
            } else if (packageData[0].byteEq(0x55) && packageData[1].byteEq(0xAA) && packageData[2].byteEq(0xCF)) {
                // 0xE1 followed by 0x20 0x00 marks a failed read, and any other 0xE1 package is
                // card text.
                if (packageData[3].byteEq(0xE1) && packageData[4].byteEq(0x20) && packageData[5].byteEq(0x00)) {
                    Timber.tag(TAG).d("接收出错")
                    idCardListener?.onError()
                }else if (packageData[3].byteEq(0xE1)){
                    //处理身份证信息
                    packageData.run {
                        // The offsets below count hex digits, two per byte. Characters 8 to 68 are
                        // bytes 4 to 33, a 30-byte UTF-16LE name of up to 15 characters. The later
                        // fields follow back to back up to byte 161, so a shorter package throws
                        // and is reported as an error.
                        val packStr = ByteUtils.bytes2HexString(this)
                        //控制信息 长度4byte
                        val result = packStr.substring(8,68)
                        val name = String(
                            ByteUtils.hexString2Bytes(result),
                            Charsets.UTF_16LE
                        ).trim()
                        //姓名 长度30byte
                        val resultSex = packStr.substring(68, 72)
                        val sex = String(
                            ByteUtils.hexString2Bytes(resultSex),
                            Charsets.UTF_16LE
                        ).trim()
                        //性别 长度2byte
                        val resultMinority = packStr.substring(72, 80)
                        val minority = String(
                            ByteUtils.hexString2Bytes(resultMinority),
                            Charsets.UTF_16LE
                        ).trim()
                        //民族 长度4byte
                        val resultData = packStr.substring(80, 112)
                        val date = String(
                            ByteUtils.hexString2Bytes(resultData),
                            Charsets.UTF_16LE
                        ).trim()
                        //出生年月日 长度16byte
                        val resultAddress = packStr.substring(112, 252)
                        val strAddress = String(
                            ByteUtils.hexString2Bytes(resultAddress),
                            Charsets.UTF_16LE
                        ).trim()
                        //住址 长度70byte
                        val resultID = packStr.substring(252, 324)
                        val resultCard = String(
                            ByteUtils.hexString2Bytes(resultID),
                            Charsets.UTF_16LE
                        ).trim()
                        //身份证号码 长度36byte
                        //SimpleDateFormat是日期格式化
                        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                        // The birth date must be eight digits in yyyyMMdd form. A date such as
                        // "19900512" becomes year "1990", month "05" and day "12" by switching the
                        // pattern on the same formatter. An unparsable date throws before
                        // onSuccess is called.
                        val parse = format.parse(date)
                        val idCardInfo = IDCardInfo()
                        format.applyPattern("yyyy")
                        idCardInfo.year = format.format(parse!!)
                        format.applyPattern("MM")
                        idCardInfo.month = format.format(parse)
                        format.applyPattern("dd")
                        idCardInfo.day = format.format(parse)

                        idCardInfo.name = name
                        idCardInfo.address = strAddress
                        // Sex codes other than "1" and "2" become "未知" instead of failing.
                        idCardInfo.sex = when (sex) {
                            "1" -> "男"
                            "2" -> "女"
                            else -> "未知"
                        }
                        idCardInfo.nation = parsingTheNational(minority)
                        idCardInfo.idNum = resultCard
                        idCardListener?.onSuccess(idCardInfo)
                    }
                }else if (packageData[3].byteEq(0xFF)) {
                    //解析相片
                    packageData.run {
                        val packStr = ByteUtils.bytes2HexString(this)
                        // Characters 10 to 518 are bytes 5 to 258, so each chunk adds 254 bytes of
                        // photo data.
                        val resultPic = packStr.substring(10, 518)
                        //相片数据 长度254byte
                        buffer.append(resultPic)
                        Timber.tag(TAG).d("接收到身份证相片信息")
                    }
                }else if (packageData[3].byteEq(0x09) && packageData[4].byteEq(0x05)) {
                    Timber.tag(TAG).d("接收完毕")
                    // The buffer is cleared only by a start package, so this decodes every chunk
                    // received since then.
                    val bmpByte = ByteUtils.hexString2Bytes(buffer.toString())
                    //图片储存位置
                    val path = android.os.Environment.getExternalStorageDirectory().toString() + "/wltlib"
                    //初始化相片信息文件目录
                    if (IDCReaderSDK.wltInit(path) == 0) {
                        val showMessage = ByteArray(12)
                        showMessage[0] = 0x05
                        showMessage[1] = 0x00
                        showMessage[2] = 0x01
                        showMessage[3] = 0x00
                        showMessage[4] = 0x5B
                        showMessage[5] = 0x03
                        showMessage[6] = 0x33
                        showMessage[7] = 0x01
                        showMessage[8] = 0x5A
                        showMessage[9] = 0xB3.toByte()
                        showMessage[10] = 0x1E
                        showMessage[11] = 0x00
                        IDCReaderSDK.wltGetBMP(bmpByte, showMessage)
                        val bmPath = Environment.getExternalStorageDirectory().toString() + "/wltlib/zp.bmp"
                        idCardListener?.picture(bmPath)
                    }
                } else {
                    // Any other 0xCF command byte is treated as a failed read.
                    idCardListener?.onError()
                }
            }
        } catch (e: Exception) {
            Timber.tag(TAG).d("接收到身份证信息异常了")
            idCardListener?.onError()
        }

    }

    /**
     * Detaches this helper from ServiceManage and drops the callback, so any later package
     * produces no callbacks.
     */
    fun unBind() {
        ServiceManage.instance.offAll()
        ServiceManage.removeUartMcuListener(this)
        this.idCardListener = null
    }

    /**
     * Compares against the Int narrowed to a byte, so 0xAA (170) becomes -86 and matches the
     * signed byte read from the package.
     */
    fun Byte.byteEq(i: Int): Boolean {
        return this == i.toByte()
    }
}
