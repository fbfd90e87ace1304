/*
 * Keeps the latest body temperature reading for the thermometer screen and decides what the done
 * and back actions do with it. onMeasureResult builds a BodyTemp from the Celsius value and marks
 * it unfinished. onMeasureDone then leaves the screen, reports a missing resident, or saves the
 * reading through saveMeasureData when toUpload is set. Together, bodyTemp and finished define
 * hasUnsavedResult, which the fragment checks before leaving.
 */
package cn.com.braletor.health.doctor.usecase.measure.tida

import android.content.Context
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import com.brivitec.health.android.device.DeviceType
import java.util.Date

class Presenter(view: TiDaThermometerMeasureFragment) :
    BaseMeasurePresenter<TiDaBodyTempDevice, TiDaThermometerMeasureFragment>(view) {

    private val supportedDevices = arrayOf(DeviceType.TD_BODY_TEMP)
    /**
     * Created once with the presenter, and createHandler returns this same instance each time.
     */
    private val handler = MyHandler(this)
    private var bodyTemp: BodyTemp? = null
    private var finished: Boolean = false


    override fun goBack() {
        finished = true
        super.goBack()
    }

    fun getBodyTemp() = bodyTemp

    override fun createHandler(): MyHandler {
        return handler
    }

    fun hasUnsavedResult(): Boolean {
        // Becomes false once goBack or a done without upload sets finished, and true again after
        // each new reading.
        return bodyTemp != null && !finished
    }

    override fun createDevice(context: Context, device: Device): TiDaBodyTempDevice? {
        val bDevice =
            device.toBluetoothDevice() ?: return null
        return TiDaBodyTempDevice(context, bDevice)
    }

    fun showError(errorMsg: String) {
        view.showError(errorMsg)
    }

    fun onMeasureDone() {
        if (!hasUnsavedResult()) {
            view.back()
            return
        }

        if (resident == null) {
            view.showDisconnected()
            return
        }

        // On the upload path, finished is left unchanged and this method does not navigate back.
        if (toUpload) {
            bodyTemp?.let {
                saveMeasureData(it)
                return
            }
        }
        finished = true
        view.back()

    }

    fun onMeasureResult(result: TiDaBodyTempMeasureResult) {
        //保存测量结果到内存
        val bodyTemp = BodyTemp()
        // The safe call means a missing device leaves testDevId null.
        bodyTemp.testDevId = (device as TiDaBodyTempDevice?)?.bluetoothDevice?.address
        bodyTemp.testTime = Date()
        bodyTemp.healthRecordId = resident?.healthRecordId
        bodyTemp.bodyTemp = result.celsius
        this@Presenter.bodyTemp = bodyTemp
        finished = false
        view.showResult(bodyTemp, result)
    }
    fun setBodyTemp(bodyTemp: BodyTemp?) {
        this.bodyTemp = bodyTemp
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return supportedDevices
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        if (resident != null) {
            // Copies the resident's record id onto a reading taken before the resident was set.
            bodyTemp?.healthRecordId = resident.healthRecordId
        }
    }

    override fun onDeviceReady() {
        connectDevice()
    }
}
