/*
 * Callbacks that receive lead-off text, parsed wave data and heart rate from EcgDataHelper.
 */
package cn.com.braletor.health.doctor.wymachine.ecg.vo

interface EcgDataListener {

    fun obtainEcgLeadInfo(info: String)

    @Throws(InterruptedException::class)
    fun obtainEcgEcgViewData(ecgViewData: EcgViewData)

    fun obtainEcgHeartRate(ecgHeartRatePro: EcgHeartRatePro)
}
