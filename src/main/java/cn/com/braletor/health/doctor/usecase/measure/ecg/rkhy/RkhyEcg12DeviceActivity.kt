/*
 * Runs the 12-lead ECG measuring screen, passing device connection, sampling, saving and resident
 * choice to a Presenter, which reports back through the BaseMeasureView overrides and the public
 * methods here. The ecgCurveView listener forwards heart rate, elapsed sampling seconds and the
 * finished sample arrays. Most UI changes end in updateControls, which rebuilds the two operate
 * buttons and the reconnect button from presenter state: device, sampleData, isSampling,
 * sampleFinished and ecgConfig.sampleMode. onStop and onResume share the pendingResume flag, so
 * measuring stops while the screen is hidden and is requested again on return. Results from the
 * resident, device and settings screens come back through onActivityResult.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureView
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.MySoundPool
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingWithMsgDialog

import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException
import com.valvidor.android.device.exception.ConnectTimeOutException
import com.brivitec.health.android.device.rkhy.RkhyEcg12Device
import com.brivitec.health.android.device.rkhy.WaveData

import kotlinx.android.synthetic.main.activity_rkhy_ecg_device.*

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler
import ixdenia.com.ecg.wave.analysis.gesture.ReportWaveGestureListener
import ixdenia.com.ecg.wave.analysis.view.AEcgWaveView
import ixdenia.com.ecg.wave.analysis.view.View6X2

/**
 * Serves as both the Android screen and the view that the presenter drives; all measurement state
 * lives in the presenter, not in this class.
 */
class RkhyEcg12DeviceActivity : BaseActivity(), BaseMeasureView {

    override fun getLayoutId() = R.layout.activity_rkhy_ecg_device

    /**
     * Built with this activity at construction; updateControls and the unsaved-data guards read
     * its device, sampleData, isSampling and sampleFinished.
     */
    private val presenter = Presenter(this)
    /**
     * Set only by the OK callback in showDeviceNotFound, and dismissed when a connected device is
     * shown.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Created on first use by showLoading2 and then reused; closeLoading dismisses it.
     */
    private var loadingDialog: LoadingWithMsgDialog? = null
    private val highlightColor = Color.parseColor("#00ff00")
    /**
     * Created by initWaveView and removed from the layout whenever the sample time is reset to 0.
     */
    private var waveView: AEcgWaveView? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Restores presenter state from the launching intent before any listener is wired and
        // before restoreResident runs at the end of this method.
        presenter.restoreFromBundle(intent?.extras)
        adjustDrawerWidth()
        menuTv.setOnClickListener { openDrawer5() }
        pickResidentLayout.setOnClickListener { switchResident() }
        avatarIv.setOnClickListener { openResidentOverview() }
        nameTv.setOnClickListener { openResidentOverview() }
        changeResidentLayout.setOnClickListener { switchResident() }
        // Shows "0 seconds" and calls updateControls, so the buttons match presenter state from
        // the first frame.
        updateSampleTime(0)
        pickDeviceLayout.setOnClickListener { pickDevice() }
        checkRecordsLayout.setOnClickListener { openEcgRecordList(this); closeDrawerIfOpen() }
        settingsLayout.setOnClickListener { startEcgSettings(this); closeDrawerIfOpen() }
        videoHelpLayout.setOnClickListener { if (checkNotOfflineMode()) AssociationModuleFragment.start(this@RkhyEcg12DeviceActivity.context, 23) }
        exitTv.setOnClickListener { closeDrawerIfOpen(); exitWithConfirm() }
        closeTv.setOnClickListener { closeDrawerIfOpen() }
        operateTv1.setOnClickListener { presenter.startSample() }
        // Chooses the action by the label updateControls last set, so each case must equal a
        // companion label exactly; any other text does nothing.
        operateTv2.setOnClickListener {
            when (operateTv2.text) {
                stopLabel -> presenter.stopSample()
                saveLabel -> presenter.saveMeasurement(getFilterDescription())
                diagnoseLabel -> openEcgReport(this, presenter.ecgRecord?.id)
            }
        }
        reConnect.setOnClickListener { presenter.connectDevice() }
        // The curve view's callbacks are the only route by which finished sample arrays reach
        // presenter.onSampleFinish.
        ecgCurveView.listener = object : EcgCurveView.Listener {
            override fun onHeartRate(value: Int) { setHeartRate(value) }
            override fun onSampleFinish(waveDataList: List<ShortArray>) { presenter.onSampleFinish(waveDataList) }
            override fun onSampling(time: Int) { updateSampleTime(time) }
        }
        presenter.restoreResident()
    }

    /**
     * Ignores the device argument; refreshes controls and dismisses the device-not-found popup if
     * one was stored.
     */
    override fun showConnectedDevice(device: Device?) {
        updateControls()
        popupWindow?.dismiss()
    }

    override fun onConnected() {
        closeLoading()
        showToast("设备已连接")
        exceptionTv.text = null
        MySoundPool.INSTANCE.playSound(2)
        updateControls()
    }

    /**
     * True only between an onStop that found received data and the next onResume.
     */
    private var pendingResume = false

    override fun onResume() {
        super.onResume()
        if (pendingResume) {
            pendingResume = false
            // Sends the filter settings and the data request again, since onStop stopped
            // measuring.
            presenter.syncFilterAndRequest()
        }
    }

    override fun onStop() {
        // Stops measuring only if data has arrived; otherwise leaving the screen changes nothing.
        if (presenter.dataReceived) {
            pendingResume = true
            presenter.device?.stopMeasuring()
        }
        super.onStop()
    }

    override fun onBackPressed() {
        if (!closeDrawerIfOpen()) exitWithConfirm()
    }

    override fun onDestroy() {
        presenter.onDestroyView()
        super.onDestroy()
    }

    fun setHeartRate(hr: Int?, isAnalysis: Boolean = false) {
        // Null, zero or negative shows "---"; for example resetMeasurement passes 0 to clear the
        // value.
        hrTv.text = if (hr != null && hr > 0) hr.toString() else "---"
        hrIv.visibility = if (isAnalysis) View.VISIBLE else View.GONE
    }

    fun initWaveView(file: ProtocolFileHandler, videoLen: Float, mPxPerMv: Float) {
        // Uses the curve view's current pixel size, so it must be called after layout, since
        // Android reports 0 before that.
        val w = ecgCurveView.width
        val h = ecgCurveView.height
        waveView = View6X2(this, file, w, h, 0f, videoLen, mPxPerMv)
        val listener = ReportWaveGestureListener(this)
        listener.setWaveView(waveView!!, null)
        waveView?.setOnTouchListener(listener)
        val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Placed over the measure content; updateSampleTime(0) removes it again.
        measureContentLayout.addView(waveView, lp)
    }

    override fun setResident(resident: HealthMeasureResident?) {
        // Child 0 shows when there is no resident and child 1 otherwise; for null it returns early
        // and leaves avatar and name unchanged.
        residentInfoSwitcher.displayedChild = if (resident == null) 0 else 1
        resident ?: return
        ImageLoadUtil.loadCircleImage(avatarIv, resident.avatar)
        // Empty gender and a null or non-positive age are dropped, so a resident named A, male,
        // aged 45 reads "A·男·45岁" and one with neither reads just "A".
        val gender = BaseUser.getGenderString(this, resident.gender).let { if (it.isNullOrEmpty()) "" else "·$it" }
        val age = BaseUser.getAge(resident.birthDay)?.let { if (it > 0) "·${it}岁" else "" } ?: ""
        nameTv.text = "${resident.name}$gender$age"
    }

    fun updateSampleTime(time: Int) {
        val text = SpannableString("已采集 $time 秒").apply {
            // The prefix "已采集 " has no digits, so the first match is the number; for 12 the text
            // is "已采集 12 秒" and the span covers indices 4 to 6.
            val indexS = indexOf(time.toString(), 0, false)
            val indexE = indexS + time.toString().length
            setSpan(ForegroundColorSpan(highlightColor), indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.3f), indexS, indexE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sampleTimeTv.text = text
        // A reset to 0 also removes any wave view left from an earlier record.
        if (time == 0) waveView?.let { measureContentLayout?.removeView(it) }
        updateControls()
    }

    fun setSampleTimeLimit(mode: Int, time: Int) {
        // In mode 0 the curve stops on its own after the configured time; any other mode uses a
        // fixed 300.
        ecgCurveView.autoSampleTime = if (mode == 0) time else 300
        totalSampleTimeTv.visibility = if (mode == 0) View.VISIBLE else View.GONE
        totalSampleTimeTv.text = "采集时长：${time} 秒"
        updateControls()
    }

    fun updateDrawParam(dp: DrawParam) {
        ecgCurveView.setDrawParam(dp)
        speedTv.text = "纸速：${dp.speed} mm/s"
        gainTv.text = "增益：${dp.gain} mm/mV"
    }

    fun updateFilterText(fp: FilterParam) {
        // A power-line filter value of 0 is shown as off rather than as 0 Hz.
        gongPinFilterTv.text = if (fp.gongPin == 0) "工频滤波：关闭" else "工频滤波：${fp.gongPin} Hz"
        gaoTongFilterTv.text = "高通滤波：${fp.gaoTong} Hz"
        diTongFilterTv.text = "低通滤波：${fp.diTong} Hz"
    }

    fun appendWaveData(waveData: WaveData) {
        // Each packet adds its average first and then its current data, in that order.
        ecgCurveView?.addWaveData(waveData.average)
        ecgCurveView?.addWaveData(waveData.currentData)
    }

    fun clearWaveData() {
        ecgCurveView.refresh()
    }

    fun onSaveSucceeded() {
        closeLoading()
        showToast("心电数据已保存")
        updateControls()
    }

    fun onSaveFailed() {
        closeLoading()
        showToast("心电数据保存失败，请重试")
    }

    fun restartSampling() {
        updateSampleTime(0)
        ecgCurveView?.startSampling()
        updateControls()
    }

    fun stopCurveDrawing() {
        ecgCurveView?.finishSampling()
        updateControls()
    }

    fun refreshControls() {
        updateControls()
    }

    /**
     * The confirm callback is on the negative button slot, labelled confirm; the positive slot is
     * labelled cancel and does nothing.
     */
    fun alertSampleDataWillBeCovered(confirm: () -> Unit) {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("心电采集数据将被覆盖，确定要重新采集？")
                .setNegativeButton(R.string.confirm) { _, _ -> confirm() }
                .setPositiveButton(R.string.cancel, null).show()
    }

    override fun showDeviceNotFound() {
        DialogUtil.showNoUsedDevicePopup(
                ecgCurveView,
                presenter.getSupportedDeviceTypes()[0],
                object : OnDialogClickListener {
                    override fun onOKClickListener(popWindow: PopupWindow) {
                        // Stored so showConnectedDevice can dismiss it once a device is connected.
                        popupWindow = popWindow
                        pickDevice()
                    }

                    override fun onCancleListener() {}
                })
    }

    override fun showDisconnected() {
        // Reports a lost connection as reconnecting and clears the heart rate, curve and buttons.
        showLoading2("设备连接中。。。")
        resetMeasurement()
    }

    /**
     * Here this shows the disconnected message and resets the measurement, in addition to closing
     * the loading dialog.
     */
    override fun hideLoading() {
        closeLoading()
        showToast("设备已断开连接")
        exceptionTv.text = "设备已断开连接"
        resetMeasurement()
    }

    override fun showResultSaved() {
        closeLoading()
        exceptionTv.text = "设备正在断开连接"
        resetMeasurement()
    }

    /**
     * Picks the message by exception type; null or any other type gets the generic failure
     * message, and every path resets the measurement.
     */
    override fun showError(e: Throwable?) {
        closeLoading()
        when (e) {
            is BluetoothNotSupportException -> {
                showToast("设备不支持蓝牙")
                exceptionTv.text = "设备不支持蓝牙"
            }
            is ConnectTimeOutException -> {
                showToast("设备连接超时")
                exceptionTv.text = "设备连接超时"
            }
            else -> {
                showToast("设备连接失败")
                exceptionTv.text = "设备连接失败"
            }
        }
        resetMeasurement()
    }

    override fun showAlertResultNotSavedDialog(function: (() -> Unit)?) {
        //no op
    }

    override fun showAlertMeasuringDialog(function: (() -> Unit)?) {
        // no op
    }

    /**
     * Cancel runs the optional callback, and confirm opens the resident picker instead.
     */
    override fun showPickResidentDialog(function: (() -> Unit)?) {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请选择检测居民")
                .setNegativeButton(R.string.cancel) { _, _ -> function?.invoke() }
                .setPositiveButton(R.string.confirm) { _, _ -> switchResident() }
                .show()
    }

    fun showLoading2(loadingTip: String? = null) {
        // A null or empty tip falls back to the base loading view; otherwise one dialog is reused
        // and only its message changes.
        if (loadingTip.isNullOrEmpty()) super.showLoading()
        else {
            if (loadingDialog == null) loadingDialog = LoadingWithMsgDialog(this)
            loadingDialog?.message = loadingTip
            // Shows the dialog only if it is not already visible, so repeated calls never stack
            // dialogs.
            if (loadingDialog?.isShowing != true) loadingDialog?.show()
        }
    }

    override fun closeLoading() {
        // Closes both the base loading view and the message dialog, since showLoading2 may have
        // used either one.
        super.closeLoading()
        loadingDialog?.dismiss()
    }

    private fun adjustDrawerWidth() {
        // Sets the drawer to a third of the screen width; on a 1920-pixel-wide screen that is 640
        // pixels.
        drawer.layoutParams.apply { width = resources.displayMetrics.widthPixels / 3 }
    }

    private fun resetMeasurement() {
        setHeartRate(0)
        ecgCurveView.reset()
        updateControls()
    }

    private fun openResidentOverview() {
        // Does nothing until the presenter has a non-empty health record id.
        if (!presenter.healthRecordId.isNullOrEmpty()) ResidentOverviewActivity.launchOverview(this, presenter.healthRecordId, false)
    }

    private fun openDrawer5() {
        if (drawerLayout?.isDrawerOpen(Gravity.START) == false) drawerLayout.openDrawer(Gravity.START)
    }

    private fun switchResident() {
        // Asks first only when a resident is picked and unsaved data exists; otherwise it opens
        // the picker at once.
        if (presenter.isResidentPicked() && presenter.sampleData != null && !presenter.sampleFinished) {
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("心电采集数据还没有保存，确定要切换检测居民？")
                    .setNegativeButton(R.string.confirm) { _, _ -> PickResidentActivity.launch(activity = this) }
                    .setPositiveButton(R.string.cancel, null).show()
        } else PickResidentActivity.launch(activity = this)
    }

    /**
     * Returns true when it closed the drawer, so onBackPressed treats that back press as used.
     */
    private fun closeDrawerIfOpen(): Boolean {
        return if (drawerLayout?.isDrawerOpen(Gravity.START) == true) {
            drawerLayout?.closeDrawer(Gravity.START)
            true
        } else {
            false
        }
    }

    fun exitWithConfirm() {
        // Unsaved means sample data exists but sampleFinished is false; only then does exiting
        // need confirmation.
        if (presenter.sampleData != null && !presenter.sampleFinished) {
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("心电采集数据还没有保存，确定要退出？")
                    .setNegativeButton(R.string.confirm) { dialog, which -> super.onBackPressed() }
                    .setPositiveButton(R.string.cancel, null).show()
        } else super.onBackPressed()
    }

    fun pickDevice() {
        // Same unsaved-data guard, and it also applies only when a device is already set; both
        // paths pass every supported type to the chooser.
        if (presenter.device != null && presenter.sampleData != null && !presenter.sampleFinished) {
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("心电采集数据还没有保存，确定要切换设备？")
                    .setNegativeButton(R.string.confirm) { _, _ -> ChooseDeviceActivity.start(this, null, true, presenter.healthIndex, *presenter.getSupportedDeviceTypes()) }
                    .setPositiveButton(R.string.cancel, null).show()
        } else ChooseDeviceActivity.start(this, null, true, presenter.healthIndex, *presenter.getSupportedDeviceTypes())
    }

    /**
     * Matched against requestCode only; resultCode is not checked.
     */
    private val residentRequestCode = 19
    private val deviceRequestCode = 24
    private val ecgConfigRequestCode = 25

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            residentRequestCode -> {
                // Missing data or a missing extra leaves the presenter unchanged.
                val resident = data?.getParcelableExtra<Resident>("resident")
                if (resident != null) presenter.setResident(HealthMeasureResident(resident), null)
            }
            deviceRequestCode -> {
                val device = data?.getParcelableExtra<Device>("measureDevice")
                if (device != null) presenter.connectToDevice(device)
            }
            // Reloads the saved ECG config every time this request returns, whatever the result.
            ecgConfigRequestCode -> presenter.updateEcgConfig(PreferenceUtil.getEcgMeasureConfig())
        }
    }

    /**
     * Shared by updateControls and the operateTv2 click handler; the spaces inside the save and
     * diagnose labels are part of the match.
     */
    companion object {
        private const val startLabel = "开始采集"
        private const val restartLabel = "重新采集"
        private const val stopLabel = "停止采集"
        private const val saveLabel = "保  存"
        private const val diagnoseLabel = "诊  断"
    }

    /**
     * With no device, both operate buttons hide; with a disconnected device only reconnect shows;
     * otherwise the restart or start button shows and operateTv2 moves through stop, save and
     * diagnose.
     */
    fun updateControls() {
        if (presenter.device == null) {
            operateTv1.visibility = View.GONE
            operateTv2.visibility = View.GONE
            reConnect.visibility = View.GONE
            exceptionTv.text = "未连接设备"
        } else if ((presenter.device as RkhyEcg12Device?)?.isDisconnected() == true) {
            operateTv1.visibility = View.GONE
            operateTv2.visibility = View.GONE
            reConnect.visibility = View.VISIBLE
            exceptionTv.text = "连接断开"
        } else {
            reConnect.visibility = View.GONE

            operateTv1.visibility = View.VISIBLE
            // "Start" only when there is no sample data and sampling is not running; after that it
            // always reads "restart".
            val operate1Text = if (presenter.sampleData == null && !presenter.isSampling) startLabel else restartLabel
            operateTv1.text = operate1Text

            // Stop is offered only in sample mode 1 while sampling; its background turns red once
            // 10 or more seconds are sampled and is gray before that.
            if (presenter.ecgConfig.sampleMode == 1 && presenter.isSampling) {
                operateTv2.text = stopLabel
                operateTv2.visibility = View.VISIBLE
                operateTv2.setBackgroundResource(if (ecgCurveView.sampleTime >= 10) R.drawable.bg_red_with_clickable_effect_rounded2 else R.drawable.bg_gray_rounded2)
            } else if (presenter.sampleData != null && !presenter.sampleFinished) {
                operateTv2.text = saveLabel
                operateTv2.visibility = View.VISIBLE
                operateTv2.setBackgroundResource(R.drawable.bg_blue_with_clickable_effect_rounded2)
            } else if (presenter.sampleData != null && presenter.sampleFinished) {
                operateTv2.text = diagnoseLabel
                operateTv2.visibility = View.VISIBLE
                operateTv2.setBackgroundResource(R.drawable.bg_blue_with_clickable_effect_rounded2)
            } else operateTv2.visibility = View.GONE
        }
    }

    /**
     * Built from the filter labels as displayed, so the saved text matches whatever
     * updateFilterText last set.
     */
    private fun getFilterDescription() = "${gongPinFilterTv.text}，${gaoTongFilterTv.text},${diTongFilterTv.text}。"
}
