/*
 * Holds the blood fat and blood glucose records read from the device, stamps them with the device
 * address and the resident's health record id, and hands them to the fragment for display. Each
 * record setter sets hasMeasured and drives the device before updating the view. measurePeriod and
 * setResident rewrite fields on records that are already captured. commit() saves the records
 * locally in sequence or uploads them in one request, depending on offline mode, and then goBack()
 * broadcasts each record.
 */
package cn.com.braletor.health.doctor.usecase.measure.sanming

import android.content.Context
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import com.brivitec.health.android.device.DeviceType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SanmingGlucoseAndBloodFatPresenter(view: SanmingGlucoseAndBloodFatMeasureFragment) : BaseMeasurePresenter<SanmingGlucoseAndBloodFatDevice, SanmingGlucoseAndBloodFatMeasureFragment>(view) {

    private val deviceTypes = arrayOf(DeviceType.SANMING_GLUCOS_BLOOD)

    var bloodFat: BloodFat? = null
        set(value) {
            // Stamping happens before the field is assigned, so any reader of bloodFat sees a
            // complete record; assigning null stores it without touching hasMeasured or the
            // device.
            if (value != null) {
                hasMeasured = true
                value.testDevId = device?.bluetoothDevice?.address
                value.healthRecordId = resident?.healthRecordId
            }

            field = value

            if (value != null) {
                // After a blood fat reading the device is told to start measuring, while a glucose
                // reading below stops it.
                device?.startMeasure()
                view.showBloodFatResult(value)
            }
        }

    var bloodGlucose: BloodGlucose? = null
        set(value) {
            if (value != null) {
                hasMeasured = true
                value.testDevId = device?.bluetoothDevice?.address
                value.healthRecordId = resident?.healthRecordId
                // The period chosen at the moment of the reading is copied in, and gradle() runs
                // on the record before the fragment reads its colour.
                value.type = measurePeriod
                value.gradle()
            }

            field = value

            if (value != null) {
                device?.stopMeasure()
                view.showBloodGlucoseResult(value)
            }
        }

    var hasMeasured = false

    var measurePeriod: Byte = 0
        set(value) {
            // Keeps an already captured glucose record in step when the user switches period after
            // measuring.
            bloodGlucose?.type = value
            field = value
        }

    override fun goBack() {
        hasMeasured = false
        // hasMeasured is cleared first so the fragment's back check does not prompt again; glucose
        // is posted before blood fat.
        this.bloodGlucose?.let { RxBus.post(MeasureResultEvent(it, null)) }
        this.bloodFat?.let { RxBus.post(MeasureResultEvent(it, null)) }
        super.goBack()
    }

    fun commit() {
        // Nothing is saved or sent without a resident; the user is asked to pick one instead.
        if (resident == null) {
            view.showPickResidentDialog()
            return
        }
        if (OfflineModeManager.isOfflineMode()) {
            var observable: Observable<HMRBase>? = null
            if (bloodFat != null) {
                observable = model.saveMeasurement(bloodFat!!)
            }
            if (bloodGlucose != null) {
                if (observable != null) {
                    // concatMap starts the glucose save only after the blood fat save emits. With
                    // both records, onNext therefore sees the glucose save's result.
                    observable = observable.concatMap {
                        model.saveMeasurement(bloodGlucose!!)
                    }
                } else {
                    observable = model.saveMeasurement(bloodGlucose!!)
                }
            }
            // Neither record exists, so there is nothing to store and the screen is left directly.
            if (observable == null) {
                goBack()
                return
            }
            observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<HMRBase>(false) {
                    override fun onNext(t: HMRBase) {
                        super.onNext(t)
                        view.showToast("检测数据已保存到本地")
                        goBack()
                    }
                })
        } else {
            val request = Request_PostExamData()
            bloodFat?.let { request.addHealthData(it) }
            bloodGlucose?.let { request.addHealthData(it) }
            model.postExamData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String?>(true) {
                    override fun onFail(e: Throwable) {
                        super.onFail(e)
                        onMeasureDataSaveError()
                    }

                    override fun onSuccess(s: String?) {
                        super.onSuccess(s)
                        view.showToast("检测数据已上传")
                        goBack()
                    }
                })
        }
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        connectDevice()
    }

    private val handler = MyHandler(this)

    override fun createHandler(): MyHandler {
        return handler
    }

    override fun createDevice(
        context: Context,
        device: cn.com.braletor.health.doctor.storage.bean.Device
    ): SanmingGlucoseAndBloodFatDevice? {
        // When the stored device cannot be turned into a Bluetooth device, no device object is
        // built and null is returned.
        val bd = device.toBluetoothDevice() ?: return null
        return SanmingGlucoseAndBloodFatDevice(context, bd)
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        super.setResident(resident, archiveId)
        // Records captured before a resident was chosen get the new health record id, so a commit
        // after picking a resident sends that id.
        if (bloodFat != null) {
            bloodFat!!.healthRecordId = resident?.healthRecordId
        }
        if (bloodGlucose != null) {
            bloodGlucose!!.healthRecordId = resident?.healthRecordId
        }
    }
}
