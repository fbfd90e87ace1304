package cn.com.braletor.health.doctor.dongruan.ecg

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import com.cyvofen.service.aidl.DeviceMsgData
import com.cyvofen.service.aidl.ISensorMgrService
import ixdenia.com.ecg.file.protocol.ProtocolFileHandler
import ixdenia.com.ecg.wave.analysis.gesture.ReportWaveGestureListener
import ixdenia.com.ecg.wave.analysis.view.View6X2

/**
 * The 12-lead ECG of the sensor-service recorder: the live curve while sampling, the recording
 * shown 6x2 with the analysis its record file carries, and the save to the resident picked.
 */
class DrxkEcg12DeviceActivity : BaseActivity() {

    /** The analysis of the recording, as the record file holds it. */
    class EcgResult(val heartRate: Int?, val p: Int?, val pr: Int?, val qrs: Int?, val qt: Int?, val qtc: Int?,
                    val pAxis: Int?, val qrsAxis: Int?, val tAxis: Int?, val rv5: Float?, val sv1: Float?,
                    val diagnosis: String?)

    private val presenter = Presenter(this)
    var ecgResult: EcgResult? = null
    private var sensorService: ISensorMgrService? = null
    private var serviceBound = false
    private var waveView: View6X2? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            sensorService = ISensorMgrService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            sensorService = null
        }
    }

    /** Each ECG12 message carries the samples of all leads at one instant under "data". */
    private val sensorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val msg = intent?.getParcelableExtra<DeviceMsgData>(ECG12_KEY) ?: return
            val data = msg.data ?: return
            (data.getValue("data") as? ShortArray)?.let { curveView().addData(it) }
            presenter.showLeadOffMessage(data.getValue("leadOff") as? String)
        }
    }

    override fun getLayoutId() = R.layout.activity_drxk_ecg_device

    private fun curveView() = findViewById<EcgCurveView>(R.id.ecgCurveView)

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        presenter.initFromBundle(intent?.extras)
        curveView().setListener(object : EcgCurveView.Listener {
            override fun onSampling(sampleTime: Int) {
                updateSampleProgress(sampleTime)
            }

            override fun onSampleFinish(ecgData: List<ShortArray>) {
                presenter.onSampleFinish(ecgData)
            }

            override fun onHeartRate(hr: Int) {
            }
        })
        findViewById<Button>(R.id.startBtn).setOnClickListener { presenter.startSample() }
        findViewById<Button>(R.id.stopBtn).setOnClickListener { presenter.stopSample() }
        findViewById<Button>(R.id.saveBtn).setOnClickListener { presenter.save() }
        findViewById<Button>(R.id.settingsBtn).setOnClickListener { startDrxkEcgSettingsActivity(activity = this) }
        findViewById<View>(R.id.residentLayout).setOnClickListener { PickResidentActivity.launch(activity = this) }
        presenter.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Resident picked
            19 -> data?.getParcelableExtra<cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident>("resident")?.let {
                presenter.setResident(HealthMeasureResident(Resident(it)), null)
            }
            // Settings closed
            25 -> presenter.applyConfig(cn.com.braletor.health.doctor.storage.preference.PreferenceUtil.getDrxkEcgConfig())
        }
    }

    override fun onDestroy() {
        stopSensorService()
        super.onDestroy()
    }

    fun connectSensorService() {
        registerReceiver(sensorReceiver, IntentFilter(ECG12_ACTION))
        val service = Intent(SENSOR_SERVICE_ACTION).setPackage(SENSOR_SERVICE_PACKAGE)
        serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun stopSensorService() {
        try {
            unregisterReceiver(sensorReceiver)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        sensorService = null
    }

    fun setResident(resident: HealthMeasureResident?) {
        findViewById<TextView>(R.id.residentTv).text = if (resident == null) getString(R.string.measure_no_resident)
        else listOfNotNull(resident.name, BaseUser.getGenderString(this, resident.gender)).joinToString("·")
    }

    fun updateSampleTime(mode: Int, time: Int) {
        curveView().autoSampleTime = if (mode == SAMPLE_MODE_AUTO) time else 0
        findViewById<TextView>(R.id.totalSampleTimeTv).text = if (mode == SAMPLE_MODE_AUTO) "采集时长：${time} 秒" else ""
    }

    fun updateDrawParam(drawParam: DrawParam) {
        curveView().drawParam = drawParam
    }

    fun updateFilterInfo(filterParam: FilterParam) {
        findViewById<TextView>(R.id.filterTv).text =
                "${if (filterParam.isGongPin) "工频滤波" else "无工频滤波"}，高通${filterParam.gaoTongFrequency}Hz，低通${filterParam.diTongFrequency}Hz"
    }

    fun updateSampleProgress(sampleTime: Int) {
        findViewById<TextView>(R.id.sampleTimeTv).text = "已采集 $sampleTime 秒"
        findViewById<ProgressBar>(R.id.sampleProgress).progress = sampleTime
    }

    fun clearWave() {
        curveView().stopSample()
        removeWaveView()
    }

    fun resetSampling() {
        removeWaveView()
        ecgResult = null
        updateSampleProgress(0)
        curveView().startSample()
        refreshOperateButtons()
    }

    private fun removeWaveView() {
        waveView?.let { findViewById<FrameLayout>(R.id.measureContentLayout).removeView(it) }
        waveView = null
    }

    /** Shows the recording over the live curve and takes the analysis its file carries. */
    fun initWaveView(file: ProtocolFileHandler, speed: Float, gain: Float) {
        val curve = curveView()
        removeWaveView()
        waveView = View6X2(this, file, curve.width, curve.height, 0f, speed, gain).also {
            it.setOnTouchListener(ReportWaveGestureListener(this).apply { setWaveView(it, null) })
            findViewById<FrameLayout>(R.id.measureContentLayout).addView(it,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        val a = file.getStaticAnalyzeResultProtocol()
        ecgResult = EcgResult(a.getHR()?.toIntOrNull(), a.getPDuration()?.toIntOrNull(), a.getPRInterval()?.toIntOrNull(),
                a.getQRSDuration()?.toIntOrNull(), a.getQTInterval()?.toIntOrNull(), a.getQTcbInterval()?.toIntOrNull(),
                a.getPAxis()?.toIntOrNull(), a.getQRSAxis()?.toIntOrNull(), a.getTAxis()?.toIntOrNull(),
                a.getRV5()?.toFloatOrNull(), a.getSV1()?.toFloatOrNull(), file.getDiagnoseProtocol().getDiagnose())
        refreshOperateButtons()
    }

    fun refreshOperateButtons() {
        val sampling = presenter.isSampling
        findViewById<Button>(R.id.startBtn).visibility = if (sampling) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.stopBtn).visibility = if (sampling) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.saveBtn).isEnabled = presenter.sampleData != null && !presenter.saved
    }

    fun showSampleOverwriteDialog(confirm: () -> Unit) {
        AlertDialog.Builder(this)
                .setMessage("已有未保存的心电数据，重新采集将覆盖它，是否继续？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ -> confirm() }
                .show()
    }

    fun showPickResidentTip() {
        AlertDialog.Builder(this)
                .setMessage(R.string.measure_pick_resident_tips)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ -> PickResidentActivity.launch(activity = this) }
                .show()
    }

    fun showLoadingWithMsg(message: String) {
        showLoading()
        showToast(message)
    }

    fun onSaveSuccess() {
        closeLoading()
        showToast("心电数据已保存")
        refreshOperateButtons()
    }

    fun onSaveFailed() {
        closeLoading()
        showToast("心电数据保存失败")
    }

    companion object {
        const val ECG12_ACTION = "com.cyvofen.sensormgrservice.ECG12"
        const val ECG12_KEY = "ECG12"
        const val SENSOR_SERVICE_ACTION = "com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE"
        const val SENSOR_SERVICE_PACKAGE = "com.cyvofen.sensormgrservice"
    }
}
