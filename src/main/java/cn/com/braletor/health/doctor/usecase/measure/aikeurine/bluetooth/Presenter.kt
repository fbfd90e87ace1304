/*
 * Turns readings from an AiKang U120 urine analyser, reached over Bluetooth, into a Urine record
 * and hands it to the measure fragment for display. The base presenter asks for the supported
 * device type, a handler and a device built from the stored Device entry, and connects as soon as
 * onDeviceReady fires. Each applyUrineData call replaces latestUrine with a fresh record and
 * clears measureSaved, so hasPendingUrine reports true until that flag changes. Changing the
 * resident later re-links any held record to the new health record id.
 */
package cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth

import android.content.Context

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.fragment.formatValue
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.aikang.urine.UrineData

import java.util.Date

class Presenter(view: AiKangUrineU120MeasureFragment) : BaseMeasurePresenter<AiKangUrineU120Device, AiKangUrineU120MeasureFragment>(view) {

    /**
     * Most recent record built by applyUrineData; null until the first reading arrives.
     */
    var latestUrine: Urine? = null

    private var measureSaved = false

    public override fun getSupportedDeviceTypes(): Array<DeviceType> = arrayOf(DeviceType.AIKANG_URINE_U120)

    /**
     * One handler is made with the presenter and returned on every createHandler call, so repeated
     * calls share it.
     */
    private val handler = MyHandler(this)

    override fun createHandler(): MyHandler {
        return handler
    }

    /**
     * True only when a record exists and measureSaved is false.
     */
    fun hasPendingUrine(): Boolean {
        return latestUrine != null && !measureSaved
    }

    override fun createDevice(context: Context, device: Device): AiKangUrineU120Device? {
        // The elvis return gives null for the whole method when the stored entry yields no
        // Bluetooth device.
        return AiKangUrineU120Device(context, device.toBluetoothDevice() ?: return null)
    }

    public override fun onDeviceReady() {
        connectDevice()
    }

    override fun notifyConnected() {
        super.notifyConnected()
    }


    /**
     * Builds a new record for each reading, stamping the current device address, the current time
     * and the resident's health record id, which is null when no resident is set.
     */
    fun applyUrineData(data: UrineData) {
        val urine = Urine()
        urine.setTestDevId(this.device?.bluetoothDevice?.address)
        urine.testTime = Date()
        urine.healthRecordId = resident?.healthRecordId
        // Each analyte follows the same pattern: an absent reading leaves both its name and value
        // fields unset, and a present one gets a label made of the localized string, an asterisk
        // when out of range and the short code. For example, an out-of-range leukocyte reading
        // becomes the leukocyte string followed by "*LEU", and an in-range one the same string
        // followed by "LEU".
        data.leukocytes?.let {
            urine.leuName = (view.getString(R.string.chinese_urine_leu) + (if (it.outOfRange) "*" else "") + "LEU")
            urine.leu = it.formatValue()
        }
        data.urobilinogen?.let {
            urine.uroName = (view.getString(R.string.chinese_urine_uro) + (if (it.outOfRange) "*" else "") + "URO")
            urine.uro = it.formatValue()
        }
        data.albumin?.let {
            urine.albName = (view.getString(R.string.chinese_urine_alb) + (if (it.outOfRange) "*" else "") + "ALB")
            urine.alb = it.formatValue()
        }
        data.protein?.let {
            urine.proName = (view.getString(R.string.chinese_urine_pro) + (if (it.outOfRange) "*" else "") + "PRO")
            urine.pro = it.formatValue()
        }
        data.bilirubin?.let {
            urine.bilName = (view.getString(R.string.chinese_urine_bil) + (if (it.outOfRange) "*" else "") + "BIL")
            urine.bil = it.formatValue()
        }
        data.glucose?.let {
            urine.gluName = (view.getString(R.string.chinese_urine_glu) + (if (it.outOfRange) "*" else "") + "GLU")
            urine.glu = it.formatValue()
        }
        data.ascorbicAcid?.let {
            urine.vcName = (view.getString(R.string.chinese_urine_vc) + (if (it.outOfRange) "*" else "") + "VC")
            urine.asc = it.formatValue()
        }
        data.specificGravity?.let {
            urine.sgName = (view.getString(R.string.chinese_urine_sg) + (if (it.outOfRange) "*" else "") + "SG")
            urine.sg = it.formatValue()
        }
        data.ketone?.let {
            urine.ketName = (view.getString(R.string.chinese_urine_ket) + (if (it.outOfRange) "*" else "") + "KET")
            urine.ket = it.formatValue()
        }
        data.nitrite?.let {
            urine.nitName = (view.getString(R.string.chinese_urine_nit) + (if (it.outOfRange) "*" else "") + "NIT")
            urine.nit = it.formatValue()
        }
        data.creatinine?.let {
            urine.creName = (view.getString(R.string.chinese_urine_cre) + (if (it.outOfRange) "*" else "") + "CRE")
            urine.cre = it.formatValue()
        }
        data.ph?.let {
            urine.phName = (view.getString(R.string.chinese_urine_ph) + (if (it.outOfRange) "*" else "") + "PH")
            urine.ph = it.formatValue()
        }
        data.blood?.let {
            urine.bloName = (view.getString(R.string.chinese_urine_blo) + (if (it.outOfRange) "*" else "") + "BLO")
            urine.blo = it.formatValue()
        }
        data.calcium?.let {
            urine.caName = (view.getString(R.string.chinese_urine_ca) + (if (it.outOfRange) "*" else "") + "CA")
            urine.ca = it.formatValue()
        }
        // Runs on the finished record, after every analyte field is filled in and before the
        // record is stored and shown.
        urine.gradle()
        this.latestUrine = urine
        // A new reading counts as unsaved even if an earlier one was saved.
        measureSaved = false
        view.showUrineResult(urine)
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        // A null resident leaves the held record's health record id unchanged.
        if (resident != null) {
            latestUrine?.healthRecordId = resident.healthRecordId
        }
    }
}
