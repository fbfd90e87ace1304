/*
 * Drives a glucose measurement on the YUWELL_305B. It builds the Bluetooth device and receives
 * readings through MyHandler, turning each into a graded BloodGlucose that the fragment shows. The
 * glucose field and the isMeasured flag are the shared state: onGlucoseReceived sets both,
 * setResident and setMeasureType patch the held reading, and handleBack reads them to choose
 * between uploading, reporting a missing resident and leaving.
 */
package cn.com.braletor.health.doctor.usecase.measure.yuwell.bg

import android.content.Context

import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType

import java.util.Date

class Presenter(view: YuewllBloodGlucoseFragment):BaseMeasurePresenter<YuWellBGDevice,YuewllBloodGlucoseFragment>(view) {

    private val handler = MyHandler(this)

    override fun createHandler(): MyHandler {
        return handler
    }

    private val deviceTypes = arrayOf(DeviceType.YUWELL_305B)

    override fun getSupportedDeviceTypes(): Array<DeviceType> = deviceTypes

    /**
     * Returns null when the stored device cannot be turned into a BluetoothDevice, so no client is
     * built.
     */
    override fun createDevice(context: Context, device: Device): YuWellBGDevice? {
        val bt = device.toBluetoothDevice()
            ?: return null

        return YuWellBGDevice(context,bt)
    }

    var isMeasured = false
    override fun goBack() {
        isMeasured = false
        super.goBack()
    }

    /**
     * The checks run in order: with nothing measured it leaves at once, a reading without a
     * resident shows the disconnected state, and a pending upload saves the reading. Only
     * otherwise is the flag cleared before leaving.
     */
    fun handleBack() {
        if (!isMeasured) {
            view.back()
            return
        }

        if (resident == null) {
            view.showDisconnected()
            return
        }

        if (toUpload && glucose != null) {
            saveMeasureData(glucose!!)
            return
        }
        isMeasured = false
        view.onBackPressed()
    }

    private var measureType = 2.toByte()

    /**
     * The reading is regraded and redrawn only when the type actually changes and the index is
     * blood glucose. The type is stored either way.
     */
    fun setMeasureType(type: Byte) {
        measureType = type
        if (glucose != null) {
            if (healthIndex === HealthIndex.BLOOD_GLUCOSE) {
                val checkType = glucose?.type
                if (checkType != type) {
                    glucose!!.type = type
                    glucose!!.gradle()
                    view.showResult(glucose!!)
                }
            }
        }
        if (glucose != null) {
            glucose!!.type = type
        }
    }

    var glucose: BloodGlucose? = null
    fun onGlucoseReceived(value: Double?) {
        if (value == null) {
            return
        }

        // Cancels the pending 404 response timeout so that a late timeout message does not follow
        // a received reading.
        notifyTimeout()

        // Each reading replaces the previous one. The record id is null if no resident is set yet,
        // and setResident fills it in later.
        glucose = BloodGlucose()
        glucose!!.testDevId = device?.bluetoothDevice?.address
        glucose!!.testTime = Date()
        glucose!!.healthRecordId = resident?.healthRecordId
        glucose!!.type = measureType
        glucose!!.bloodGlucose = value.toFloat()
        glucose!!.gradle()

        isMeasured = true

        view.showResult(glucose!!)
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        if (glucose != null && resident != null) {
            glucose!!.healthRecordId = resident.healthRecordId
        }
    }

    override fun onDeviceReady() {
        connectDevice()
    }

    override fun notifyConnected() {
        super.notifyConnected()
    }

    fun notifyTimeout() {
        device?.notifyTimeout()
    }

    fun requestMeasurement() {
        device?.requestMeasurement()
    }

    fun onTimeout() {
        view.onCollectTimeout()
    }
}
