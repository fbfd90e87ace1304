/*
 * Runs a 12-lead ECG measurement screen. It connects an RkhyEcg12Device, checks or sends the
 * filter settings, starts the wave stream and passes wave packets to the activity. Device replies
 * come back through callback methods that share one retryCount and resend up to maxRetry times
 * before giving up. A finished sample is written to a temporary record file on an IO thread and
 * read back for display. Saving copies those files to the record's location, runs RKECG analysis
 * on ten seconds of data and stores the EcgRecord, whose setter keeps the resident and the storage
 * observer in step.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.MySoundPool
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.rkhy.RkhyEcg12Device
import com.brivitec.health.android.device.rkhy.SupportDeviceBean
import com.brivitec.health.android.device.rkhy.WaveData
import de.greenrobot.dao.rx2.Rx2Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.math.BigDecimal
import java.util.Date
import java.util.NoSuchElementException
import java.util.concurrent.Callable
import rkhy.com.ecg.common.algorithm.InputParams
import rkhy.com.ecg.common.algorithm.OutputParams
import rkhy.com.ecg.common.algorithm.RKECG
import ixdenia.com.ecg.file.RecordFileDataHandler
import ixdenia.com.ecg.file.dic.EGender
import ixdenia.com.ecg.file.dic.EPatSource
import ixdenia.com.ecg.file.dic.ERecordType
import ixdenia.com.ecg.file.fileBean.CacheData
import ixdenia.com.ecg.file.fileBean.RecordCacheData
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler
import ixdenia.com.ecg.file.protocol.analyzeProtocol.DiagnoseResultHelper
import ixdenia.com.ecg.util.StringUtil

/**
 * createDevice registers this presenter as the device's wave listener, so packets reach
 * onReceiveWaveData directly.
 */
class Presenter(view: RkhyEcg12DeviceActivity) : BaseMeasurePresenter<RkhyEcg12Device, RkhyEcg12DeviceActivity>(view), RkhyEcg12Device.OnReceiveWaveDataListener, RkhyEcg12Device.QueryDeviceInfoTimeOutListener {
    
    /**
     * The record that saveMeasurement writes to. The field is assigned before setResident runs, so
     * setResident's ownership check sees matching ids and keeps it. For example, a record with ids
     * A/X builds resident A/X, and setResident then compares A/X with A/X.
     */
    var ecgRecord: EcgRecord? = null
        set(value) {
            field = value
            if (value != null) {
                // A new resident is built only when the health record id or the id card differs,
                // so assigning another record for the same person leaves the resident untouched.
                if (value.healthRecordId != healthRecordId || value.idcard != resident?.idCrad) {
                    val resident = HealthMeasureResident()
                    resident.healthRecordId = value.healthRecordId
                    resident.name = value.name
                    resident.idCrad = value.idcard
                    resident.gender = value.gender
                    resident.birthDay = value.birthday
                    resident.address = value.address
                    setResident(resident, resident.healthRecordId)
                }
                EcgRecordStorage.getInstance().registerObserver(recordObserver, value.id)
            } else {
                // sampleFinished becomes true only after a successful save, so dropping the record
                // also drops that saved state.
                EcgRecordStorage.getInstance().unregisterObserver(recordObserver)
                sampleFinished = false
                view.updateControls()
            }
        }
    
    /**
     * Holds the lead arrays of the last finished sample. While it is non-null, startSample asks
     * the user before overwriting it.
     */
    var sampleData: List<ShortArray>? = null
    var isSampling = false
    var sampleFinished = false
    // true when the device already runs with the configured filters
    var filterNeeded = false
    /**
     * Set when a freshly connected device is already streaming with unverified filters.
     * onStopResult then restarts the flow once the stop completes.
     */
    var pendingRestart = false
    /**
     * Shared by every device callback. Each flow resets it to 0 before its first request, and
     * failures pre-increment it against maxRetry.
     */
    var retryCount = 0
    var lastBeepTime = 0L
    var dataReceived = false
    
    private val supportedDeviceTypes = arrayOf(DeviceType.RKHY_ECG)
    
    /**
     * The same instance is returned from every createHandler call.
     */
    private val measureHandler = MyHandler(this)
    
    /**
     * Becomes the device's protocolVersion once device info arrives and is passed as the first
     * sendSettings argument. It stays 1.0 when no info arrives.
     */
    private var scale = 1.0f
    
    /**
     * A notification with what == 1 assigns null through the setter, which unregisters this
     * observer and resets sampleFinished.
     */
    private val recordObserver = object : DataObserver {
        
        override fun onDataChanged(what: Int) {
            if (what == 1) {
                ecgRecord = null
            }
        }
    }
    
    var ecgConfig = EcgConfig()
        private set
    
    /**
     * With ++retryCount <= maxRetry, the first five failures resend the request and the sixth
     * gives up.
     */
    val maxRetry = 5
    /**
     * Minimum gap in milliseconds between lead-off beeps.
     */
    val warnInterval = 3500
    
    /**
     * Runs the file round trip off the main thread. The same temporary .dat/.atr files are later
     * copied by saveMeasurement, so a save depends on this having run.
     */
    fun onSampleFinish(data: List<ShortArray>) {
        isSampling = false
        sampleData = data
        sampleFinished = false
        view?.updateControls()
        
        Rx2Utils.wrap(Callable {
            val path = FileManager.getTempRecordPath()
            saveRecordFile(data, path)
            RecordFileDataHandler.getInstance().readRecordFile(path)
            RecordFileDataHandler.getInstance().protocolFileHandler
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<ProtocolFileHandler>(true) {
                    override fun onNext(t: ProtocolFileHandler) {
                        super.onNext(t)
                        // The wave view is built from the handler that was read back, so it shows
                        // the data as stored in the file, scaled by the current speed and gain.
                        view.initWaveView(t, ecgConfig.drawParam.speed.toFloat(), ecgConfig.drawParam.gain.toFloat())
                    }
                    
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }
    
    /**
     * Each section is compared with the current config before the assignment at the end, so only
     * changed parts reach the view. Moving the assignment earlier would make every comparison
     * equal.
     */
    fun updateEcgConfig(ecgConfig: EcgConfig) {
        if (ecgConfig.sampleMode != this.ecgConfig.sampleMode
                || ecgConfig.autoSampleTime != this.ecgConfig.autoSampleTime) {
            view.setSampleTimeLimit(ecgConfig.sampleMode, ecgConfig.autoSampleTime)
        }
        if (ecgConfig.drawParam != this.ecgConfig.drawParam) {
            view.updateDrawParam(ecgConfig.drawParam)
        }
        if (ecgConfig.filterParam != this.ecgConfig.filterParam) {
            // Clearing the flag forces the next start to send the new filters to the device before
            // any data is requested.
            filterNeeded = false
            view.updateFilterText(ecgConfig.filterParam)
        }
        
        this.ecgConfig = ecgConfig
    }
    
    /**
     * Loads the saved config, restores the resident, then subscribes to EcgRecord events bound to
     * this presenter. Each event goes through the ecgRecord setter.
     */
    override fun restoreResident() {
        updateEcgConfig(PreferenceUtil.getEcgMeasureConfig())
        Log.i("RKHY-ECG", "ecgConfig: " + ecgConfig)
        
        super.restoreResident()
        
        RxBus.getInstance().bind(this)
                .eventClass(EcgRecord::class.java)
                .subscribe(object : Consumer<EcgRecord> {
                    override fun accept(record: EcgRecord) {
                        ecgRecord = record
                    }
                })
    }
    
    override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
        // An empty archiveId falls back to the resident's own health record id.
        val archiveId2 = if(TextUtils.isEmpty(archiveId)) resident?.healthRecordId else archiveId
        val residentChanged = (archiveId2 != healthRecordId || this.resident?.idCrad != resident?.idCrad)
        // Only a saved sample is discarded when the person changes. An unsaved sample stays in
        // sampleData.
        if (residentChanged && sampleFinished) {
            sampleData = null
            sampleFinished = false
            view?.updateSampleTime(0)
            view?.updateControls()
        }
        
        // When ecgRecord is already null, this still assigns null whenever archiveId2 or the id
        // card is non-null, which reruns the setter's clearing branch.
        if (ecgRecord?.healthRecordId != archiveId2 || ecgRecord?.idcard != resident?.idCrad) {
            ecgRecord = null
        }
        super.setResident(resident, archiveId)
    }
    
    /**
     * Needs a device. If an earlier sample exists, the user must confirm the overwrite before
     * startDeviceMeasure runs.
     */
    fun startSample() {
        if (device == null) {
            view.showDeviceNotFound()
            return
        }
        
        if (sampleData != null) {
            view.alertSampleDataWillBeCovered { startDeviceMeasure() }
            return
        }
        
        startDeviceMeasure()
    }
    
    fun stopSample() {
        val ecgView = view.findViewById<EcgCurveView>(R.id.ecgCurveView)
        
        // In sampleMode 1 the curve view must show at least 10 seconds before sampling may stop.
        // Other modes stop at once.
        if (ecgConfig.sampleMode == 1) {
            if (ecgView.sampleTime < 10) {
                view.showToast("请至少采集10秒")
                return
            }
        }
        
        endSampling()
    }
    
    /**
     * One step of the start sequence. With no connection it connects and returns, and
     * notifyConnected carries on. With unverified filters it sends settings, answered in
     * onSetFilterResult. With filters confirmed and the device active, it starts local sampling.
     * Otherwise it calls startMeasuring, whose success in onStartQueryResult calls back here.
     */
    private fun startDeviceMeasure() {
        val device = this.device as RkhyEcg12Device?
        if (device == null || !device.isConnected) {
            connectDevice()
            Log.i("RKHY-ECG", "调用：connect: ")
            return
        }
        
        if (!filterNeeded) {
            Log.i("RKHY-ECG", "正在设置滤波参数")
            retryCount = 0
            view.showLoading2("正在设置滤波参数")
            
            (device as RkhyEcg12Device?)?.sendSettings(scale,
                    ecgConfig.filterParam.gongPin,
                    ecgConfig.filterParam.gaoTong,
                    ecgConfig.filterParam.diTong)
        } else {
            // Reread because the earlier start request may have made the device active since the
            // last check.
            val device = this.device as RkhyEcg12Device?
            if (device != null && device.isActive) {
                // Clearing the old sample here means the overwrite prompt in startSample only
                // appears for a sample taken before this restart.
                sampleData = null
                sampleFinished = false
                isSampling = true
                
                view.restartSampling()
                view.closeLoading()
            } else {
                retryCount = 0
                view.showLoading2("正在请求数据")
                (device as RkhyEcg12Device?)?.startMeasuring()
            }
        }
    }
    
    override fun createHandler(): MyHandler {
        return measureHandler
    }
    
    /**
     * Returns null when the stored config yields no Bluetooth device.
     */
    override fun createDevice(context: Context, deviceConfig: Device): RkhyEcg12Device? {
        val bluetoothDevice = deviceConfig.toBluetoothDevice()
        val device = if(bluetoothDevice != null) RkhyEcg12Device(context, bluetoothDevice) else null
        device?.setWaveDataListener(this)
        
        return device
    }
    
    open override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return supportedDeviceTypes
    }
    
    /**
     * Back navigation is overridden with no action.
     */
    override fun goBack() {
    }
    
    fun onDeviceMessage(message: String?) {
    }
    
    /**
     * A device already streaming with unverified filters is stopped first. onStopResult then
     * re-enters startDeviceMeasure. Otherwise device info is queried, and either its reply or a
     * timeout ends in syncFilterAndRequest.
     */
    override fun notifyConnected() {
        super.notifyConnected()
        
        val device = this.device as RkhyEcg12Device?
        if (device != null && device.isActive && !filterNeeded) {
            pendingRestart = true
            retryCount = 0
            view.showLoading()
            (device as RkhyEcg12Device?)?.stopMeasuring()
        } else {
            queryFilterParams()
        }
    }
    
    /**
     * On success, startDeviceMeasure finds the device active and begins sampling. On failure, five
     * retries show counts 1 to 5. The sixth failure closes loading and leaves retryCount at 6
     * until the next flow resets it.
     */
    fun onStartQueryResult(success: Boolean?) {
        if (success == true) {
            dataReceived = true
            retryCount = 0
            startDeviceMeasure()
        } else {
            if (++retryCount <= maxRetry) {
                view.showLoading2("请求数据失败，正在重试(" + retryCount + ")")
                (device as RkhyEcg12Device?)?.startMeasuring()
            } else {
                view.closeLoading()
                view.showToast("请求数据失败")
            }
        }
    }
    
    /**
     * Outside a pending restart, this only resets the time display and dataReceived on success.
     */
    fun onStopResult(success: Boolean?) {
        if (success == true) {
            view.updateSampleTime(0)
            dataReceived = false
        }
        
        if (pendingRestart) {
            // On success the counter is not incremented, due to short-circuit evaluation. After
            // more than maxRetry failed stops, the restart goes ahead anyway.
            if (success == true || ++retryCount > maxRetry) {
                retryCount = 0
                pendingRestart = false
                startDeviceMeasure()
            } else {
                (device as RkhyEcg12Device?)?.stopMeasuring()
            }
        }
    }
    
    /**
     * The null check lets packets arriving without a view be dropped.
     */
    override fun onReceiveWaveData(waveData: WaveData) {
        if(view != null) {
            view.appendWaveData(waveData)
        }
    }
    
    /**
     * Success marks the filters as confirmed, so syncFilterAndRequest takes its startDrawing
     * branch. Failures resend the same config values.
     */
    fun onSetFilterResult(success: Boolean?) {
        if (success == true) {
            filterNeeded = true
            syncFilterAndRequest()
        } else {
            if (++retryCount <= maxRetry) {
                view.showLoading2("设置滤波参数失败，正在重试(" + retryCount + ")")
                (device as RkhyEcg12Device?)?.sendSettings(scale,
                        ecgConfig.filterParam.gongPin,
                        ecgConfig.filterParam.gaoTong,
                        ecgConfig.filterParam.diTong)
            } else {
                view.closeLoading()
                view.showToast("设置滤波参数失败")
            }
        }
    }
    
    /**
     * Reply to startDrawing. Unlike onStartQueryResult, giving up here resets retryCount to 0.
     */
    fun onRequestDataResult(success: Boolean?) {
        if (success == true) {
            retryCount = 0
            dataReceived = true
            
            view.closeLoading()
        } else {
            if (++retryCount <= maxRetry) {
                view.showLoading2("请求数据失败，正在重试(" + retryCount + ")")
                (device as RkhyEcg12Device?)?.startDrawing()
            } else {
                retryCount = 0
                view.closeLoading()
                view.showToast("请求数据失败")
            }
        }
    }
    
    /**
     * A device that has just become ready has unverified filters until device info confirms them.
     */
    override fun onDeviceReady() {
        super.onDeviceReady()
        
        filterNeeded = false
    }
    
    /**
     * Stops local sampling and curve drawing but sends nothing to the device.
     */
    override fun hideLoading() {
        endSampling()
        dataReceived = false
        super.hideLoading()
    }
    
    /**
     * The answer arrives in onSupportDeviceInfo, or onQueryTimeOut fires instead.
     */
    fun queryFilterParams() {
        Log.i("RKHY-ECG", "开始查询滤波参数: ")
        (device as RkhyEcg12Device?)?.queryDeviceInfo()
    }
    
    /**
     * Only the local flag and the curve view change. The device keeps streaming.
     */
    fun endSampling() {
        isSampling = false
        view.stopCurveDrawing()
    }
    
    /**
     * A null reply keeps the current filterNeeded. Otherwise the flag is true only if all three
     * filter indices match the config and pattern is 1. For example, a gpFilter mismatch makes it
     * false, so the settings are sent.
     */
    fun onSupportDeviceInfo(deviceBean: SupportDeviceBean?) {
        if (deviceBean == null) {
            syncFilterAndRequest()
            return
        }
        
        scale = deviceBean.protocolVersion
        val hpFilter = deviceBean.dtFilter == ecgConfig.filterParam.gaoTongIndex
        val lpFilter = deviceBean.gtFilter == ecgConfig.filterParam.diTongIndex
        val dftFilter = deviceBean.gpFilter == ecgConfig.filterParam.gongPinIndex
        val normalMode = deviceBean.pattern == 1
        filterNeeded = hpFilter && lpFilter && dftFilter && normalMode
        
        Log.i("RKHY-ECG", "deviceBean：$deviceBean")
        Log.i("RKHY-ECG", "需不需要设置滤波：$filterNeeded")
        
        syncFilterAndRequest()
    }
    
    /**
     * Either sends the filters (answered in onSetFilterResult) or requests drawing (answered in
     * onRequestDataResult) and clears stale waves.
     */
    fun syncFilterAndRequest() {
        if (!filterNeeded) {
            retryCount = 0
            view.showLoading2("正在设置滤波参数")
            (device as RkhyEcg12Device?)?.sendSettings(scale,
                    ecgConfig.filterParam.gongPin,
                    ecgConfig.filterParam.gaoTong,
                    ecgConfig.filterParam.diTong)
        } else {
            (device as RkhyEcg12Device?)?.startDrawing()
            view.clearWaveData()
        }
    }
    
    /**
     * Carries on with whatever filterNeeded currently holds.
     */
    override fun onQueryTimeOut() {
        Log.i("RKHY-ECG", "查询设备信息超时: ")
        
        syncFilterAndRequest()
    }
    
    /**
     * Empty text clears the lead-off label. Otherwise the label is shown and a beep is played if
     * allowed. With a beep at 10000 ms, one at 12000 is skipped (2000 < 3500) and one at 13500
     * plays.
     */
    fun clearExceptionText(exceptionText: String?) {
        if (TextUtils.isEmpty(exceptionText)) {
            view.findViewById<TextView>(R.id.exceptionTv).text = null
        } else {
            view.findViewById<TextView>(R.id.exceptionTv).text = "导联脱落：" + exceptionText
            
            val time = System.currentTimeMillis()
            if (ecgConfig.isLeadOffSoundAllowed && (time - lastBeepTime >= warnInterval)) {
                MySoundPool.INSTANCE.playSoundWithParams(3, 0.3f, 0.3f, 0, 0, 1f)
                lastBeepTime = time
            }
        }
    }
    
    /**
     * The record is reused only if it belongs to the current resident, otherwise a new one is
     * created. All file and storage work runs on an IO thread. sampleFinished turns true only when
     * that work completes.
     */
    @SuppressLint("CheckResult")
    fun saveMeasurement(mark: String) {
        if (!isResidentPicked()) {
            view.showPickResidentDialog()
            return
        }
        
        view.showLoading2("数据保存中。。。")
        
        if (ecgRecord?.healthRecordId != healthRecordId || ecgRecord?.idcard != resident?.idCrad) {
            ecgRecord = EcgRecord(resident)
        }
        
        Rx2Utils.wrap(Callable<Unit> {
            // The local copy allows smart casting inside the null check.
            val record = ecgRecord
            if (record != null) {
                record.mark = mark
                record.mark = mark
                record.testDevId = storageDevice?.macAddress
                record.checkDoctorId = PreferenceUtil.getLatestUserId()
                // blockingSingle throws NoSuchElementException when no user is found. The doctor
                // name is then left as it was.
                try {
                    record.checkDoctorName = UserStorage.getInstance().loadByKey(ecgRecord?.checkDoctorId).blockingSingle().name
                } catch (exception: NoSuchElementException) {
                }
                record.checkDate = Date()
                // Test time and check date share the same Date instance.
                record.testTime = ecgRecord?.checkDate
            }
            
            // The record's file name has no extension. The temporary .dat and .atr files are
            // copied next to it after any old copies are deleted.
            val ecgFilePath = ecgRecord?.ecgDataFileName()
            val ecgFileDir = File(ecgFilePath).parentFile
            if (!ecgFileDir.exists()) {
                ecgFileDir.mkdirs()
            }
            FileUtil.deleteFileByPath(ecgFilePath + ".dat")
            FileUtil.copyFileByPath(FileManager.getTempRecordPath() + ".dat", ecgFilePath + ".dat")
            FileUtil.deleteFileByPath(ecgFilePath + ".atr")
            FileUtil.copyFileByPath(FileManager.getTempRecordPath() + ".atr", ecgFilePath + ".atr")
            // The analysis reads the copied file, so it must follow the copies.
            fillEcgAnalysis()
            
            // Blocking until the save completes means the record is stored before the observer is
            // registered with its id.
            EcgRecordStorage.getInstance().save(ecgRecord).blockingSubscribe()
            EcgRecordStorage.getInstance().registerObserver(recordObserver, ecgRecord?.id)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Unit> {
                    override fun accept(t: Unit?) {
                        sampleFinished = true
                        view.onSaveSucceeded()
                    }
                    
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        view.onSaveFailed()
                    }
                })
    }
    
    /**
     * Analyses 12 leads from time 0 of the saved file. The measurements are truncated with toInt,
     * and the voltages are kept as floats.
     */
    private fun fillEcgAnalysis() {
        if (ecgRecord == null) return
        
        RecordFileDataHandler.getInstance().readRecordFile(ecgRecord?.ecgDataFileName())
        val lead: Short = 12
        val data = buildInputParams(RecordFileDataHandler.getInstance().protocolFileHandler, lead, 0f)
        val result = OutputParams()
        RKECG.analysis(data, false, lead, result)
        ecgRecord?.heartRate = result.getHR().toInt()
        ecgRecord?.p = result.getIntervalP().toInt()
        ecgRecord?.pr = result.getIntervalPR().toInt()
        ecgRecord?.qrs = result.getIntervalQRS().toInt()
        ecgRecord?.qt = result.getIntervalQT().toInt()
        ecgRecord?.qtc = result.getIntervalQTc().toInt()
        ecgRecord?.pAxis = result.getDegreeP().toInt()
        ecgRecord?.qrsAxis = result.getDegreeQRS().toInt()
        ecgRecord?.tAxis = result.getDegreeT().toInt()
        ecgRecord?.rv5 = result.getRV5().toFloat()
        ecgRecord?.sv1 = result.getSV1().toFloat()
        ecgRecord?.rv6 = result.getRV6().toFloat()
        ecgRecord?.sv2 = result.getSV2().toFloat()
        
        if (ecgConfig.isAutoDiagnosisAllowed) {
            val diagStr = DiagnoseResultHelper.INSTANCE.convertToResultStr(view, result.getDiagnose(), 12)
            val normal = view.getString(R.string.rkhy_ecg_normal_ecg)
            var newDiagStr: String? = null
            // The normal-ECG phrase is removed from the text and recorded as isNormal. Any other
            // findings stay in the diagnosis string.
            if(diagStr?.contains(normal) == true) {
                newDiagStr = diagStr?.replace(normal, "")
                ecgRecord?.isNormal = true
            } else {
                newDiagStr = diagStr
                ecgRecord?.isNormal = false
            }
            ecgRecord?.diagnosis = newDiagStr
        }
    }
    
    override fun notifyError(error: Throwable?) {
        endSampling()
        dataReceived = false
        super.notifyError(error)
    }
    
    override fun showResultPage() {
        endSampling()
        super.showResultPage()
    }
    
    /**
     * The device stream is stopped before the view is torn down.
     */
    override fun onDestroyView() {
        (device as RkhyEcg12Device?)?.stopMeasuring()
        super.onDestroyView()
    }
    
    /**
     * Passing a null handler throws through the !! operators. A bad sample rate or accuracy is
     * logged and left unset.
     */
    private fun buildInputParams(fileHandler: ProtocolFileHandler?, lead: Short, displayTime: Float): InputParams {
        val inputParams = InputParams()
        inputParams.setGender(fileHandler!!.patientInfoProtocol.gender)
        inputParams.setAge(fileHandler!!.patientInfoProtocol.age)
        inputParams.setLowPassFilter(fileHandler!!.examProtocol.lowpassFilter)
        inputParams.setBaseLineFilter(fileHandler!!.examProtocol.baselineFilter)
        inputParams.setNotchFilter(fileHandler!!.examProtocol.notchFilter)
        inputParams.setLeadSequence(fileHandler!!.examProtocol.leadSequence)
        inputParams.setLeadOff(if (StringUtil.isEmpty(fileHandler!!.examProtocol.leadoffInfo)) "0" else fileHandler!!.examProtocol.leadoffInfo)
        try {
            inputParams.setSampleRate(fileHandler!!.ecgDataProtocol.sampleRate.toInt())
        } catch (e: Exception) {
            Timber.e(e, "采样率格式错误")
        }
        
        try {
            inputParams.setSampleAccuracy(fileHandler!!.ecgDataProtocol.getADResolution().toDouble())
        } catch (e: Exception) {
            Timber.e(e, "采样精度格式错误")
        }
        
        // 10 seconds of all leads from displayTime on, kept inside the recorded data
        val ecgWaveData = fileHandler!!.ecgDataProtocol.ecgWaveData
        // Multiplying by lead treats each sample instant as lead consecutive values. For example,
        // at rate 500 with 12 leads, displayTime 2.0 gives 12000 and the window is 60000. With
        // only 70000 values, the start is pulled back to 10000.
        var startIdx = (BigDecimal(displayTime.toDouble()).setScale(1, BigDecimal.ROUND_DOWN).toFloat() * inputParams.getSampleRate() * lead).toInt()
        val totallength = inputParams.getSampleRate() * 10 * lead
        if (startIdx + totallength > ecgWaveData!!.size) {
            startIdx = ecgWaveData!!.size - totallength
        }
        
        val data = ShortArray(totallength)
        System.arraycopy(ecgWaveData, startIdx, data, 0, totallength)
        inputParams.setData(data)
        
        return inputParams
    }
    
    /**
     * Does nothing for null data or an empty path. Old .dat/.atr files are deleted before the
     * record is written.
     */
    @Throws(Exception::class)
    private fun saveRecordFile(data: List<ShortArray>?, path: String?) {
        if (data == null || path.isNullOrEmpty()) return
        
        RecordFileDataHandler.getInstance().setCacheData(assembleEcgData(data))
        val file = File(path)
        val parentFolder = file.parentFile
        if (!parentFolder.exists()) {
            parentFolder.mkdirs()
        }
        FileUtil.deleteFileByPath("$path.dat")
        FileUtil.deleteFileByPath("$path.atr")
        RecordFileDataHandler.getInstance().saveRecordToFile(path)
    }
    
    /**
     * Header fields come from ecgRecord, and each is null when ecgRecord is null. Gender 2 maps to
     * F, 1 to M, any other value to O, and null keeps the default.
     */
    private fun assembleEcgData(waveData: List<ShortArray>?): CacheData? {
        if (waveData == null) return null
        
        val cacheData = CacheData()
        val data = RecordCacheData()
        data.setPatient_id(ecgRecord?.healthRecordId)
        data.setExam_id(ecgRecord?.id?.toString())
        data.setExamdept("门诊心电图室")
        data.setExamed(true)
        data.setPatient_name(ecgRecord?.name)
        if (ecgRecord?.birthday != null) {
            data.setBirthDate(TimeDate.fromDate(ecgRecord?.birthday).format("yyyy-MM-dd"))
            val age = BaseUser.getAge(ecgRecord?.birthday)
            data.setAge(age)
        }
        val gender = ecgRecord?.gender
        data.setSex(
                if (gender == null) data.getSex()
                else if (gender.toInt() == 2) EGender.F.getCode()
                else if (gender.toInt() == 1) EGender.M.getCode() else EGender.O.getCode())
        data.setExam_item(ERecordType.RECORD_TYPE_STATIC_12.getCode())
        data.setPatient_source(EPatSource.P_SRC_CLINIC.getCode())
        data.setTechnician(ecgRecord?.checkDoctorName)
        data.setExam_dateTime(ecgRecord?.checkDate)
        
        cacheData.setCacheData(data)
        cacheData.setWaveData(waveData)
        cacheData.setBaselineFilter(ecgConfig.filterParam.gaoTong.toString())
        cacheData.setLowpassFilter(ecgConfig.filterParam.diTong.toString())
        // A gongPin of 0 leaves the notch filter unset.
        if (ecgConfig.filterParam.gongPin != 0) {
            cacheData.setNotchFilter(ecgConfig.filterParam.gongPin.toString())
        }
        return cacheData
    }
}
