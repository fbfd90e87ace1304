/*
 * Holds the latest weight reading as a BodyFat record and drives the save flow. The ready flag
 * starts true and turns false when onWeightMeasured stores a new reading. It turns true again on
 * submit without upload, on submit with no record, or on goBack. The fragment reads it to decide
 * whether leaving needs a warning. setResident keeps the record's healthRecordId matched to a
 * resident picked after measuring.
 */
package cn.com.braletor.health.doctor.usecase.measure.furuikang

import android.content.Context

import cn.com.braletor.health.doctor.storage.bean.BodyFat
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType

import java.util.Date

class FuRuiKangBodyWeightPresenter(view: FuRuiKangBodyWeightFragment) : BaseMeasurePresenter<FuRuiKangBodyWeightDevice, FuRuiKangBodyWeightFragment>(view) {

    private val deviceTypes = arrayOf(DeviceType.FU_RUI_KANG_BW)
    private val handler = MyHandler(this)
    var bodyFat: BodyFat? = null
    var ready: Boolean = true

    override fun createHandler(): MyHandler {
        return handler
    }

    override fun createDevice(context: Context, device: Device): FuRuiKangBodyWeightDevice? {
        return device.toBluetoothDevice()?.run {
            FuRuiKangBodyWeightDevice(context, this)
        }
    }

    fun onWeightMeasured(ss: Float) {
        ready = false
        bodyFat = BodyFat().also {
            it.weight = ss
            it.healthRecordId = healthRecordId
            it.testDevId = device?.bluetoothDevice?.address
            it.testTime = Date()
            view?.showResult(ss)
        }
    }

    fun submitResult() {
        if (!toUpload) {
            ready = true
            view?.back()
        } else bodyFat?.let { saveMeasureData(it) } ?: apply {
            ready = true
            view?.back()
        }
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        bodyFat?.healthRecordId = resident?.healthRecordId
    }

    override fun goBack() {
        ready = true
        super.goBack()
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        device?.connect()
    }
}
