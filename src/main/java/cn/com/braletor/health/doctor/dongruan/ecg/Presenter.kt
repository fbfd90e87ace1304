/*
 * Runs a 12-lead ECG measuring screen: it tracks which resident is being measured, starts and
 * stops sampling on the view, and writes a finished sample to a temp record file that is read back
 * for display. On save it copies that temp file pair to the record's own path and stores an
 * EcgRecord. The fields resident, healthRecordId, ecgRecord, sampleData, isSampling and saved are
 * shared state, and setResident and the ecgRecord setter keep them consistent when the resident
 * changes. initFromBundle is expected before init, which pushes the resident to the view, applies
 * the stored config and listens for EcgRecord events. File and database work runs on the io
 * scheduler, and results are handled on the main thread.
 */
package cn.com.braletor.health.doctor.dongruan.ecg

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.MySoundPool
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.TimeDate

import de.greenrobot.dao.rx2.Rx2Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.NoSuchElementException

import ixdenia.com.ecg.file.RecordFileDataHandler
import ixdenia.com.ecg.file.dic.EGender
import ixdenia.com.ecg.file.dic.EPatSource
import ixdenia.com.ecg.file.dic.ERecordType
import ixdenia.com.ecg.file.fileBean.CacheData
import ixdenia.com.ecg.file.fileBean.RecordCacheData

class Presenter(view: DrxkEcg12DeviceActivity) : BasePresenter<DrxkEcg12DeviceActivity>(view) {

    /**
     * Replaced only through applyConfig, which compares the new config with this one before
     * assigning it.
     */
    var config: DrxkEcgConfig = DrxkEcgConfig()
        private set
    var resident: HealthMeasureResident? = null
    var healthRecordId: String? = null
    var ecgRecord: EcgRecord? = null
        set(value) {
            // The field is set before setResident is called, so setResident's own id and idcard
            // check matches this record and does not clear it again.
            field = value
            if (value != null) {
                if (value.healthRecordId != healthRecordId
                        || value.idcard != resident?.idCrad) {
                    val resident = HealthMeasureResident()
                    resident.healthRecordId = value.healthRecordId
                    resident.name = value.name
                    resident.idCrad = value.idcard
                    resident.gender = value.gender
                    resident.birthDay = value.birthday
                    resident.address = value.address
                    setResident(resident, resident.healthRecordId)
                }
                // Registers the observer under the record id, so a storage change of type 1 for
                // this record clears ecgRecord.
                EcgRecordStorage.getInstance().registerObserver(observer, value.id)
            } else {
                // Clearing the record also marks the current sample as unsaved and refreshes the
                // buttons.
                EcgRecordStorage.getInstance().unregisterObserver(observer)
                saved = false
                view.refreshOperateButtons()
            }
        }
    var sampleData: List<ShortArray>? = null
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis in
     * showLeadOffMessage.
     */
    val beepInterval = 3500
    var isSampling = false
    var saved = false
    var lastBeepTime = 0L
    var dataStale = false

    private val observer = object : DataObserver {

        override fun onDataChanged(type: Int) {
            if (type == 1) {
                // Goes through the setter, which unregisters this observer and resets saved.
                ecgRecord = null
            }
        }
    }

    /**
     * Builds the header and wave payload for RecordFileDataHandler from ecgRecord and the filter
     * config, and returns null when there is no wave data.
     */
    private fun assembleEcgData(data: List<ShortArray>?): CacheData? {
        val waveData = data ?: return null
        val cacheData = CacheData()
        val cacheDataExt = RecordCacheData()
        cacheDataExt.patient_id = ecgRecord?.healthRecordId
        cacheDataExt.exam_id = ecgRecord?.ID
        cacheDataExt.examdept = "门诊心电图室"
        cacheDataExt.setExamed(true)
        cacheDataExt.patient_name = ecgRecord?.name
        if (ecgRecord?.birthday != null) {
            cacheDataExt.birthDate = TimeDate.fromDate(ecgRecord?.birthday).format("yyyy-MM-dd")
            val age = BaseUser.getAge(ecgRecord?.birthday)
            cacheDataExt.age = age
        }
        // A null gender keeps the default sex; 2 maps to F, 1 to M, and any other value, such as
        // 0, to O.
        cacheDataExt.sex = when {
            ecgRecord?.gender == null -> cacheDataExt.sex
            ecgRecord?.gender == 2.toByte() -> EGender.F.code
            ecgRecord?.gender == 1.toByte() -> EGender.M.code
            else -> EGender.O.code
        }
        cacheDataExt.exam_item = ERecordType.RECORD_TYPE_STATIC_12.code
        cacheDataExt.patient_source = EPatSource.P_SRC_CLINIC.code
        cacheDataExt.technician = ecgRecord?.checkDoctorName
        cacheDataExt.exam_dateTime = ecgRecord?.checkDate
        cacheData.cacheData = cacheDataExt
        cacheData.waveData = waveData
        cacheData.baselineFilter = config.filterParam.gaoTongFrequency.toString()
        cacheData.lowpassFilter = config.filterParam.diTongFrequency.toString()
        // The notch filter is set only when isGongPin is on; otherwise it keeps CacheData's
        // default.
        if (config.filterParam.isGongPin) {
            cacheData.notchFilter = "50"
        }

        return cacheData
    }

    /**
     * Every comparison sees the old config because the assignment comes last. If sampling is
     * running, a change of mode, sample time or filters restarts it; when both kinds change,
     * startSample is called twice.
     */
    fun applyConfig(config: DrxkEcgConfig) {
        if (config.sampleMode != this.config.sampleMode
                || config.autoSampleTime != this.config.autoSampleTime) {
            view.updateSampleTime(config.sampleMode, config.autoSampleTime)
            if (isSampling) {
                startSample()
            }
        }
        if (config.drawParam != this.config.drawParam) {
            view.updateDrawParam(config.drawParam)
        }
        if (config.filterParam != this.config.filterParam) {
            dataStale = false
            view.updateFilterInfo(config.filterParam)
            if (isSampling) {
                startSample()
            }
        }
        this.config = config
    }

    /**
     * True if either an archive id or a resident object is present.
     */
    fun isResidentPicked() = !TextUtils.isEmpty(healthRecordId) || resident != null

    fun endSampling() {
        isSampling = false
        view.clearWave()
        view.stopSensorService()
    }

    /**
     * Stores the sample and stops the sensor. It then writes the wave to the temp path on the io
     * thread, reads that file back, and hands the resulting handler to the wave view on the main
     * thread. Loading is closed on error or completion, not in the success consumer.
     */
    fun onSampleFinish(ecgData: List<ShortArray>) {
        this.isSampling = false
        this.sampleData = ecgData
        saved = false
        view.stopSensorService()
        view.refreshOperateButtons()
        view.showLoading()

        Rx2Utils.wrap { ->
            val path = FileManager.getTempPath()
            // save later copies this temp .dat/.atr pair to the record's path, so saving depends
            // on this write having finished.
            writeEcgFiles(ecgData, path)
            RecordFileDataHandler.getInstance().readRecordFile(path)
            val result = RecordFileDataHandler.getInstance().getProtocolFileHandler()

            return@wrap result
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view.initWaveView(it, this.config.drawParam.speed.toFloat(), this.config.drawParam.gain.toFloat())
                }, Consumer {
                    view.closeLoading()
                }, Action {
                    view.closeLoading()
                })
    }

    /**
     * Does nothing if data or path is null or the path is empty. The path is a base name, and the
     * .dat and .atr files are deleted first so saveRecordToFile writes a fresh pair.
     */
    private fun writeEcgFiles(data: List<ShortArray>?, path: String?) {
        val ecgData = data ?: return
        val p = path ?: return
        if (p.isEmpty()) {
            return
        }
        // Cache data must be set before saveRecordToFile, which writes whatever the handler
        // currently holds.
        RecordFileDataHandler.getInstance().setCacheData(assembleEcgData(ecgData))
        File(p).parentFile.apply {
            if (!exists()) {
                mkdirs()
            }
        }
        FileUtil.deleteFileByPath("$p.dat")
        FileUtil.deleteFileByPath("$p.atr")
        RecordFileDataHandler.getInstance().saveRecordToFile(p)
    }

    private fun fillRecordFromResult() {
        // If view.ecgResult is null, every measurement copied below becomes null.
        val r = ecgRecord ?: return
        r.heartRate = view.ecgResult?.heartRate
        r.p = view.ecgResult?.p
        r.pr = view.ecgResult?.pr
        r.qrs = view.ecgResult?.qrs
        r.qt = view.ecgResult?.qt
        r.qtc = view.ecgResult?.qtc
        r.pAxis = view.ecgResult?.pAxis
        r.qrsAxis = view.ecgResult?.qrsAxis
        r.tAxis = view.ecgResult?.tAxis
        r.rv5 = view.ecgResult?.rv5
        r.sv1 = view.ecgResult?.sv1
        // A blank diagnosis counts as normal; otherwise the record is normal only when the text
        // contains "未见异常".
        if (config.isAutoDiagnosisAllowed) {
            //没出诊断
            r.isNormal = if (view.ecgResult?.diagnosis.isNullOrBlank()) {
                true
            } else {
                view.ecgResult?.diagnosis?.contains("未见异常") ?: false
            }
            r.diagnosis = view.ecgResult?.diagnosis//如果自动诊断生成报告，那么自动写入诊断结果
        }
    }

    @SuppressLint("CheckResult")
    fun save() {
        // Nothing is saved until a resident or archive id is picked.
        if (!isResidentPicked()) {
            view.showPickResidentTip()
            return
        }
        view.showLoadingWithMsg("数据保存中。。。")
        val r = ecgRecord
        // The existing record is reused only when both healthRecordId and idcard match the current
        // resident; otherwise a new record assigned through the setter replaces it.
        if (r?.healthRecordId == healthRecordId && r?.idcard == resident?.idCrad) {

        } else {
            ecgRecord = EcgRecord(resident)
        }
        Rx2Utils.wrap { ->
            ecgRecord?.testDevId = "DR_ECG(" + PhoneUtil.getDeviceId(view) + ")"
            ecgRecord?.checkDoctorId = PreferenceUtil.getLatestUserId()
            try {
                // blockingSingle throws NoSuchElementException when the lookup emits nothing, and
                // the doctor name is then left unset.
                val user = UserStorage.getInstance().loadByKey(ecgRecord?.checkDoctorId).blockingSingle()
                ecgRecord?.checkDoctorName = user.name
            } catch (e: NoSuchElementException) {
                // ignore
            }
            ecgRecord?.checkDate = Date()
            // testTime shares the same Date instance as checkDate.
            ecgRecord?.testTime = ecgRecord?.checkDate

            val savePath = ecgRecord?.ecgDataFileName()
            File(savePath).parentFile.apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            FileUtil.deleteFileByPath("$savePath.dat")
            // Targets are deleted first, then the temp pair written by onSampleFinish is copied to
            // the record's own base path.
            FileUtil.copyFileByPath("${FileManager.getTempPath()}.dat", "$savePath.dat")
            FileUtil.deleteFileByPath("$savePath.atr")
            FileUtil.copyFileByPath("${FileManager.getTempPath()}.atr", "$savePath.atr")

            fillRecordFromResult()
            // Blocks until the row is stored, so the observer is registered with the record's id
            // and success is reported only after the write.
            EcgRecordStorage.getInstance().save(ecgRecord).blockingSubscribe()
            EcgRecordStorage.getInstance().registerObserver(observer, ecgRecord?.id)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only a successful save sets saved; a failure leaves it unchanged.
                    saved = true
                    view.onSaveSuccess()
                }, Consumer {
                    view.onSaveFailed()
                })
    }

    fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        val residentRecord = resident?.healthRecordId
        // archiveId takes precedence; when it is empty, the resident's own healthRecordId is used,
        // e.g. archiveId "" and resident id "A1" give id "A1".
        val id = if (TextUtils.isEmpty(archiveId)) {
            residentRecord
        } else archiveId
        val multipleHealthRecord = id != this.healthRecordId
                || this.resident?.idCrad != resident?.idCrad
        // Only a saved sample is discarded when the resident changes; an unsaved sample is kept.
        if (multipleHealthRecord && saved) {
            sampleData = null
            saved = false
            view.updateSampleProgress(0)
            view.refreshOperateButtons()
        }
        // The current record survives only if both its healthRecordId and its idcard match the new
        // resident.
        if (ecgRecord?.healthRecordId != id) {
            ecgRecord = null
        } else if (ecgRecord?.idcard != resident?.idCrad) {
            ecgRecord = null
        }

        this.resident = resident
        this.healthRecordId = archiveId

        if (resident != null) {
            // A non-null resident overrides archiveId; the view is cleared only when both resident
            // and archiveId are empty.
            this.healthRecordId = resident.healthRecordId

            view.setResident(resident)
        } else if (TextUtils.isEmpty(archiveId)) {
            view.setResident(null)
        }
    }

    fun startSample() {
        // An existing sample needs the user to confirm an overwrite before a new run starts.
        if (sampleData != null) {
            view.showSampleOverwriteDialog {
                finishSampling()
            }
        } else {
            finishSampling()
        }
    }

    private fun finishSampling() {
        // The sensor service is connected only when not already sampling, so a restart from
        // applyConfig does not connect it again.
        if (!isSampling) {
            view.connectSensorService()
        }
        sampleData = null
        saved = false
        isSampling = true
        view.resetSampling()
        view.closeLoading()
    }

    fun stopSample() {
        // In sample mode 1, stopping before 10 seconds of curve is refused; e.g. a sampleTime of 7
        // shows the toast and sampling continues.
        if (config.sampleMode == 1) {
            val sampleTime = view.findViewById<EcgCurveView>(R.id.ecgCurveView).sampleTime
            if (sampleTime < 10) {
                view.showToast("请至少采集10秒")

                return
            }
        }
        endSampling()
    }

    fun initFromBundle(extras: Bundle?) {
        // Only stores the values; init pushes them to the view through setResident.
        resident = extras?.getParcelable<Resident>("resident")?.let { HealthMeasureResident(it) }
        healthRecordId = extras?.getString("extra_health_record_id")
    }

    fun showLeadOffMessage(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            view.findViewById<TextView>(R.id.exceptionTv).text = null
        } else {
            view.findViewById<TextView>(R.id.exceptionTv).text = "导联脱落：$msg"
            val now = System.currentTimeMillis()

            // Beeps are throttled: with a 3500 ms interval, a beep at 1000 ms suppresses lead-off
            // beeps at 3000 ms, and the next can play at 4500 ms. lastBeepTime starts at 0, so the
            // first one plays.
            if (config.isLeadOffSoundAllowed && now - lastBeepTime >= beepInterval) {
                MySoundPool.INSTANCE.playSoundWithParams(3, 0.3f, 0.3f, 0, 0, 1.0f)
                lastBeepTime = now
            }
        }
    }

    fun init() {
        setResident(resident, healthRecordId)

        val config = PreferenceUtil.getDrxkEcgConfig()
        // The starting config is the default DrxkEcgConfig, so the view is updated only for
        // settings that differ from the defaults.
        applyConfig(config)

        RxBus.getInstance()
                .bind(this)
                .eventClass(EcgRecord::class.java)
                .subscribe(Consumer {
                    // Any EcgRecord posted on the bus replaces the current record through the
                    // setter, which may switch the resident.
                    this.ecgRecord = it
                })
    }
}
