/*
 * Keeps the latest blood glucose, uric acid and cholesterol readings for one resident and decides
 * which one to save. Readings flow from the device through MyHandler into the handle methods. Each
 * method drops a value equal to the one already held, stamps the new reading with the device
 * address, time and health record id, stores it, sets dataChanged and shows it on the view.
 * healthIndex, which can be restored from the bundle, picks the stored reading that
 * getCurrentRecord returns and saveCurrentData saves. setResident re-stamps readings already held.
 */
package cn.com.braletor.health.doctor.usecase.measure.zealson

import android.content.Context
import android.os.Bundle

import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Cholesterol
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.UricAcid
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType

import java.util.Date

class Presenter(fragment: ZealsonGUCMeasureFragment) :
    BaseMeasurePresenter<ZealsonGUCDevice, ZealsonGUCMeasureFragment>(fragment) {
    private var dataChanged: Boolean = false
    private var uricAcid: UricAcid? = null
    private var bloodGlucose: BloodGlucose? = null
    private var cholesterol: Cholesterol? = null
    private val deviceTypes = arrayOf(DeviceType.ZEALSON_GUC)
    /**
     * Built once with the presenter; createHandler returns this same instance every time.
     */
    private val handler =
        MyHandler(this)

    // 3 for children under 12, 2 for women, otherwise 1
    private fun getUserType(): Byte {
        // Stays 1 when there is no resident, or when neither the age test nor the gender test
        // matches.
        var type = (0x01).toByte()
        val resident = this.resident
        if (null != resident) {
            val age = BaseUser.getAge(resident.birthDay)
            // A null age goes on to the gender check rather than counting as a child; for example,
            // age 8 gives 3 whatever the gender.
            if (null != age && age < 12) {
                type = 0x03
            } else {
                val gender = resident.gender
                if (null != gender && gender.toInt() == 1) {
                    type = 0x01
                } else if (null != gender && gender.toInt() == 2) {
                    type = 0x02
                }
            }
        }

        return type
    }

    override fun goBack() {
        // Cleared before the base class handles going back, so a later isDataChanged call reads
        // false.
        dataChanged = false
        super.goBack()
    }

    fun navigateBack() {
        view?.back()
    }

    fun getBloodGlucose(): BloodGlucose? {
        return bloodGlucose
    }

    fun getCholesterol(): Cholesterol? {
        return cholesterol
    }

    fun getCurrentRecord(): HMRBase? {
        // Any healthIndex other than these three, including null, yields no record.
        when (healthIndex) {
            HealthIndex.URIC_ACID ->
                return uricAcid
            HealthIndex.BLOOD_GLUCOSE ->
                return bloodGlucose
            HealthIndex.CHOLESTEROL -> {
                return cholesterol
            }
            else ->
                return null
        }
    }

    fun getUricAcid(): UricAcid? {
        return uricAcid
    }

    fun isDataChanged(): Boolean {
        return dataChanged
    }

    override fun createDevice(context: Context, device: Device): ZealsonGUCDevice? {
        val btDevice = device.toBluetoothDevice()
        return if (null != btDevice) {
            ZealsonGUCDevice(context, btDevice)
        } else null
    }

    fun handleBloodGlucose(data: BloodGlucose) {
        val value = data.bloodGlucose
        // A repeat of the value already held is ignored, so it neither resets the test time nor
        // sets dataChanged; for example, 5.6 followed by 5.6 keeps the first record.
        if (value == bloodGlucose?.getBloodGlucose()) {
            return
        }
        dataChanged = true
        // The period and the record id are read at the moment the reading arrives.
        data.setType(view?.period)
        data.setTestDevId(device?.bluetoothDevice?.address)
        data.setTestTime(Date())
        data.setHealthRecordId(healthRecordId)
        bloodGlucose = data
        view.showBloodGlucoseResult(data)
    }

    fun handleCholesterol(data: Cholesterol) {
        val value = data.value
        if (value == cholesterol?.getValue())
            return
        dataChanged = true
        data.setTestDevId(device?.bluetoothDevice?.address)
        data.setTestTime(Date())
        data.setHealthRecordId(healthRecordId)
        cholesterol = data
        view.showCholesterolResult(data)
    }

    fun handleUricAcid(data: UricAcid) {
        val value = data.getValue()
        if (value == uricAcid?.getValue()) {
            return
        }
        dataChanged = true
        // Uric acid also carries the user type derived from the resident's age and gender.
        data.setType(getUserType())
        data.setTestDevId(device?.bluetoothDevice?.address)
        data.setTestTime(Date())
        data.setHealthRecordId(healthRecordId)
        uricAcid = data
        view.showUricAcidResult(data)
    }

    fun saveCurrentData() {
        // With no index, or no reading yet for the chosen index, nothing is saved and the view is
        // taken back.
        when (healthIndex) {
            null ->
                navigateBack()
            HealthIndex.URIC_ACID -> {
                uricAcid?.let { saveMeasureData(it) } ?: navigateBack()
            }
            HealthIndex.BLOOD_GLUCOSE -> {
                bloodGlucose?.let { saveMeasureData(it) } ?: navigateBack()
            }
            HealthIndex.CHOLESTEROL -> {
                cholesterol?.let { saveMeasureData(it) } ?: navigateBack()
            }
            else -> navigateBack()
        }
    }

    fun setBloodGlucose(bloodGlucose: BloodGlucose?) {
        this.bloodGlucose = bloodGlucose
    }

    fun setCholesterol(cholesterol: Cholesterol?) {
        this.cholesterol = cholesterol
    }

    fun setDataChanged(dataChanged: Boolean) {
        this.dataChanged = dataChanged
    }

    fun setUricAcid(uricAcid: UricAcid?) {
        this.uricAcid = uricAcid
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun createHandler(): BaseMeasureHandler<*, ZealsonGUCMeasureFragment> {
        return handler
    }

    override fun restoreFromBundle(bundle: Bundle?) {
        super.restoreFromBundle(bundle)
        bundle?.let {
            // -1 marks a missing key, in which case the healthIndex already set is kept.
            val code = it.getLong("healthIndexCode", -1)
            if (code != -1L) {
                healthIndex = HealthIndex.fromFlag(code)
            }
        }
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)

        // Readings taken before the resident was set get the new resident's record id. The uric
        // acid type is recomputed because it depends on age and gender.
        bloodGlucose?.setHealthRecordId(resident?.healthRecordId)

        uricAcid?.setType(getUserType())
        uricAcid?.setHealthRecordId(resident?.healthRecordId)

        cholesterol?.setHealthRecordId(resident?.healthRecordId)
    }

    override fun onDeviceReady() {
        // Connecting starts only after the base class reports the device ready.
        super.onDeviceReady()
        connectDevice()
    }
}
