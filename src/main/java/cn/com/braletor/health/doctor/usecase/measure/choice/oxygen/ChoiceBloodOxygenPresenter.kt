/*
 * Holds the latest reading and a measured flag between the device and the fragment. When the base
 * class reports the device ready, the presenter connects. MyHandler then passes each decoded
 * reading to onMeasureResult, which stamps the device address, the time and the resident record
 * id, calls gradle, stores the reading and shows it. setResident keeps the stored reading's record
 * id in step with a resident chosen later.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.oxygen

import android.content.Context

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType

import java.util.Date

class ChoiceBloodOxygenPresenter(fragment: ChoiceBloodOxygenMeasureFragment)
    : BaseMeasurePresenter<ChoiceBloodOxygenDevice, ChoiceBloodOxygenMeasureFragment>(fragment) {

    /**
     * This is replaced as a whole by each new result or by setBloodOxygen.
     */
    private var bloodOxygen: BloodOxygen? = null
    private var measured = false

    private val supportedTypes: Array<DeviceType> =
            arrayOf(DeviceType.CHOICE_BLOOD_OXYGEN)
    /**
     * A single handler is made together with the presenter; createHandler returns that same one
     * every time.
     */
    private val handler: BaseMeasureHandler<*, ChoiceBloodOxygenMeasureFragment> = MyHandler(this)

    override fun goBack() {
        measured = false
        super.goBack()
    }

    fun getBloodOxygen(): BloodOxygen? {
        return bloodOxygen
    }

    fun isMeasured(): Boolean {
        // Both checks are needed: setBloodOxygen can store a reading without setting measured, and
        // goBack clears measured but keeps the reading.
        return measured && bloodOxygen != null
    }

    override fun createDevice(context: Context, device: Device): ChoiceBloodOxygenDevice? {
        // Returns null when the stored device has no Bluetooth device.
        return device.toBluetoothDevice()?.let {
            ChoiceBloodOxygenDevice(context, it)
        }
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        bloodOxygen?.healthRecordId = resident?.healthRecordId
    }

    fun setBloodOxygen(bloodOxygen: BloodOxygen?){
        this.bloodOxygen = bloodOxygen
    }

    fun onMeasureResult(bloodOxygen: BloodOxygen) {
        measured = true
        bloodOxygen.run {
            testDevId = device?.bluetoothDevice?.address
            testTime = Date()
            healthRecordId = resident?.healthRecordId
            // Called after the fields are filled in and before the reading is stored and shown, so
            // anything it changes is visible to showResult.
            gradle()
            this@ChoiceBloodOxygenPresenter.bloodOxygen = this
            view.showResult(this)
        }
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return supportedTypes
    }

    override fun createHandler(): BaseMeasureHandler<*, ChoiceBloodOxygenMeasureFragment> {
        return handler
    }

    public override fun onDeviceReady() {
        super.onDeviceReady()
        connectDevice()
    }
}
