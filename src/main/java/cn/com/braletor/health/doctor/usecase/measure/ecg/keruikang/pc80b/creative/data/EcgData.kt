package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data

import com.creative.base.BaseDate

/**
 * One real-time frame of the PC-80B: lead state, filter and gain in use, the elapsed measuring
 * time and the wave samples.
 */
class EcgData(val leadOff: Boolean, val filter: Int, val gain: Int, val second: Int, val minute: Int,
              data: BaseDate.ECGData?) {
    val waveData: BaseDate.ECGData = requireNotNull(data)
}
