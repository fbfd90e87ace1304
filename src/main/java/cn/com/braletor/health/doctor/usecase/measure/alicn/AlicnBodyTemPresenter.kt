/*
 * Turns parsed readings into BodyTemp records for the fragment and tracks whether a reading has
 * been taken. MyHandler passes each reading to onMeasureResult. That method sets the flag, builds
 * the record from the device address, the current time, the resident's record id and the Celsius
 * value, keeps it as lastResult and calls showResult.
 */
package cn.com.braletor.health.doctor.usecase.measure.alicn

import android.content.Context
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.usecase.measure.tida.TiDaBodyTempMeasureResult
import com.brivitec.health.android.device.DeviceType
import java.util.Date

class AlicnBodyTemPresenter(view: AlicnBodyTemMeasureFragment) :
    BaseMeasurePresenter<AlicnBodyTemDevice, AlicnBodyTemMeasureFragment>(view) {

    private val supportedDeviceTypes = arrayOf(DeviceType.RL01_FD)

    /**
     * Built once with this presenter, and createHandler returns this same instance.
     */
    private val handler = MyHandler(this)

    private var lastResult: BodyTemp? = null

    private var measured = false

    override fun getSupportedDeviceTypes() = supportedDeviceTypes

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        // Changing the resident also rewrites the id on a reading already taken, so a later save
        // uses the new resident. A null resident clears it.
        lastResult?.healthRecordId = resident?.healthRecordId
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        connectDevice()
    }

    override fun createHandler(): MyHandler {
        return handler
    }

    override fun createDevice(context: Context, device: Device): AlicnBodyTemDevice? {
        // Returns null when the stored device gives no BluetoothDevice.
        device.toBluetoothDevice()?.let {
            return AlicnBodyTemDevice(context, it)
        }
        return null
    }

    override fun goBack() {
        measured = false
        super.goBack()
    }

    fun isMeasured() = measured

    fun setMeasured(measured: Boolean) {
        this.measured = measured
    }

    fun onMeasureResult(result: TiDaBodyTempMeasureResult) {
        measured = true

        val bodyTemp = BodyTemp()
        bodyTemp.testDevId = device?.bluetoothDevice?.address
        bodyTemp.testTime = Date()
        bodyTemp.healthRecordId = resident?.healthRecordId
        // Only Celsius is stored. Fahrenheit goes only to the display.
        bodyTemp.bodyTemp = result.celsius
        lastResult = bodyTemp
        view.showResult(bodyTemp, result)
    }

    fun getLastResult(): BodyTemp? {
        return lastResult
    }

    fun setLastResult(lastResult: BodyTemp?) {
        this.lastResult = lastResult
    }
}
