/*
 * Drives one thermometer session. It creates the BLE device from the stored record, connects once
 * the device is ready, and turns each reading from the handler into a fresh BodyTemp shown on the
 * fragment. The measured flag marks an unsaved reading and is cleared only by goBack. Submitting
 * either saves the current reading or, when uploading is off or nothing was read, goes straight
 * back.
 */
package cn.com.braletor.health.doctor.usecase.measure.choice.thermometer

import android.content.Context
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import com.brivitec.health.android.device.DeviceType
import java.util.Date

class ChoiceThermometerPresenter(view: ChoiceThermometerMeasureFragment): BaseMeasurePresenter<ChoiceThermometerDevice, ChoiceThermometerMeasureFragment>(view) {

    private val deviceTypes = arrayOf(DeviceType.CHOICE_TEMPERATURE)
    private val handler = ChoiceThermometerHandler(this)
    private var measured = false

    var bodyTemp: BodyTemp? = null

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        connectDevice()
    }

    override fun createHandler(): ChoiceThermometerHandler {
        return handler
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        // Keeps a reading already taken tied to the newly chosen resident; a null resident clears
        // its record id.
        bodyTemp?.healthRecordId = resident?.healthRecordId
    }

    override fun goBack() {
        measured = false
        view.finishMeasure()
    }

    fun submitMeasure() {
        // Without a resident nothing can be saved, so the disconnected state is shown instead.
        if (resident === null) {
            view.showDisconnected()
            return
        }

        if (toUpload && bodyTemp != null) {
            saveMeasureData(bodyTemp!!)
        } else {
            goBack()
        }
    }

    override fun createDevice(context: Context, device: Device): ChoiceThermometerDevice? {
        val bluetoothDevice = device.toBluetoothDevice()
        // Returns null when the stored record yields no Bluetooth device.
        bluetoothDevice?.let {
            return ChoiceThermometerDevice(context, it)
        }

        return null
    }

    fun isMeasured(): Boolean {
        return measured
    }

    fun setMeasured(measured: Boolean) {
        this.measured = measured
    }

    fun showMeasureError() {
        view.showMeasureError()
    }

    fun handleMeasurement(value: Float) {
        measured = true
        // Each reading replaces the previous object, so only the latest one is saved or posted.
        this.bodyTemp = BodyTemp()

        val device = this.device
        bodyTemp!!.testDevId = device?.bluetoothDevice?.address
        bodyTemp!!.testTime = Date()
        bodyTemp!!.healthRecordId = resident?.healthRecordId
        bodyTemp!!.bodyTemp = value

        view?.showResult(bodyTemp!!)
    }

}
