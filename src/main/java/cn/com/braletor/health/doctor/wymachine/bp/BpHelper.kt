/*
 * Decodes blood-pressure frames from the UART listener. Real-time frames yield a 12-bit cuff
 * pressure, and result frames yield either an error message or a BloodPressure stamped with the
 * current time and device id. Every outcome goes to bpResultListener, which bind sets and unBind
 * clears.
 */
package cn.com.braletor.health.doctor.wymachine.bp

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.wymachine.UartMcuListener
import cn.com.braletor.health.doctor.wymachine.ecg.Constants
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils
import java.util.Date

class BpHelper(var bpResultListener: BpResultListener?) {

    /**
     * Each packet reads bpResultListener anew, so after unBind packets are still parsed but
     * nothing is reported.
     */
    val listener: UartMcuListener = object : UartMcuListener {
        override fun onDataPackageReceived(packageData: ByteArray?) {

            val hexString = ByteUtils.bytes2HexString(packageData)

            /**
             *  ‘55aac804’为帧开头，固定不变，其后为实时数据
             */
            if (hexString != null && hexString.startsWith("55aac804")) {
                // Byte 4 gives the high 8 bits and the top nibble of byte 5 the low 4; e.g. 0x12,
                // 0x34 gives 0x123 = 291. The packet must hold at least six bytes.
                val processPressure =
                    ((packageData!![4].toInt() and 0x000000FF) shl 4) + ((packageData[5].toInt() and 0x000000F0) shr 4) and 0x00000FFF
                bpResultListener?.realTimeData(processPressure)
            }

            /**
             *  ‘55aaca09’为帧开头，固定不变；第6字节为状态，非0则为异常状态；
             *  第7字节和第8字节的高4bit组成12位高压；
             *  第8字节的低4bit和第9字节组成12位低压
             */
            if (hexString != null && hexString.startsWith("55aaca09")) {

                val head = packageData!![4]
                val state = packageData[5]
                val reason = packageData[7]
                val high = packageData[6]
                val low = packageData[8]

                // A non-zero status ends the frame with onError only; no pressures are decoded.
                if (state != 0x00.toByte()) {
                    val pressureErrorMessage = Constants.getPressureErrorMessage(state)
                    bpResultListener?.onError(pressureErrorMessage)
                    return
                }

                // Byte 7 is shared: its high nibble ends the systolic value and its low nibble
                // starts the diastolic one; e.g. bytes 6..8 = 0x07, 0x80, 0x50 give 120 and 80.
                var h = ((reason.toInt() and 0xF0) shr 4) + ((high.toInt() and 0x00FF) shl 4) and 0xFFF

                var l = ((reason.toInt() and 0x0F) shl 8) + (low.toInt() and 0x00FF) and 0xFFF

                // Frames with these values are dropped without any callback.
                if (h == 0 || h == 3763 || l == 0 || l == 159) {
                    return
                }

                val bloodPressure = BloodPressure()
                bloodPressure.testTime = Date()
                bloodPressure.testDevId = "WY_BLOOD_PRESSURE(${PhoneUtil.getDeviceId(PiPiApplicationProxy.context())})"
                bloodPressure.systolicPressure = h.toShort()
                bloodPressure.diastolicPressure = l.toShort()

                bpResultListener?.measureResult(bloodPressure)
            }
        }
    }

    fun unBind() {
        bpResultListener = null
    }

    companion object {
        fun bind(l: BpResultListener): BpHelper {
            return BpHelper(l)
        }
    }

}
