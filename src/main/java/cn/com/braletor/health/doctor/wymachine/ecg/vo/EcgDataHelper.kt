/*
 * Routes device ECG packages to one EcgDataListener. processEcgData checks for the 0x55 0xAA
 * header and reads the type byte at index 2. It hands wave (0x10), lead-off (0x11) and heart-rate
 * (0x12) packages to EcgUartDataParser and forwards each result. bind sets the listener and unBind
 * clears it, after which results are dropped because every callback uses a safe call.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo

import android.text.TextUtils

import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.wymachine.ecg.EcgUartDataParser
import cn.com.braletor.health.doctor.wymachine.event.EcgDataEvent

class EcgDataHelper {

    var listener: EcgDataListener? = null

    companion object {
        private const val TAG = "EcgDataHelper"

        fun bind(listener: EcgDataListener): EcgDataHelper {
            val ecgDataHelper = EcgDataHelper()
            ecgDataHelper.listener = listener
            return ecgDataHelper
        }
    }

    /**
     * At most one branch can match because each needs a different type byte, and other packages
     * are ignored. A package shorter than three bytes, a parser failure or a listener exception is
     * caught below and only logged.
     */
    fun processEcgData(data: EcgDataEvent) {
        try {
            val dataPackage = data.packageData

            if (dataPackage[0].toUByte().toInt() == 0x55
                && dataPackage[1].toUByte().toInt() == 0xAA
                && dataPackage[2].toUByte().toInt() == 0x10
            ) {
                processEcgWavePackage(dataPackage)
            }

            if (dataPackage[0].toUByte().toInt() == 0x55
                && dataPackage[1].toUByte().toInt() == 0xAA
                && dataPackage[2].toUByte().toInt() == 0x11
            ) {
                processEcgLeadInfoPackage(dataPackage)
            }

            if (dataPackage[0].toUByte().toInt() == 0x55
                && dataPackage[1].toUByte().toInt() == 0xAA
                && dataPackage[2].toUByte().toInt() == 0x12
            ) {
                processEcgHeartRatePackage(dataPackage)
            }

        } catch (e: Exception) {
            Timber.tag(TAG).d("心电包处理出错：")
            e.printStackTrace()
        }
    }

    @Throws(InterruptedException::class)
    private fun processEcgWavePackage(dataPackage: ByteArray) {

        // 校验包是否可用
        var checkSum = 0
        // Sums the bytes from the type byte up to the one before the last and compares only the
        // low eight bits with the last byte. Signed bytes therefore wrap correctly, for example
        // 0x10 plus 0xF5 gives 16 + (-11) = 5, which is 0x05. A mismatch drops the package
        // silently.
        for (i in 2 until (dataPackage.size - 1)) {
            checkSum = checkSum + dataPackage[i]
        }
        if (checkSum.toByte() != dataPackage[dataPackage.size - 1]) {
            return
        }

        val ecgViewData = EcgUartDataParser.parsePackage(dataPackage)
        listener?.obtainEcgEcgViewData(ecgViewData)
    }

    private fun processEcgLeadInfoPackage(dataPackage: ByteArray) {
        var leadInfo = EcgUartDataParser.parseLeadInfo(dataPackage)

        // A null or empty message is forwarded as an empty string, so the listener never receives
        // null.
        if (TextUtils.isEmpty(leadInfo.leadOffMsg)) {
            listener?.obtainEcgLeadInfo("")
        } else {
            Timber.tag(TAG).d(leadInfo.leadOffMsg!!)
            listener?.obtainEcgLeadInfo(leadInfo.leadOffMsg!!)
        }
    }

    private fun processEcgHeartRatePackage(dataPackage: ByteArray) {

        val heartRate = EcgUartDataParser.parseHeartRate1(dataPackage)
        listener?.obtainEcgHeartRate(heartRate)

    }

    fun unBind() {
        this.listener = null
    }

}
