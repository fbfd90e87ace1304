/*
 * Runs a measurement with the monitor. It builds the device, feeds messages through one shared
 * URinoBPHandler, turns a final reading into a BloodPressure for the view, and saves it for the
 * chosen resident. isAwaitingResult starts true, turns false on a reading, and goBack sets it true
 * again. hasResult stays true until setHasResult clears it. Saving disables the complete button,
 * and onMeasureDataSaveError enables it again.
 */
package cn.com.braletor.health.doctor.usecase.measure.urino

import android.content.Context
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import com.brivitec.health.android.device.DeviceType
import java.util.Date

class URionBPPresenter(view: UrionBPMeasureFragment) :
    BaseMeasurePresenter<URinoBPDevice, UrionBPMeasureFragment>(view) {

    var bloodPressure: BloodPressure? = null
    var isPairingWaiting: Boolean = false
    private var hasResult = false
    private val supportedDeviceTypes = arrayOf(DeviceType.URINO_U80K)
    private var isAwaitingResult = true
    /**
     * It is built during construction, and createHandler returns this same instance every time.
     */
    private val measureHandler = URinoBPHandler(this)

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return supportedDeviceTypes
    }

    fun onWaitConnect() {
        isPairingWaiting = true
        view.updateBottomButtonState()
    }

    fun isAwaitingResult(): Boolean {
        return isAwaitingResult
    }

    override fun goBack() {
        isAwaitingResult = true
        super.goBack()
    }

    override fun createHandler(): URinoBPHandler {
        return measureHandler
    }

    override fun createDevice(context: Context, device: Device): URinoBPDevice? {
        val bluetoothDevice = device.toBluetoothDevice()
        return if (bluetoothDevice != null) URinoBPDevice(context, bluetoothDevice) else null
    }

    override fun onMeasureDataSaveError() {
        view.completeButton?.isEnabled = true
    }

    fun hasResult(): Boolean {
        return hasResult
    }

    fun saveMeasure() {
        // Without a resident, only the picker dialog is shown and nothing is saved.
        if (resident == null) {
            view.showPickResidentDialog()
            return
        }
        view.completeButton?.isEnabled = false
        if (bloodPressure != null) {
            saveMeasureData(bloodPressure!!)
        } else {
            view.onBackPressed()
        }
    }

    fun onResult(r: URinoMsg?) {
        if (r != null) {
            hasResult = true
            isAwaitingResult = false
            // 测量完成，填充测量数据
            if (bloodPressure == null) {
                bloodPressure = BloodPressure()
            }
            // Missing values are stored as 0.
            bloodPressure?.systolicPressure = (r.systolic_blood_pressure ?: 0).toShort()
            bloodPressure?.diastolicPressure = (r.diastolic_blood_pressure ?: 0).toShort()
            bloodPressure?.testDevId = device?.bluetoothDevice?.address
            bloodPressure?.pulse = (r.heart_rate ?: 0).toShort()
            bloodPressure?.testTime = Date()
            // Without a resident, healthRecordId keeps whatever the record already held.
            if (resident != null) {
                bloodPressure?.healthRecordId = resident?.healthRecordId
            }
            bloodPressure?.gradle()
            view.showBloodPressureResult(bloodPressure)
        }
    }

    fun onRealTimeValue(value: Int) {
        view.showPartialResult(value)
    }

    fun setAwaitingResult(awaitingResult: Boolean) {
        isAwaitingResult = awaitingResult
    }

    fun setHasResult(hasResult: Boolean) {
        this.hasResult = hasResult
    }

    fun stopMeasure() {
        device?.stopMeasureUnchecked()
    }
}
