/*
 * Drives the measure screen. It creates the device from a stored Device record, connects once the
 * base reports the device ready, and tracks the latest result with a saved flag. saveMeasuredUrine
 * stamps each incoming result with the device address, time, record id and index names, then hands
 * it to the fragment for display.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp

import android.content.Context

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType

import java.util.Date

class Presenter(view: EmpUrineUiproMeasureFragment) : BaseMeasurePresenter<EmpUrineUiproDevice, EmpUrineUiproMeasureFragment>(view) {

    private val deviceTypes = arrayOf(DeviceType.EMP_URINO_UI_PRO)
    var urine: Urine? = null
    private var saved = false
    /**
     * One instance, returned on every createHandler call.
     */
    private val handler: MyHandler = MyHandler(this)

    override fun createHandler(): MyHandler {
        return handler
    }

    fun hasPendingResult(): Boolean {
        return urine != null && !saved
    }

    override fun createDevice(context: Context, device: Device): EmpUrineUiproDevice? {
        // Gives no device when the record has no Bluetooth device.
        return device.toBluetoothDevice()?.let {
            EmpUrineUiproDevice(context, it)
        }
    }

    fun saveMeasuredUrine(urine: Urine) {
        // With no device or resident these fields stay null; setResident fills the record id in
        // later.
        urine.testDevId = device?.bluetoothDevice?.address
        urine.testTime = Date()
        urine.healthRecordId = resident?.healthRecordId

        urine.leuName = view.getString(R.string.chinese_urine_leu) + ""
        urine.uroName = view.getString(R.string.chinese_urine_uro) + ""
        urine.proName = view.getString(R.string.chinese_urine_pro) + ""
        urine.bilName = view.getString(R.string.chinese_urine_bil) + ""
        urine.gluName = view.getString(R.string.chinese_urine_glu) + ""
        urine.sgName = view.getString(R.string.chinese_urine_sg) + ""
        urine.ketName = view.getString(R.string.chinese_urine_ket) + ""
        urine.nitName = view.getString(R.string.chinese_urine_nit) + ""
        urine.vcName = view.getString(R.string.chinese_urine_vc) + ""
        urine.phName = view.getString(R.string.chinese_urine_ph) + ""
        urine.bloName = view.getString(R.string.chinese_urine_blo) + ""

        urine.gradle()

        this.urine = urine
        // A fresh result starts out unsaved, so the back button prompts before leaving.
        saved = false

        view.showUrineResult(urine)

    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        // Picking a resident after measuring back-fills the record id; a null resident leaves the
        // earlier id in place.
        urine?.let { if (resident != null) it.healthRecordId = resident.healthRecordId }
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        // Connecting runs only after the base class has handled device readiness.
        connectDevice()
    }
}
