/*
 * Drives a Bluetooth ECG measurement screen from device selection through to a saved record. A
 * stored device is connected through BluetoothOpertion, and its connect callbacks wrap the socket
 * in a KrkSocket whose ECG callbacks feed results, waves, progress and errors to the view. A
 * finished recording is turned into a rendered JPEG, a diagnosis string and a stored EcgRecord.
 * Call restoreFromBundle first, since it creates bluetoothOperation; without it connectAddress
 * does nothing. resident, ecgRecord, macAddress and socket are shared between the UI calls and the
 * background save coroutines.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.storage.service.EcgRecordStorage
import cn.com.braletor.health.doctor.storage.service.UserStorage
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgData
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgResult
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.tool.MyUtil
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.EmptyObserver

import com.creative.base.BaseDate
import com.creative.bluetooth.BluetoothOpertion
import com.creative.bluetooth.IBluetoothCallBack
import com.creative.ecg.IECGCallBack
import com.creative.filemanage.FileOperation
import com.brivitec.health.android.device.DeviceType

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date
import java.util.NoSuchElementException
import java.util.Vector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KrkPc80bPresenter : JobBasePresenter<MeasureKrkPc80bView2>() {

    /**
     * Measurement is saved only while this and ecgRecord are both non-null; otherwise both save
     * methods show a toast.
     */
    var resident: HealthMeasureResident? = null

    /**
     * Created in restoreFromBundle with iBluetoothCallBack, so connect outcomes come back through
     * that callback object.
     */
    var bluetoothOperation: BluetoothOpertion? = null

    /**
     * Replaced on every successful connect callback and closed in connectAddress and
     * onDestroyView.
     */
    var socket: KrkSocket? = null

    /**
     * Written into each saved record's testDevId as "KRK-PC80B-" plus this value, so a null shows
     * up as the text null.
     */
    var macAddress: String? = null

    /**
     * Holds srcDir, where the .ecg file and JPEG are written, and is the object passed to
     * EcgRecordStorage.save.
     */
    var ecgRecord: EcgRecord? = null

    /**
     * Does nothing until a connect callback has created socket.
     */
    fun startReceive() {
        socket?.start()
    }

    fun stopReceive() {
        socket?.stop()
    }

    /**
     * Each SDK callback that touches the view launches on Dispatchers.Main, so view calls run on
     * the main thread whatever thread the SDK calls from.
     */
    private val iECGCallBack: IECGCallBack = object : IECGCallBack {

        // Packs the live analysis values into an EcgResult before switching threads, so the
        // coroutine only captures that object.
        override fun OnGetRealTimeResult(time: String?, transMode: Int, resultCode: Int, hr: Int) {
            val result = EcgResult(transMode, resultCode, hr, time)
            launch(Dispatchers.Main) {
                view?.showResult(result)
            }
        }

        override fun OnGetRequest(gs_DeviceID: String?, gs_ProduceID: String?, nTranslateType: Int, nLen: Int) {
            launch(Dispatchers.Main) {
                view?.showProgress(nTranslateType, nLen)
            }
        }

        // The lead-off flag, filter, gain, elapsed time and samples go to the view together as one
        // EcgData.
        override fun OnGetRealTimeMeasure(lead_off: Boolean, data: BaseDate.ECGData?, nFilter: Int, nMVGain: Int, ecg_second: Int, ecg_minute: Int) {
            val dt = EcgData(lead_off, nFilter, nMVGain, ecg_second, ecg_minute, data)
            launch(Dispatchers.Main) {
                view?.showWaveData(dt)
            }
        }

        // Battery and version reports are received but ignored.
        override fun OnGetPower(bPower: Int) {
        }

        override fun OnGetDeviceVer(gs_HardVer: String?, gs_SoftVer: String?, gs_AlgoVer: String?) {
        }

        // A lost link takes the same path as a failed connect, so the view has a single failure
        // handler.
        override fun OnConnectLose() {
            onDeviceConnectFail()
        }

        override fun OnGetFileProgress(nProgress: Int) {
            launch(Dispatchers.Main) {
                view?.showStatus(nProgress)
            }
        }

        override fun OnGetRealTimePrepare(lead_off: Boolean, data: BaseDate.ECGData?, nMVGain: Int) {
            launch(Dispatchers.Main) {
                view?.showEcgRawData(lead_off, nMVGain, data)
            }
        }

        // vData is the transmitted file segment; its contents are what saveData2 later parses.
        override fun OnGetFileTransmit(nLen: Int, vData: Vector<Int>?) {
            launch(Dispatchers.Main) {
                view?.showWaveSegment(nLen, vData)
            }
        }

        override fun OnReceiveTimeOut(nTimeOutCmd: Int) {
            launch(Dispatchers.Main) {
                view.showError()
            }
        }
    }

    /**
     * Only the connect outcomes are handled; discovery and found-device callbacks are empty
     * because connecting works from a stored MAC address.
     */
    private val iBluetoothCallBack: IBluetoothCallBack = object : IBluetoothCallBack {
        override fun onDiscoveryCompleted(p0: MutableList<BluetoothDevice>?) {
        }

        override fun onFindDevice(p0: BluetoothDevice?) {
        }

        // onConnected is reported even when the socket is null, in which case startReceive and
        // stopReceive do nothing.
        override fun onConnected(p0: BluetoothSocket?) {
            if (p0 != null) {
                socket = KrkSocket(p0, iECGCallBack)
            }
            onDeviceConnected()
        }

        override fun onConnectFail(p0: String?) {
            onDeviceConnectFail()
        }

        override fun onException(p0: Int) {
            onDeviceConnectFail()
        }

        // Handled exactly like onConnected.
        override fun onConnectLocalDevice(p0: BluetoothSocket?) {
            if (p0 != null) {
                socket = KrkSocket(p0, iECGCallBack)
            }
            onDeviceConnected()
        }

    }

    fun initView() {
        queryUsedDeviceList()
    }

    /**
     * When Bluetooth is off, starts the system enable request under request code 101 and accepts
     * any result code, so block always runs.
     */
    fun checkBluetoothStatus(activity: Activity, block: (Boolean) -> Unit) {
        val ba = BluetoothAdapter.getDefaultAdapter()
        if (!ba.isEnabled) {
            ActivityResultProxy.newInstance()
                    .setListener(object : ActivityProxyListener {
                        override fun createIntent(): Intent {
                            return Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        }

                        override fun onResult(code: Int, data: Intent?) {
                            // Reports the adapter's state after the dialog returns rather than the
                            // result code, so a refusal passes false.
                            block(ba.isEnabled)
                        }
                    })
                    .setRequestCode(101)
                    .setAcceptAnyResult(true)
                    .start(activity)
        } else {
            block(true)
        }
    }

    /**
     * A null bundle leaves resident and ecgRecord untouched but still creates bluetoothOperation.
     */
    fun restoreFromBundle(bundle: Bundle?, context: Context) {
        bundle?.let {
            // "resident" is absent when the screen is opened from the measuring index with no one
            // picked yet. ecgRecord is only created for a resident.
            resident = it.getSerializable("resident") as HealthMeasureResident?

            resident?.let {
                ecgRecord = EcgRecord(it)
            }
        }

        bluetoothOperation = BluetoothOpertion(context, iBluetoothCallBack)
    }

    /**
     * Passes the record's id to showElapsedTime; nothing is shown when no record exists.
     */
    fun showRecordId() {
        ecgRecord?.let {
            view?.showElapsedTime(it.id)
        }
    }

    /**
     * Builds a new EcgRecord on every call, even for a null resident, so a later save never reuses
     * the previous resident's record.
     */
    fun updateResident(newResident: HealthMeasureResident?) {
        resident = newResident
        ecgRecord = EcgRecord(newResident)
        view?.setResident(newResident)
    }

    /**
     * The device is saved with an EmptyObserver, so the save result and any error are dropped
     * while the view updates at once.
     */
    fun selectDevice(device: Device) {
        macAddress = device.macAddress
        DeviceStorage.getInstance()
                .save(device)
                .subscribe(EmptyObserver())
        view?.showDevice(device)
    }

    fun onDeviceConnectFail() {
        launch(Dispatchers.Main) {
            view.onConnectFail()
        }
    }

    fun onDeviceConnected() {
        launch(Dispatchers.Main) {
            view.onConnected()
        }
    }

    /**
     * The old socket is closed and cleared first, so stale callbacks cannot reach a socket that
     * the new connection's callback will replace.
     */
    fun connectAddress(deviceAddress: String) {
        if (socket != null) {
            socket?.close()
            socket = null
        }

        // An empty address fails at once without touching Bluetooth; otherwise the outcome arrives
        // later through iBluetoothCallBack.
        if (TextUtils.isEmpty(deviceAddress)) {
            onDeviceConnectFail()
        } else {
            bluetoothOperation?.connect(deviceAddress)
            view.closeLoading()
        }
    }

    /**
     * device.macAddress must be non-null: the !! throws NullPointerException before any connect
     * attempt.
     */
    fun connectDevice(device: Device) {
        val macAddress = device.macAddress
        connectAddress(macAddress!!)
    }

    /**
     * Loads the first stored device of type DeviceType.KRK_ECG on the IO scheduler and handles the
     * result on the main thread.
     */
    fun queryUsedDeviceList() {
        DeviceStorage.getInstance()
                .queryFirstByTypes(DeviceType.KRK_ECG)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(object : ObservableSource<Device> {
                    // With no stored device, the view switches to the measuring state and the
                    // stream completes, so onNext never runs.
                    override fun subscribe(observer: Observer<in Device>) {
                        view.showMeasuring()
                        observer.onComplete()
                    }
                })
                .subscribe(object : SimpleObserver<Device>(false) {
                    override fun onNext(t: Device) {
                        super.onNext(t)
                        macAddress = t.macAddress
                        view.showDevice(t)
                    }

                    // A query error clears macAddress, so a later save records "KRK-PC80B-null".
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        macAddress = null
                        view.showMeasuring()
                    }
                })
    }

    /**
     * Writes the wave buffer to pc80b.ecg, reads it back and renders it to krkEcg.jpeg, then
     * stores the record and calls onMeasureStop on the main thread.
     */
    fun saveData(result: MyUtil.ECGRecord?, mWaveBuffer: List<BaseDate.Wave>) {
        // The elvis branch runs when either let yields null, so the toast appears when resident or
        // ecgRecord is missing.
        resident?.let { _ ->
            ecgRecord?.let { _ ->
                launch(Dispatchers.IO) {
                    // Re-checks ecgRecord inside the coroutine because updateResident can replace
                    // it while the save runs.
                    if (ecgRecord == null) ecgRecord = EcgRecord(resident)

                    val ecgBuffer = mWaveBuffer.map { it.data }
                    MyUtil.writeEcgFile(ecgRecord!!.srcDir, "pc80b.ecg", ecgBuffer, result)

                    // A null result indexes entry 0; a resultCode of 3 picks the fourth string of
                    // R.array.ecg_measureres.
                    val diagnosisText = view.context.resources.getStringArray(R.array.ecg_measureres)[(result?.resultCode
                            ?: 0)]
                    // The image is rendered from the file just written, not from mWaveBuffer
                    // directly.
                    val readFile = MyUtil.readEcgFile(File(ecgRecord!!.srcDir, "pc80b.ecg").absolutePath, result)

                    // A null result renders with gain 0.
                    val ecgBitmap = KRKPC80BEcgBitmap(view.context, readFile, (result?.gain ?: 0)).render()
                    BitmapUtil.saveBitmap(ecgBitmap, File(ecgRecord!!.srcDir, "krkEcg.jpeg").absolutePath, Bitmap.CompressFormat.JPEG, 100)

                    ecgRecord?.let {
                        it.testDevId = "KRK-PC80B-$macAddress"
                        it.heartRate = result?.avgHR
                        it.testTime = Date()
                        it.diagnosis = diagnosisText
                    }

                    // blockingSubscribe keeps the coroutine on IO until the record is stored, so
                    // onMeasureStop runs only after the save finishes.
                    EcgRecordStorage
                            .getInstance()
                            .save(ecgRecord)
                            .blockingSubscribe()
                    withContext(Dispatchers.Main) {
                        view.onMeasureStop()
                    }
                }
            }
        } ?: {
            view?.showToast("请选择居民")
        }()
    }

    /**
     * 保存解析数据
     */
    fun saveData2(datas: Vector<Int>) {
        // Same resident and ecgRecord guard and toast as saveData.
        resident?.let { _ ->
            ecgRecord?.let { _ ->
                launch(Dispatchers.IO) {
                    if (ecgRecord == null) ecgRecord = EcgRecord(resident)
                    // 解析rawData
                    val ecgData = FileOperation.AnalyseSCPFile(datas)
                    // When the SCP data cannot be parsed, a message is shown and nothing is
                    // written.
                    if (ecgData == null) {
                        withContext(Dispatchers.Main) {
                            view.showMessage("解析数据失败")
                        }
                        return@launch
                    }
                    val ecgDatas = ecgData.ecgData
                    // Copies the parsed average heart rate, gain and analysis code into the same
                    // ECGRecord shape that saveData uses.
                    val result = MyUtil.ECGRecord().apply {
                        avgHR = ecgData.nAverageHR
                        gain = ecgData.nGain
                        resultCode = ecgData.nAnalysis
                    }

                    // The string array is indexed by nAnalysis without a bounds check, so a code
                    // past the array's end throws.
                    val diagnosisConclusion = view.context.resources.getStringArray(R.array.ecg_measureres)[result.resultCode]
                    // When isResultCodeValid returns true, only the conclusion is shown; the image
                    // and record are written only in the other branch.
                    if (result.isResultCodeValid()) {
                        withContext(Dispatchers.Main) {
                            view.showMessage(diagnosisConclusion)
                        }
                    } else {
                        val ecgBitmap = KRKPC80BEcgBitmap(view.context, ecgDatas, result.gain).render()
                        BitmapUtil.saveBitmap(ecgBitmap, File(ecgRecord!!.srcDir, "krkEcg.jpeg").absolutePath, Bitmap.CompressFormat.JPEG, 100)

                        ecgRecord?.let {
                            // 录入人ID
                            it.checkDoctorId = PreferenceUtil.getLatestUserId()
                            // 录入人姓名
                            try {
                                // blockingSingle throws NoSuchElementException when no user
                                // matches, and checkDoctorName is then left unset.
                                val user = UserStorage.getInstance().loadByKey(it.checkDoctorId)
                                        .blockingSingle() as User
                                it.checkDoctorName = user.name
                            } catch (ignored: NoSuchElementException) {
                            }
                            // 录入时间
                            it.checkDate = Date()
                            // 测试时间
                            it.testTime = Date()
                            // 测试设备ID
                            it.testDevId = "KRK-PC80B-$macAddress"
                            // 心率
                            it.heartRate = result.avgHR

                            it.diagnosis = diagnosisConclusion
                        }

                        // The save is blocking for the same reason as in saveData: onMeasureStop
                        // must follow a completed write.
                        EcgRecordStorage
                                .getInstance()
                                .save(ecgRecord)
                                .blockingSubscribe()

                        withContext(Dispatchers.Main) {
                            view.onMeasureStop()
                        }
                    }
                }
            }
        } ?: {
            view?.showToast("请选择居民")
        }()

    }

    /**
     * The socket is closed here but not set to null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        socket?.close()
    }

    // Status codes that count as a failed connection
    fun isConnectFailCode(connectStatus: Int): Boolean {
        // Only these four status values count as a failed connection; every other value returns
        // false.
        return (connectStatus == 11
                || connectStatus == 16
                || connectStatus == 17
                || connectStatus == -1)
    }

}
