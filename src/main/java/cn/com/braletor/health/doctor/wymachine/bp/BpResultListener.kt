/*
 * Receives BpHelper's outcomes: error text, live cuff pressure, or a finished reading.
 */
package cn.com.braletor.health.doctor.wymachine.bp

import cn.com.braletor.health.doctor.storage.bean.BloodPressure

interface BpResultListener {

    fun onError(errorMsg: String)

    fun realTimeData(processPressure: Int)

    fun measureResult(pressure: BloodPressure)

}
