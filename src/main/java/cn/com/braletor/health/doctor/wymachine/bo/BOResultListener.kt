/*
 * Receives a parsed reading, or null when incomplete, with a pulse value, plus status messages.
 */
package cn.com.braletor.health.doctor.wymachine.bo

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen

interface BOResultListener{
    fun measureResult(bloodOxygen: BloodOxygen?, pulse: Float)
    fun onError(errorMsg: String)
}
