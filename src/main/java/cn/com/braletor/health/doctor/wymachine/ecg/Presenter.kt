/*
 * Holds the state of one ECG measurement session for WYEcgMeasureFragment: the picked resident,
 * the sampled waveform, the computed heart-rate parameters and the result codes. Sampling goes
 * startSample, then onSampleFinish, which marks the data as unsaved. save then fills and stores an
 * EcgRecord in assignmentEcgRecord, renders the waveform to a JPEG, and reports the outcome to the
 * view. setResident and changeRecord switch the resident and drop the unsaved state or the stale
 * record as needed, while changeEcgConfig loads the sampling configuration from the dictionary
 * store.
 */
package cn.com.braletor.health.doctor.wymachine.ecg

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.dongruan.ecg.EcgCurveView
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Dictionary
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgHeartRatePro

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.NoSuchElementException

import kotlinx.coroutines.Dispatchers

import ixdenia.com.ecg.file.RecordFileDataHandler
import ixdenia.com.ecg.file.dic.EGender
import ixdenia.com.ecg.file.dic.EPatSource
import ixdenia.com.ecg.file.dic.ERecordType
import ixdenia.com.ecg.file.fileBean.CacheData
import ixdenia.com.ecg.file.fileBean.RecordCacheData

class Presenter: JobBasePresenter<WYEcgMeasureFragment>() {

    private val TAG = "EcgDataHelper"
    var isSampling = false
    var resident: HealthMeasureResident? = null

    /**
     * True from onSampleFinish until save finishes or a new sampling starts; while true,
     * setResident keeps the sampled data when the resident changes.
     */
    var hasDataNoSave: Boolean = false

    var ecgHeartRatePro: EcgHeartRatePro? = null

    var sampleData: List<ShortArray>? = null

    var ecgRecord: EcgRecord? = null

    var ecgConfig = EcgConfig()
    /**
     * Each code is used as an index into Constants.diagnosticeInfos when assignmentEcgRecord
     * builds the diagnosis text.
     */
    var resultCodeList: ArrayList<Int> = ArrayList()

    fun onInit(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The safe cast leaves resident null if the bundle entry is missing or of another
            // type, and the EcgRecord below is then built from null.
            resident = savedInstanceState.getSerializable("resident") as? HealthMeasureResident
            ecgRecord = EcgRecord(resident)
        }
    }

    fun isResidentPicked(): Boolean {
        return resident != null
    }

    fun onSampleFinish(ecgData: List<ShortArray>) {
        Timber.tag(TAG).d("采集停止")
        sampleData = ecgData
        isSampling = false
        hasDataNoSave = true
        view.stopSample()
    }

    fun save() {
        if (!isResidentPicked()) {
            view.showPickResidentDialog()
            return
        }
        view.showLoading()
        // assignmentEcgRecord runs before drawEcgWaveBitmap because it guarantees a non-null
        // ecgRecord, whose srcDir the bitmap path needs. It also blocks on the user lookup.
        launch {
            val ecgProCur = ecgHeartRatePro
            // Without computed heart-rate parameters nothing is stored and the view is told the
            // save failed.
            if (ecgProCur == null) {
                widthMainThread {
                    view.closeLoading()
                    hasDataNoSave = false
                    view.saved(false)
                }
                return@launch
            }
            assignmentEcgRecord()

            val drawEcgWaveBitmap = drawEcgWaveBitmap()

            if (drawEcgWaveBitmap) {
                // On either outcome loading is closed and hasDataNoSave is cleared, so a failed
                // save does not keep the data marked as pending.
                widthMainThread {
                    view.closeLoading()
                    hasDataNoSave = false
                    view.saved(true)
                }
                return@launch
            }
            widthMainThread {
                view.closeLoading()
                hasDataNoSave = false
                view.saved(false)
            }
        }
    }

    fun initView() {
        view.setResident(resident)
        changeEcgConfig()
    }

    fun setResident(newResident: HealthMeasureResident?, archiveId: String?) {

        // An empty or null archiveId falls back to the resident's own healthRecordId; for example,
        // ("", resident with id "A") compares the record against "A".
        val healthRecordID = if (TextUtils.isEmpty(archiveId)) newResident?.healthRecordId else archiveId

        // On a change of ID card, results are reset only when nothing is pending; unsaved data
        // survives the switch and is saved under the new resident.
        if (resident?.idCrad != newResident?.idCrad) {
            if (!hasDataNoSave) {
                sampleData = null
                ecgHeartRatePro = null
                resultCodeList.clear()
                hasDataNoSave = false

                view.run {
                    setSampleTime(0)
                    updateOperateBtnsState()
                }
            }
        }

        // The cached record is dropped when either its health record id or its ID card no longer
        // matches, so assignmentEcgRecord builds a fresh one on the next save.
        if (ecgRecord?.getHealthRecordId() != healthRecordID) {
            ecgRecord = null
        } else {
            if (ecgRecord?.idcard != newResident?.idCrad) {
                ecgRecord = null
            }
        }

        resident = newResident
        if (newResident != null) {
            view.setResident(newResident)
        } else {
            // When the new resident is null but an archiveId was given, the view keeps showing the
            // previous resident.
            if (TextUtils.isEmpty(archiveId)) {
                view.setResident(null)
            }
        }
    }

    fun startSample() {
        Timber.tag(TAG).d("开始采集")
        // Clears every result of the previous run so a later save cannot mix old parameters or
        // codes with the new waveform.
        hasDataNoSave = false
        isSampling = true
        sampleData = null
        resultCodeList.clear()

        ecgHeartRatePro = null

        view.startSample()
    }

    fun stopSample() {
        // In sample mode 1 the curve view must report at least 10 seconds of sampling; otherwise a
        // toast is shown and sampling continues. Other modes stop at once.
        if (ecgConfig.sampleMode == 1) {
            if (view.requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).sampleTime < 10) {
                view.showToast("请至少采集10秒")
                return
            }
        }

        view.stopSample()
    }

    fun changeRecord(ecgRecord: EcgRecord) {
        // Only a record of a different ID card triggers a switch. The resident is rebuilt from the
        // record's fields and its health record id is passed as archiveId.
        if (!TextUtils.equals(ecgRecord.idcard, resident?.idCrad)) {
            val resident = HealthMeasureResident()
            resident.healthRecordId = ecgRecord.getHealthRecordId()
            resident.name = ecgRecord.name
            resident.idCrad = ecgRecord.idcard
            resident.gender = ecgRecord.gender
            resident.birthDay = ecgRecord.birthday
            resident.address = ecgRecord.address
            setResident(resident, resident.healthRecordId)
        }
    }

    private fun saveEcgData(data: List<ShortArray>?) {
        if (data == null) {
            return
        }
        // The handler is a shared instance, so the cache data has to be set before
        // saveRecordToFile writes it.
        val dataHandler = RecordFileDataHandler.getInstance()
        dataHandler.setCacheData(assembleEcgData(data))
        // With no record the path is empty and the files are written relative to that empty base
        // name.
        val ecgFileDirPath = ecgRecord?.ecgDataFileName() ?: ""
        Timber.tag("saveEcgData").d(ecgFileDirPath)

        val parentFile = File(ecgFileDirPath).parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }

        // Existing .dat and .atr files of the same base name are deleted first so the record files
        // are written anew.
        FileUtil.deleteFileByPath(ecgFileDirPath + ".dat")
        FileUtil.deleteFileByPath(ecgFileDirPath + ".atr")
        RecordFileDataHandler.getInstance().saveRecordToFile(ecgFileDirPath)
    }

    private fun assembleEcgData( data: List<ShortArray>?): CacheData? {
        data ?: return null
        val ecgData = CacheData()
        val cacheData = RecordCacheData()
        cacheData.patient_id = ecgRecord?.getHealthRecordId()
        cacheData.exam_id = ecgRecord?.ID
        cacheData.examdept = "门诊心电图室"
        cacheData.setExamed(true)
        cacheData.patient_name = ecgRecord?.name
        if (ecgRecord?.birthday != null) {
            cacheData.setBirthDate(TimeDate.from(ecgRecord?.birthday).format("yyyy-MM-dd"))
            cacheData.setAge(BaseUser.getAge(ecgRecord?.birthday))
        }
        // A null gender keeps the default sex of RecordCacheData; 2 maps to F, 1 to M and any
        // other value to O.
        cacheData.sex = if (ecgRecord?.gender == null) {
            cacheData.sex
        } else {
            if (ecgRecord?.gender == 2.toByte()) {
                EGender.F.getCode()
            } else if (ecgRecord?.gender == 1.toByte()) {
                EGender.M.getCode()
            } else {
                EGender.O.getCode()
            }
        }
        cacheData.exam_item = ERecordType.RECORD_TYPE_STATIC_12.getCode()
        cacheData.patient_source = EPatSource.P_SRC_CLINIC.getCode()

        cacheData.technician = ecgRecord?.checkDoctorName
        cacheData.exam_dateTime = ecgRecord?.checkDate

        ecgData.setCacheData(cacheData)
        ecgData.setWaveData(data)
        // Filter values are passed as strings, here "0.67" and "100.0".
        ecgData.setBaselineFilter(0.67f.toString())
        ecgData.setLowpassFilter(100f.toString())
        return ecgData
    }

    internal fun assignmentEcgRecord() {

        // A record is created when none exists or when it belongs to another ID card than the
        // current resident.
        if (ecgRecord == null) {
            ecgRecord = EcgRecord(resident)
        }

        if (ecgRecord?.idcard != resident?.idCrad) {
            ecgRecord = EcgRecord(resident)
        }

        val ecgMacId = PhoneUtil.getDeviceId(view.context)
        ecgRecord?.setTestDevId("WY_ECG($ecgMacId)")

        ecgRecord?.checkDoctorId = PreferenceUtil.getLatestUserId()
        // If no user matches the latest user id, the NoSuchElementException is swallowed and
        // checkDoctorName keeps its previous value.
        try {
            val baseUser = UserStorage.getInstance().loadByKey(ecgRecord?.checkDoctorId).blockingSingle() as User
            ecgRecord?.checkDoctorName = baseUser.getName()
        } catch (e: NoSuchElementException) {

        }
        ecgRecord?.checkDate = Date()
        ecgRecord?.setTestTime(ecgRecord?.checkDate)
        ecgHeartRatePro?.let {
            ecgRecord?.run {
                heartRate = it.heartRate
                p = it.pb
                pr = it.pr
                qrs = it.qrsWidth
                qt = it.qt
                qtc = it.qtc
                pAxis = it.pz
                qrsAxis = it.qrs
                tAxis = it.t
                // Both amplitudes are multiplied by 1000 before being stored on the record.
                rv5 = it.rv5 * 1000
                sv1 = it.sv1 * 1000
            }
        }
        Timber.tag("WYEcg").d("assignmentEcgRecord: $ecgHeartRatePro")

        if (resultCodeList.isEmpty()) {
            ecgRecord?.run {
                isNormal = true
                diagnosis = "正常"
            }
        } else {
            // Duplicates are removed while keeping first-seen order; for example [3, 1, 3] becomes
            // [3, 1] and the diagnosis is info 3, a newline, then info 1.
            val codeSet = ArrayList<Int>()
            for (code in resultCodeList) {
                if (!codeSet.contains(code)) {
                    codeSet.add(code)
                }
            }

            if (codeSet.isEmpty()) {
                ecgRecord?.run {
                    isNormal = true
                    diagnosis = "正常"
                }
            } else {
                val sb = StringBuilder()
                ecgRecord?.isNormal = false
                // A single code 0 marks the record normal; the loop below still writes
                // diagnosticeInfos[0] as the diagnosis, so the text is the same either way.
                if (codeSet.size == 1 && codeSet[0] == 0) {
                    ecgRecord?.run {
                        isNormal = true
                        diagnosis = Constants.diagnosticeInfos[0]
                    }
                }
                for (index in codeSet) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(Constants.diagnosticeInfos[index])
                }
                ecgRecord?.diagnosis = sb.toString()
            }
        }

        // The save is fire-and-forget; its result and errors go to an EmptyObserver and do not
        // affect the outcome reported by save.
        EcgRecordStorage.getInstance()
            .save(ecgRecord)
            .subscribe(EmptyObserver())
    }

    /**
     * 绘制心电图波形并保存为jpg
     * @return Boolean 是否保存成功
     */
    internal fun drawEcgWaveBitmap() : Boolean {
        if (sampleData == null) {
            return false
        }

        val newEcgBitmap = WYEcgBitmap(view.activity)
        sampleData?.let {
            newEcgBitmap.add(it)
        }
        val bitmap = newEcgBitmap.onDraw()
        // The JPEG is written into the record's source directory at quality 100, and the method
        // returns whatever BitmapUtil.saveBitmap reports.
        val saveFileName = File(ecgRecord!!.srcDir, "wy_ecg_bitmap.jpg").absolutePath
        val saveBitmap = BitmapUtil.saveBitmap(bitmap, saveFileName, Bitmap.CompressFormat.JPEG, 100)
        return saveBitmap
    }

    fun changeEcgConfig() {
        DictionaryStorage.getInstance()
            .loadByKey("wy_ecg_config")
            .defaultIfEmpty(Dictionary())
            .map{dic ->
                if (TextUtils.isEmpty(dic.value)) {
                    return@map EcgConfig()
                }
                Timber.tag("changeEcgConfig").d("changeEcgConfig: ${dic.value}")
                JsonCodec.nonNullMapper.readValue(dic.value, EcgConfig::class.java)
            }
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<EcgConfig>(false) {
                override fun onNext(dic: EcgConfig) {
                    super.onNext(dic)
                    // The config is stored before the view is notified, so the view and stopSample
                    // read the same config.
                    ecgConfig = dic
                    view.changeEcgConfig(ecgConfig)
                }
            })
    }
}
