/*
 * Declares what an ECG measurement screen must show: the resident and device, elapsed time and
 * progress, status codes, the live waveform in processed, raw per-channel and segment form, and
 * the final result. It also receives connection events (failed, connected, measuring, stopped),
 * errors and plain text messages.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgData
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgResult
import cn.com.braletor.health.doctor.view.base.BaseView

import com.creative.base.BaseDate

import java.util.Vector

/* 科瑞康 PC80B 测量心电 */
interface MeasureKrkPc80bView2: BaseView {

    fun setResident(resident: HealthMeasureResident?)

    fun showDevice(device: Device)

    fun showElapsedTime(elapsedTime: Long)

    fun showProgress(progress: Int, total: Int)

    fun showStatus(status: Int)

    fun showWaveData(wavDate: EcgData?)

    fun showEcgRawData(isDecimateData: Boolean, channelId: Int, cEcgData: BaseDate.ECGData?)

    fun showWaveSegment(ecgWaveData: Int, ecgWaveSegmentData: Vector<Int>?)

    fun showError()

    fun showResult(result: EcgResult?)

    fun onConnectFail()

    fun onConnected()

    fun onMeasureStop()

    fun showMeasuring()

    fun showMessage(message: String)
}
