package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data

/**
 * A PC-80B real-time result: how it was sent, the analysis code (an index of the
 * ecg_measureres texts), the heart rate and the measuring time the device reports.
 */
class EcgResult(val type: Int, val measureResult: Int, val heartRate: Int, val detail: String?) {

    /** Type 2 results come after the record file has been sent. */
    fun isFileReceived(): Boolean = type == 2
}
