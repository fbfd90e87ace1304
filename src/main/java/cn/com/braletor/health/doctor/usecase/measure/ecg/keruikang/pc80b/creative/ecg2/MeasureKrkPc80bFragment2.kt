/*
 * Shows a live ECG measurement from a Bluetooth device for a chosen resident, with the presenter
 * doing the device and data work and calling back into this fragment through the view interface.
 * User taps are handed to the presenter: connecting, picking a device or resident, and opening a
 * report. Presenter callbacks update the status label, the tip text and the report button. A
 * typical run is showDevice → onConnected (which starts receiving) → showWaveData/showEcgRawData
 * (which start drawing) → showWaveSegment with status 1 (which saves) → onMeasureStop, the one
 * place that enables the report button. Waveforms are drawn by ecgDrawView running on its own
 * thread, created on the first wave data and stopped when the view is destroyed.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgData
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgResult
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgRecordList
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgReport
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil

import com.creative.base.BaseDate
import com.brivitec.health.android.device.DeviceType

import kotlinx.android.synthetic.main.fragment_ecg_krk.*

import java.util.Vector

class MeasureKrkPc80bFragment2 : BaseFragment(), MeasureKrkPc80bView2 {

    /**
     * Holds the popup passed in by the add-device dialog in showMeasuring, so showDevice can
     * dismiss it once a device has been chosen.
     */
    var popupWindow: PopupWindow? = null

    val presenter = KrkPc80bPresenter()

    /**
     * Request code checked in onActivityResult: a RESULT_OK reply passes its result to the host
     * activity and finishes it.
     */
    private val exitRequestCode = 200

    /**
     * Set true only in onConnected and false on failure or a new device; while true, taps on the
     * status label do nothing.
     */
    private var connected = false

    /**
     * Back, onPressGoBack and back() all ask for confirmation through showExitDialog instead of
     * leaving at once.
     */
    override fun onBackPressed() = showExitDialog()

    override fun getLayoutResID(): Int {
        return R.layout.fragment_ecg_krk
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fullscreen flag to the host activity's window, so it affects the whole activity
        // and not only this fragment.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        presenter.addView(this)
        presenter.restoreFromBundle(arguments, context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the draw loop and drops the thread reference before the presenter is torn down.
        stopDrawing()
        presenter.onDestroyView()
    }

    override fun onCreateViewInit(view: View?) {

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the resident header from the state restored in onCreate.
        setResident(presenter.resident)
        btn_report.setOnClickListener {
            presenter.showRecordId()
        }
        bluetoothStatusTv.setOnClickListener {
            if (!connected) {
                // With no saved MAC address the user must choose a device first; otherwise the
                // label acts as a reconnect button for the known address.
                if (TextUtils.isEmpty(presenter.macAddress)) {
                    selectMeasureDevice()
                } else {
                    presenter.connectAddress(presenter.macAddress ?: "")
                }
            }
        }
        // The callback gets whether Bluetooth is available: true lets the presenter set up the
        // view, false shows a toast and closes the activity.
        presenter.checkBluetoothStatus(activity) {
            if (it) {
                presenter.initView()
            } else {
                showToast("蓝牙打开失败")
                activity.finish()
            }
        }
        changeResidentTv.setOnClickListener {
            pickResident()
        }
        pickDeviceLayout.setOnClickListener {
            selectMeasureDevice()
            closeDrawerIfOpen()
        }
        checkRecordsLayout.setOnClickListener {
            openEcgRecordList(context)
            closeDrawerIfOpen()
        }
        videoHelpLayout.setOnClickListener {
            // The help video opens only when judgeOfflineMode returns true.
            if (judgeOfflineMode()) {
                AssociationModuleFragment.start(context, 23)
            }
        }
        exitTv.setOnClickListener {
            closeDrawerIfOpen()
            showExitDialog()
        }
        closeTv.setOnClickListener { closeDrawerIfOpen() }
        menuTv.setOnClickListener { openDrawer4() }
    }

    override fun onPressGoBack() {
        showExitDialog()
    }

    override fun setResident(resident: HealthMeasureResident?) {
        // The report button turns off on every resident change, so an earlier report can't be
        // opened for a different resident.
        btn_report.isEnabled = false
        // With a null resident the avatar is cleared and the name line becomes a prompt to pick
        // one.
        if (resident == null) {
            ImageLoadUtil.loadCircleImage(avatarIv, null)
            nameTv.text = "点击选择居民  >>"
        } else {
            ImageLoadUtil.loadCircleImage(avatarIv, resident.avatar)
            val genderStr = BaseUser.getGenderString(context, resident.gender)
            nameTv.text = String.format("%s.%s", resident.name, genderStr)
        }
    }

    private var resultTips: MeasureResultTips? = null

    /**
     * Handles a measurement result: a null result shows a receive error, and a result whose file
     * hasn't arrived yet shows the verdict with a prompt to upload from the device.
     */
    override fun showResult(result: EcgResult?) {
        if (result == null) {
            showExceptionTip("接收数据出错")
            return
        }
        // measureResult is used as an index into the ecg_measureres string array, so a value
        // outside that array throws.
        val readResKrk = resources.getStringArray(R.array.ecg_measureres)[result.measureResult]
        // The verdict text is shown as a warning only for type 2 results that carry detail; every
        // other result clears the tip.
        if (result.type == 2 && result.detail != null) {
            showExceptionTip(readResKrk)
        } else {
            showExceptionTip(null)
        }
        // Passing 0 makes applyGain fall back to gain 2.
        applyGain(0)
        ecgDrawView.clearWaveData()
        resumeDrawing()
        if (!result.isFileReceived()) {
            fileTransmitTipTv.visibility = View.VISIBLE
            fileTransmitTipTv.text =
                String.format("您的检测结果为：%s，心率为%d。请点击设备右下方的上传按钮上传文件", readResKrk, result.heartRate)
            dismissResultTips()
            // Any tips popup still showing is dismissed first, so only one is on screen.
            resultTips = MeasureResultTips(context)
            resultTips?.show(view)
        }
    }

    /**
     * Null until startDrawing first runs and again after stopDrawing; it tells startDrawing
     * whether to create a thread or to resume the view.
     */
    private var drawThread: Thread? = null

    /**
     * Acts only after a draw thread exists, and then pauses the draw view if it is not already
     * paused.
     */
    private fun resumeDrawing() {
        if (drawThread != null) {
            if (!ecgDrawView.isPaused()) {
                ecgDrawView.pause()
            }
        }
    }

    override fun showWaveData(data: EcgData?) {
        // The !! throws on null data. Lead-off clears the trace and shows a warning; otherwise
        // gain is applied and samples are appended before drawing starts.
        if (data!!.leadOff) {
            showExceptionTip(resources.getString(R.string.measure_lead_off))
            ecgDrawView.clearWaveData()
            resumeDrawing()
        } else {
            showExceptionTip(null)
            btn_report.isEnabled = false
            fileTransmitTipTv.visibility = View.GONE
            applyGain(data.gain)
            ecgDrawView.addWaveData(data.waveData.data)
            startDrawing()
        }
    }

    fun onConnecting() {
        fileTransmitTipTv.visibility = View.GONE
        btn_report.isEnabled = false
        bluetoothStatusTv.isEnabled = false
        bluetoothStatusTv.text = getString(R.string.device_measure_connecting_tips)
    }

    /**
     * Receiving starts only after the link is up, and the status label is disabled so the user
     * can't reconnect while connected.
     */
    override fun onConnected() {
        connected = true
        bluetoothStatusTv.isEnabled = false
        bluetoothStatusTv.text = getString(R.string.device_measure_connected_tips)
        btn_report.isEnabled = false
        fileTransmitTipTv.visibility = View.GONE
        presenter.startReceive()
    }

    /**
     * Re-enables the status label so a tap retries the connection, stops receiving and clears the
     * trace.
     */
    override fun onConnectFail() {
        connected = false
        fileTransmitTipTv.visibility = View.GONE
        bluetoothStatusTv.isEnabled = true
        bluetoothStatusTv.text = getString(R.string.device_measure_disconnect_tips)
        presenter.stopReceive()
        ecgDrawView.clearWaveData()
    }

    /**
     * Status 1 shows the file-transfer tip and 0 clears it; other values leave the tip unchanged.
     */
    override fun showProgress(reportId: Int, statue: Int) {
        if (statue == 1) {
            showExceptionTip(resources.getString(R.string.measure_ecg_file_ing))
        } else if (statue == 0) {
            showExceptionTip(null)
        }
    }

    private fun applyGain(gain: Int) {
        // Gains of zero or less become 2, e.g. 0 → 2 and 4 → 4. The same value goes to the trace
        // and the background grid, so their scales agree.
        val finalGain = if (gain <= 0) 2 else gain
        ecgDrawView.setGain(finalGain)
        ecgBg.setGain(finalGain)
    }

    private fun showExceptionTip(text: String?) {
        // An empty or null text hides the tip line instead of showing an empty one.
        if (TextUtils.isEmpty(text)) {
            exceptionTv.visibility = View.GONE
        } else {
            exceptionTv.visibility = View.VISIBLE
            exceptionTv.text = String.format("提示：%s", text)
        }
    }

    override fun showMeasuring() {
        DialogUtil.showAddDevicePopup(
            view, mActivity,
            resources.getString(R.string.device_add_message_ecg),
            object : OnDialogClickListener {
                override fun onCancleListener() {
                    // Cancelling calls BaseFragment's onBackPressed directly, skipping this
                    // class's override and its exit dialog.
                    super@MeasureKrkPc80bFragment2.onBackPressed()
                }

                override fun onOKClickListener(popWindow: PopupWindow) {
                    popupWindow = popWindow
                    selectMeasureDevice()
                }
            })
    }

    override fun showError() {
        dismissResultTips()
        showExceptionTip("接收文件超时")
    }

    override fun showMessage(msg: String) {
        btn_report.isEnabled = false
        showExceptionTip(msg)
    }

    override fun onMeasureStop() {
        showExceptionTip("检测数据已保存")
        btn_report.isEnabled = true
    }

    private fun saveMeasureData(results: Vector<Int>?) {
        btn_report.isEnabled = false
        showExceptionTip(resources.getString(R.string.measure_ecg_file_end))
        showExceptionTip("正在保存数据...")
        // Only a non-empty sample list is passed to the presenter; a null or empty one shows a
        // data error and nothing is saved.
        if (results != null && results.isNotEmpty()) {
            presenter.saveData2(results)
        } else {
            showExceptionTip("数据接收异常...")
        }
    }

    override fun showEcgRawData(leadStatus: Boolean, gain: Int, data: BaseDate.ECGData?) {
        // leadStatus true means lead-off here, and it is handled the same way as in showWaveData.
        // A null data object still starts drawing but adds no samples.
        if (leadStatus) {
            showExceptionTip(resources.getString(R.string.measure_lead_off))
            ecgDrawView.clearWaveData()
            resumeDrawing()
        } else {
            showExceptionTip(null)
            btn_report.isEnabled = false
            fileTransmitTipTv.visibility = View.GONE
            applyGain(gain)
            data?.run { ecgDrawView.addWaveData(data.data) }
            startDrawing()
        }
    }

    /**
     * Despite its name, this opens the ECG report screen for the given report id.
     */
    override fun showElapsedTime(reportId: Long) {
        openEcgReport(context, reportId)
    }

    override fun showWaveSegment(statue: Int, results: Vector<Int>?) {
        // Status 0 means the file is transferring, 1 means it arrived and should be saved, and 3
        // means a time error; any other value is ignored.
        when (statue) {
            0 -> showFileTransmitting()
            1 -> saveMeasureData(results)
            3 -> showTimeError()
            else -> {

            }
        }
    }

    override fun back() {
        showExitDialog()
    }

    private fun showFileTransmitting() {
        dismissResultTips()
        showExceptionTip(resources.getString(R.string.measure_ecg_file_ing))
        fileTransmitTipTv.visibility = View.GONE
    }

    private fun showTimeError() {
        dismissResultTips()
        showExceptionTip(resources.getString(R.string.measure_ecg_time_err))
        fileTransmitTipTv.visibility = View.GONE
    }

    private fun pickResident() {
        PickResidentActivity.launch(fragment = this)
    }

    /**
     * Dismisses the add-device popup if one was shown, then connects; connected stays false until
     * onConnected.
     */
    override fun showDevice(device: Device) {
        popupWindow?.dismiss()
        presenter.connectDevice(device)
        connected = false
    }

    private fun startDrawing() {
        // The first call creates a thread with ecgDrawView as its Runnable; later calls only
        // resume a paused view.
        if (drawThread == null) {
            drawThread = Thread(ecgDrawView, "DrawPC80BThread")
            drawThread?.run { start() }
        } else {
            if (ecgDrawView.isPaused()) {
                ecgDrawView.resume()
            }
        }
    }

    private fun stopDrawing() {
        if (!ecgDrawView.isStopped()) {
            ecgDrawView.stop()
        }
        // Clearing the reference makes the next startDrawing create a new thread instead of
        // resuming the stopped view.
        drawThread = null
    }

    private fun selectMeasureDevice() {
        ChooseDeviceActivity.start(null, this, true,
            HealthIndex.ECG, DeviceType.KRK_ECG)
    }

    override fun showStatus(state: Int) {
        // Integer percentage of the progress against 166, e.g. 83 → 50% and 1 → 0%, appended to
        // the transfer tip.
        val percent = state * 100 / 166
        showExceptionTip(resources.getString(R.string.measure_ecg_file_ing).toString() +
                ":" + percent + "%")
    }

    fun showExitDialog() {
        // Confirming calls BaseFragment's onBackPressed, bypassing this class's override so the
        // dialog isn't shown again; the other button only closes it.
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("确定要退出？")
            .setNegativeButton(R.string.confirm) { dialog, which ->
                super.onBackPressed()
            }
            .setPositiveButton(R.string.cancel, null)
            .show()
    }

    private fun dismissResultTips() {
        // The reference is cleared only when the popup was showing; an instance that is no longer
        // showing stays referenced.
        if (resultTips != null && resultTips!!.isShowing) {
            resultTips!!.dismiss()
            resultTips = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resident picker
        if (requestCode == 19) {
            // The resident reaches the presenter only when the reply holds a "resident" extra;
            // cancelling or an empty reply keeps the current resident.
            var resident: Resident? = null
            if (data != null) {
                resident = data.getParcelableExtra("resident")
            }
            if (resident != null) {
                presenter.updateResident(HealthMeasureResident(resident))
            }
        // device chooser
        } else if (requestCode == 24) {
            // Likewise, only a reply with a "measureDevice" extra changes the selected device.
            var device: Device? = null
            if (data != null) {
                device = data.getParcelableExtra("measureDevice")
            }
            if (device != null) {
                presenter.selectDevice(device)
            }
        } else if (requestCode == exitRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                mActivity.setResult(resultCode, data)
                mActivity.finish()
            }
        }
    }

    private fun openDrawer4() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Returns whether the start-side drawer was open, closing it if so.
     */
    private fun closeDrawerIfOpen(): Boolean {
        return if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
            true
        } else {
            false
        }
    }
}
