/*
 * Runs one ECG measurement with the device. A JSON config is loaded from dictionary storage and
 * applied to the view, then the first stored device of this type is looked up and handed to the
 * view to connect. connectDevice must run first, because it creates the dataUtils used by every
 * native step. After that, saveCase writes the raw case into the record's srcDir, analyzeDate
 * turns it into BECG and AECG XML files, and save reads BECG.xml back to fill and persist the
 * record. ecgRecord, created by loadFromArguments, supplies the srcDir that all of these file
 * steps share.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml.BEcgXmlAnalysis
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml.EcgWaveData
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

import com.brivitec.health.android.device.DeviceType

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.Date
import java.util.NoSuchElementException
import javax.xml.parsers.SAXParserFactory

import kotlinx.coroutines.delay

import serial.jni.BluConnectionStateListener
import serial.jni.DataUtils

class ContecEcgPresenter : JobBasePresenter<ContecEcg8000wgFragment>() {

    /**
     * Null until connectDevice runs. saveCase then does nothing, while the two analysis methods
     * throw because they use !!.
     */
    var dataUtils: DataUtils? = null

    val deviceType: DeviceType = DeviceType.CONTEC_ECG

    var resident: HealthMeasureResident? = null
    var healthRecordId: String? = null
    var healthIndex: HealthIndex? = null
    var device: Device? = null
    /**
     * Replaced by a fresh record on every loadFromArguments call. Its srcDir is the folder for all
     * case files, and a null srcDir falls back to "".
     */
    var ecgRecord: EcgRecord? = null

    /**
     * File base names inside srcDir. For srcDir "/a/b" the case is "/a/b/C8K.c8k" and the outputs
     * are "/a/b/BECG.xml" and "/a/b/AECG.xml". save() reads that BECG.xml back.
     */
    private var c8kType = "C8K"
    private var becgType = "BECG"
    private var aecgType = "AECG"

    var toUpload: Boolean = true

    /**
     * A null stored value also clears the preference copy of the config. A missing key or any
     * error, including bad JSON, yields a default ContecEcgConfig, so callers never see a failure
     * from this call.
     */
    private fun queryEcgConfig(): Observable<ContecEcgConfig> {
        return DictionaryStorage.getInstance().loadByKey("contenc_ecg_config")
            .map {
                val v = it.value
                if (v == null) {
                    PreferenceUtil.edit().setContecEcgConfig(null).apply2()
                    ContecEcgConfig()
                } else {
                    JsonCodec.nonNullMapper.readValue(v, ContecEcgConfig::class.java)
                }
            }
            .defaultIfEmpty(ContecEcgConfig())
            .onErrorReturn { ContecEcgConfig() }
    }

    /**
     * Returns false when the service isn't a BluetoothManager, there is no adapter, or the adapter
     * is off.
     */
    fun isBluetoothEnabled(activity: Activity): Boolean {
        val mBluetoothAdapter = ((activity
            .getSystemService(Context.BLUETOOTH_SERVICE)) as? BluetoothManager)?.adapter
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled) {
            return false
        } else {
            return true
        }
    }

    /**
     * The config reaches the view on the UI thread before the device lookup runs on IO, so the
     * view is configured before connectDevice is called.
     */
    fun queryUsedDevices() {
        queryEcgConfig()
            .observeOn(rxUI())
            .map {
                view.applyConfig(it)
            }
            .observeOn(rxIo())
            .concatMap {
                DeviceStorage.getInstance().queryFirstByTypes(deviceType)
            }
            .subscribeOn(rxIo())
            .observeOn(AndroidSchedulers.mainThread())
            .switchIfEmpty(ObservableSource<Device> { subscriber ->
                view?.showDeviceDialog()
                subscriber.onComplete()
            })
            .subscribe(object : SimpleObserver<Device>(false) {
                override fun onNext(t: Device) {
                    super.onNext(t)
                    // Stored before the view connects, because save() builds testDevId from this
                    // device's MAC address.
                    device = t
                    view.connectDevice(t)
                }
            })
    }

    /**
     * An existing folder is emptied and a missing one is created, so no files from an earlier case
     * remain. The path is passed with a trailing separator, so "/a/b" becomes "/a/b/".
     */
    fun saveCase(contecEcgConfig: ContecEcgConfig) {
        val userId = contecEcgConfig.retryCount
        var srcDir = ecgRecord?.srcDir ?: ""
        val directory = File(srcDir)
        if (!directory.exists()) {
            directory.mkdirs()
        } else {
            FileUtil.clearDirectory(srcDir)
        }
        srcDir += File.separator
        Log.i("ContecEcgPresenter", "saveCase:" + srcDir)
        dataUtils?.saveCase(srcDir, c8kType, userId)
    }

    /**
     * Uses the same dictionary key that queryEcgConfig reads, so the next query returns this
     * config.
     */
    fun saveEcgConfig(ecgConfig: ContecEcgConfig) {
        val string =
            JsonCodec.defaultMapper.writeValueAsString(ecgConfig)
        DictionaryStorage.getInstance().setValue("contenc_ecg_config", string)
    }

    /**
     * Either a non-empty health record id or a resident object counts as picked.
     */
    fun isResidentPicked(): Boolean {
        return !TextUtils.isEmpty(healthRecordId) || resident != null
    }

    /**
     * The BECG conversion and then the AECG conversion run in sequence. block receives their two
     * Int results in that order, after a 1 s wait before and a 0.5 s wait after.
     */
    fun analyzeDate(context: Context, block: (Int, Int) -> Unit) {
        launch {
            delay(1000)
            val analyzeEcgToXml = ecgAnalyzeToXml(context, c8kType, becgType)
            Log.i("ContecEcgPresenter", "ecgAnalyzeToBecgXml:" + analyzeEcgToXml)
            val ecgToAecg = ecgDataToAecg( c8kType, aecgType)
            Log.i("ContecEcgPresenter", "ecgDataToAECG:" + ecgToAecg)
            delay(500)
            block(analyzeEcgToXml, ecgToAecg)
        }
    }

    fun setEcgRecordChecked(ecgRecord: EcgRecord) {
        this.ecgRecord = ecgRecord
    }

    /**
     * With Bluetooth off, only the request-code-101 proxy is started and no device query runs in
     * that branch. Any result is accepted and goes to the listener.
     */
    fun requestBluetoothThenQuery(activity: Activity, listener: ActivityProxyListener) {
        if (!isBluetoothEnabled(activity)) {
            ActivityResultProxy.newInstance()
                .setRequestCode(101)
                .setAcceptAnyResult(true)
                .setListener(listener)
                .setListener(listener)
                .start(activity)
        } else {
            queryUsedDevices()
        }
    }

    /**
     * The conclusion.cn asset is copied into the app resource dir only if it is absent there, and
     * its path goes to the native analysis. The Int result is returned unchanged from dataUtils.
     */
    suspend fun ecgAnalyzeToXml(context: Context, c8kFileName: String, becgName: String): Int {
        return asynchronous {
            val file = FileManager.createIfNeededAndGetAppResDir()
            val conclusiondir: String = file.path + File.separator + "conclusion.cn"
            if (!FileUtil.fileExistsAtPath(conclusiondir)) {
                FileUtil.copyAssetDir(context, "conclusion.cn", conclusiondir)
            }
            var srcDir = ecgRecord?.srcDir ?: ""
            val c8kFilepath = srcDir + File.separator + c8kFileName + ".c8k"
            Log.i("ContecEcgPresenter", "c8kFilepath: $c8kFilepath")
            dataUtils!!.analyzeEcgToXml(c8kFilepath, srcDir+ File.separator + becgName + ".xml", conclusiondir)
        }
    }

    suspend fun ecgDataToAecg(c8kName: String, aecgName: String): Int {
        return asynchronous {
            var srcDir = ecgRecord?.srcDir ?: ""
            val c8kFilepath = srcDir + File.separator + c8kName + ".c8k"
            val aecgFilepath = srcDir + File.separator + aecgName + ".xml"
            dataUtils!!.ecgToAecg(c8kFilepath, aecgFilepath)
        }
    }

    /**
     * A missing resident shows a toast and saves nothing.
     */
    fun save() {
        if (!isResidentPicked()) {
            view.showToast("居民信息不存在")
            return
        }
        ecgRecord?.testDevId = "CONTEC_ECG_8000-" + device?.macAddress
        ecgRecord?.checkDoctorId =
            PreferenceUtil.getLatestUserId()
        try {
            // blockingSingle blocks the calling thread. It throws NoSuchElementException when no
            // user is found, and then checkDoctorName is simply left unset.
            val user = UserStorage.getInstance().loadByKey(ecgRecord?.checkDoctorId)
                .blockingSingle() as User
            ecgRecord?.checkDoctorName = user.name
        } catch (e: NoSuchElementException) {
        }
        // The analysis (BECG.xml of the case, written before the save) gives the heart rate and diagnosis.
        val analysis = EcgWaveData()
        // When the file is absent, parsing is skipped and the fields below come from an empty
        // EcgWaveData.
        File(ecgRecord?.srcDir ?: "", "BECG.xml").takeIf { it.exists() }?.inputStream()?.use {
            SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().parse(it, BEcgXmlAnalysis(analysis))
        }
        // A non-numeric heart rate string becomes null rather than throwing.
        ecgRecord?.heartRate = analysis.hr.toIntOrNull()
        ecgRecord?.diagnosis = analysis.advice
        ecgRecord?.checkDate = Date()
        // testTime refers to the same Date instance as checkDate.
        ecgRecord?.testTime = ecgRecord?.checkDate
        // The save result and any error are ignored.
        EcgRecordStorage.getInstance()
            .save(ecgRecord)
            .subscribe(EmptyObserver())
    }

    fun connectDevice(
        context: Context,
        device: Device,
        listener: BluConnectionStateListener,
        contecEcgConfig: ContecEcgConfig
    ) {
        // The connection is bound to the device MAC. The config's duration sets the wave mode and
        // its threshold sets the display mode.
        val dataUtils = DataUtils(context, device.macAddress, 0, false, listener)
        this.dataUtils = dataUtils.also {
            it.setDataSource(0)
            it.setWaveMode(contecEcgConfig.duration)
            it.setDisplayMode(contecEcgConfig.threshold)
        }
        this.device = device
    }

    /**
     * Absent extras keep the current healthIndex and toUpload. A null bundle leaves resident and
     * healthRecordId null.
     */
    fun loadFromArguments(bundle: Bundle?) {
        this.resident = bundle?.getSerializable("resident") as? HealthMeasureResident
        this.healthRecordId = bundle?.getString("extra_health_record_id")
        this.healthIndex = (bundle?.getSerializable("extra_health_index") as? HealthIndex)
            ?: healthIndex
        this.toUpload = bundle?.getBoolean("extra_measure_to_upload", toUpload) ?: toUpload

        ecgRecord = EcgRecord(this.resident)
    }
}
