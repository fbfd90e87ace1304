/*
 * Parses serial packets from a blood-oxygen device and passes the results to a BOResultListener.
 * bind wraps a listener, and the listener property handles incoming packets. Each packet whose hex
 * form starts with a fixed prefix yields a status message and then either a BloodOxygen reading or
 * null.
 */
package cn.com.braletor.health.doctor.wymachine.bo

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.wymachine.UartMcuListener
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils

class BOHelper private constructor(var boResultListener: BOResultListener?) {

    companion object {
        fun bind(boResultListener: BOResultListener): BOHelper {
            return BOHelper(boResultListener)
        }
    }

    /**
     * 解析血氧报文：探头/手指脱落状态、脉率、血氧值和PI
     */
    val listener: UartMcuListener = object : UartMcuListener {
        override fun onDataPackageReceived(packageData: ByteArray?) {
            val data = ByteUtils.bytes2HexString(packageData)
            // Packets without this prefix are ignored; the indexing below assumes a matching
            // packet has at least nine bytes.
            if (data.startsWith("55aac009")) {
                val state = packageData!![4]
                //探头脱落
                val isOffProbe = (state.toInt() and 0x20) > 0
                //手指脱落
                val isOffFinger = (packageData!![6].toInt() and 0x10) > 0
                val bpm =
                        (packageData!![5].toInt() and 0xff) and 0x7F
                //脉率：packageData[6]的0x40位作为最高位
                val bpm2 = ((packageData!![6].toInt() and 0x40) shl 1) +
                        (packageData[7].toInt() and 0x7F)
                //血氧值
                val bloodOxygen1 = packageData[8].toInt()

                val bloodOxygen = bloodOxygen1 and 0x7F
                //PI，报文不足13字节时为0
                var pi1 = 0f
                // Example: byte 10 = 37 and byte 11 = 0x08 give low_value 37 or 1024 = 1061, which
                // masks to 37, so pi = 3.7; then 0x08 shr 1 = 4 adds 0.05, for 3.75.
                if (packageData.size > 12) {
                    val bytes1 = packageData[12]
                    val bytes2 = packageData[10]
                    val bytes3 = packageData[11]
                    val low_value = bytes2.toInt() or (bytes3.toInt() shl 7)
                    val pi = (low_value and 0x00ff) / 10f
                    val pi2 = when (bytes3.toInt() shr 1) {
                        0x08 -> {
                            0.075f
                        }
                        0x04 -> {
                            0.05f
                        }
                        0x02 -> {
                            0.025f
                        }
                        0x00 -> {
                            0f
                        }
                        else -> {
                            0f
                        }
                    }
                    pi1 = pi + pi2
                }

                // onError is called for every matching packet, with an empty message when neither
                // bit is set.
                val errMsg = if (isOffProbe) {
                    "探头脱落"
                } else if (isOffFinger) {
                    "手指脱落"
                } else {
                    ""
                }
                this@BOHelper.boResultListener?.onError(errMsg)

                // A reading is built only when both the oxygen value and the byte 6/7 pulse are
                // non-zero; the pulse argument is always the byte 5 value masked to seven bits.
                if (bloodOxygen != 0 && bpm2 != 0) {
                    this@BOHelper.boResultListener?.measureResult(BloodOxygen().also {
                        it.pi = pi1
                        it.testDevId =
                                "WY_BLOOD_OXYGEN(" + PhoneUtil.getDeviceId(PiPiApplicationProxy.context()) + ")"
                        it.bloodOxygen = bloodOxygen.toFloat()
                        it.bpm = bpm2.toShort()
                    }, bpm.toFloat())
                } else {
                    this@BOHelper.boResultListener?.measureResult(null, bpm.toFloat())
                }
            }
        }
    }
}
