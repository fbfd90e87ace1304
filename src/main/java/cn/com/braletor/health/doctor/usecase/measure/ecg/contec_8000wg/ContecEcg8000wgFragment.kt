/*
 * Runs an ECG measurement screen: it connects to a Bluetooth ECG device through the presenter,
 * draws the incoming waveform on ecgGlView, and steps the UI through connect, acquire, analyse and
 * save. Device and native callbacks do not touch views directly; they post message codes to the
 * static handler held in the companion, and handleMessage turns each code into a state change of
 * the connected, collecting and waveStable flags plus matching view updates. The handler must be
 * created in onCreate before any callback can arrive, and config must be set through applyConfig
 * before a connection is started or a case is saved, because both read it with a non-null
 * assertion. applyConfig maps the stored numeric codes to on-screen labels and to drawing speed
 * and gain, and hands the raw codes on to the presenter's dataUtils.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.kt.fragment.ResidentHomePageFragment
import cn.com.braletor.health.doctor.kt.presenter.MessageHandler
import cn.com.braletor.health.doctor.kt.presenter.MessageHandlerView
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.view.EcgNumberOfFramesListener
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgRecordList
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgReport
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.Tools

import com.brivitec.health.android.device.DeviceType

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.framgent_ecg_contec_8000wg.*

import serial.jni.BluConnectionStateListener
import serial.jni.NativeCallBack

/**
 * 心电测量界面
 */
class ContecEcg8000wgFragment : BaseFragment(), MessageHandlerView, BluConnectionStateListener, EcgNumberOfFramesListener {

    /**
     * Message codes exchanged between the callbacks and handleMessage; every value is distinct, so
     * each code selects exactly one branch of the when in handleMessage.
     */
    companion object {
        const val MSG_HEART_RATE = 0 // 心率
        const val MSG_LEAD_OFF = 1 //导联脱落
        const val MSG_CONNECTING = 0x100
        const val MSG_CONNECTED = 0x200
        const val MSG_CONNECT_FAILED = 0x300
        const val MSG_DISCONNECTED = 0x400
        const val MSG_START_ACQUIRE = 0x500
        const val MSG_ANALYZING = 0x600
        const val MSG_ACQUIRE_FAILED = 0x700
        const val MSG_COUNTDOWN = 0x800
        const val MSG_ACQUIRE_DONE = 0x900
        const val MSG_ANALYSIS_FAILED = 0x1000
        const val MSG_WAVE_STABLE = 0x2000

        /**
         * Held in the companion, so it is shared by every instance: the most recent onCreate
         * replaces it, and callers use safe calls, so a post made while it is null is dropped.
         */
        private var messageHandler: MessageHandler? = null

        fun getHandler() = messageHandler

        fun setHandler(handler: MessageHandler?) {
            messageHandler = handler
        }
    }

    /** 关闭侧边栏 */
    private fun closeDrawerIfOpen(): Boolean {
        // Returns true only when it actually closed the drawer; every caller shown ignores the
        // result.
        val drawer = drawerLayout
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    val presenter = ContecEcgPresenter()

    var popupWindow: PopupWindow? = null

    /**
     * Set only by applyConfig; the settings button returns early while it is null, and
     * startConnection and the save button assert it is non-null.
     */
    private var config: ContecEcgConfig? = null
    /**
     * True from MSG_START_ACQUIRE until analysis starts, fails or the link drops; while true the
     * menu, resident change and start button are blocked.
     */
    private var collecting = false
    /**
     * Set by MSG_CONNECTED and cleared by connect failure or disconnect; it decides whether the
     * start button begins a recording or a connection, and whether pause and resume touch the
     * drawing.
     */
    private var connected = false
    /**
     * Written directly from the native callback rather than through the handler, and reset only by
     * markWaveUnstable; the save button refuses to act while it is false.
     */
    private var waveStable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists; handleMessage guards with isAdded so early or late
        // messages do nothing.
        setHandler(MessageHandler(this))
    }

    override fun onCreateViewInit(view: View?) {
        presenter.addView(this)
        presenter.loadFromArguments(arguments)
    }

    override fun onDestroyView() {
        // Pending messages are dropped first so no queued update runs against views being torn
        // down, then drawing stops and gathering is ended before dataUtils is released.
        messageHandler?.removeCallbacksAndMessages(null)
        presenter.onDestroyView()
        ecgGlView.stopDrawing()
        presenter.dataUtils?.endGather()
        presenter.dataUtils?.release()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Drawing is only paused or resumed while connected, because otherwise it is already held
        // or stopped.
        if (connected) ecgGlView.pauseDrawing()
    }

    override fun onPressGoBack() {
        onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        if (connected) ecgGlView.resumeDrawing()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyStatusBarPadding()

        // Each EcgRecord event on the bus replaces the presenter's record and refreshes the
        // resident header from it.
        bindRxBus(EcgRecord::class.java, Consumer { record ->
            presenter.ecgRecord = record
            setResident(record.getResident())
        })

        setupClickListeners()
        setResident(presenter.resident)

        // The enable-Bluetooth request is judged by the adapter state, not by the result code: if
        // Bluetooth is still off the screen is left, otherwise the presenter looks up previously
        // used devices.
        presenter.requestBluetoothThenQuery(activity, object : ActivityProxyListener {
            override fun createIntent(): Intent {
                return Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            }

            override fun onResult(requestCode: Int, intent: Intent?) {
                if (!presenter.isBluetoothEnabled(activity)) {
                    onBackPressed()
                } else {
                    presenter.queryUsedDevices()
                }
            }
        })
    }

    /** 根据当前系统版本，动态调整topBar布局大小 */
    private fun applyStatusBarPadding() {
        // On API 21 and later the bar is made taller by the status bar height and padded at the
        // top by the same amount, e.g. a 48px bar with a 24px status bar becomes 72px with 24px
        // top padding, so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
            topBar.apply {
                val lp = this.layoutParams
                lp.height += statusBarHeight
                layoutParams = lp
                setPadding(0, statusBarHeight, 0, 0)
            }
        }
    }

    /** 初始化点击事件监听 */
    private fun setupClickListeners() {

        menuTv.setOnClickListener {
            if (collecting) return@setOnClickListener
            openDrawer3()
        }

        pickResidentLayout.setOnClickListener {
            pickResident()
        }

        avatarIv.setOnClickListener {
            openResidentHome()
        }

        nameTv.setOnClickListener {
            openResidentHome()
        }

        changeResidentLayout.setOnClickListener {
            pickResident()
        }

        pickDeviceLayout.setOnClickListener {
            chooseDevice()
        }

        checkRecordsLayout.setOnClickListener {
            openEcgRecordList(context)
            closeDrawerIfOpen()
        }
        videoHelpLayout.setOnClickListener {
            // The video help screen opens only when judgeOfflineMode returns true.
            if (judgeOfflineMode())
                AssociationModuleFragment.start(context, 23)
        }

        settingsLayout.setOnClickListener {
            // With no config yet there is nothing to edit, so the click is ignored; a confirmed
            // change is applied with save set to true so it is also persisted.
            val cfg = config ?: return@setOnClickListener
            ContecEcgSettingWindow(context, cfg).apply {
                listener = object : OnChangeConfigListener {
                    override fun onConfigChanged(config: ContecEcgConfig, popWindow: BasePopWindow) {
                        applyConfig(config, true)
                        popWindow.dismiss()
                    }
                }
            }.showAtLocation(view, Gravity.CENTER, 0, 0)
            closeDrawerIfOpen()
        }

        exitTv.setOnClickListener {
            closeDrawerIfOpen()
            exitFragment()
        }
        closeTv.setOnClickListener {
            closeDrawerIfOpen()
        }

        operateTv1.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // Three-way choice: while collecting it only warns; when connected it starts a new
                // recording with a fresh callback, greys the save button until the wave settles
                // again and draws in green; when not connected it reconnects the last device or,
                // if there is none, opens the device chooser.
                if (collecting) {
                    showToast("正在采集...")
                    return@setOnClickListener
                }
                if (connected) {
                    markWaveUnstable()
                    ecgGlView.waveColor = Color.GREEN
                    presenter.dataUtils?.startGather(nativeMsg())
                    ecgGlView.startDrawing()
                } else {
                    if (presenter.device != null) {
                        startConnection(presenter.device!!)
                    } else {
                        chooseDevice()
                    }
                }
            }
        }
        operateSaveTv.apply {
            setOnClickListener {
                // Saving is refused until the device has reported a stable wave; the button then
                // hides itself so the case is not started twice.
                if (!waveStable) {
                    showToast("请等待波形稳定后开始采集")
                    return@setOnClickListener
                }
                operateSaveTv.visibility = View.GONE
                presenter.saveCase(config!!)
            }
        }

        report.apply {
            setOnClickListener {
                // The report opens only once the current record has an id.
                presenter.ecgRecord?.id?.let { openEcgReport(this@ContecEcg8000wgFragment.context, it) }
            }
        }

        // Frame-rate updates from the GL view arrive in onFrameRateChanged.
        ecgGlView.fpsListener = this
    }

    private fun openDrawer3() {
        val drawer = drawerLayout
        if (!drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START)
        }
    }

    /** 选择设备，打开设备选择界面 */
    private fun chooseDevice() {
        // The chosen device comes back through onActivityResult with request code 24 and the
        // measureDevice extra.
        ChooseDeviceActivity.start(
            null,
            this,
            true,
            presenter.healthIndex,
            presenter.deviceType
        )
    }

    /** 切换居民 */
    private fun pickResident() {
        // Changing resident is blocked mid-acquisition; the picked resident returns through
        // onActivityResult with request code 19.
        if (collecting) {
            showToast("正在采集中...")
            return
        }
        PickResidentActivity.launch(fragment = this)
    }

    /** 打开居民管理主页 */
    private fun openResidentHome() {
        val id = presenter.healthRecordId
        // Nothing opens until setResident has stored a non-empty health record id.
        if (id.isNullOrEmpty()) return
        ResidentHomePageFragment.launchFromContext(activity, id)
    }

    /**
     * Callback object handed to dataUtils.startGather; waveform samples go straight into
     * ecgGlView, while other events are posted to the shared handler as message codes so
     * handleMessage performs the view changes.
     */
    inner class nativeMsg : NativeCallBack() {
        override fun callEcgWaveDataMsg(wave: ShortArray?) {
            super.callEcgWaveDataMsg(wave)
            // Arrays shorter than 60 are dropped; only the 12 values at indices 48 to 59 are
            // drawn, each divided by 1000, so a raw 1500 becomes 1.5F.
            if (wave == null || wave.size < 60) return
            for (i in 48..59) {
                ecgGlView.addSample(wave[i] / 1000F)
            }
        }

        override fun callEcg18WaveDataMsg(wave: ShortArray?) {
            super.callEcg18WaveDataMsg(wave)
        }

        override fun callHRMsg(hr: Short) {
            getHandler()?.obtainMessage(MSG_HEART_RATE, hr)?.sendToTarget()
        }

        override fun callHBSMsg(hbs: Short) {
        }

        override fun callLeadOffMsg(flagOff: String) {
            getHandler()?.obtainMessage(MSG_LEAD_OFF, flagOff)?.sendToTarget()
        }

        override fun callCaseStateMsg(state: Short) {
            // State 0 starts acquisition; any other value starts analysis, and the presenter's
            // result pair must be exactly (1, 1) for success, so (1, 0) or (0, 1) posts
            // MSG_ANALYSIS_FAILED.
            if (state.toInt() == 0) {
                getHandler()?.obtainMessage(MSG_START_ACQUIRE)?.sendToTarget()
            } else {
                getHandler()?.obtainMessage(MSG_ANALYZING)?.sendToTarget()
                presenter.analyzeDate(context) { b1, b2 ->
                    if (b1 == 1 && b2 == 1) {
                        getHandler()?.obtainMessage(MSG_ACQUIRE_DONE)?.sendToTarget()
                    } else {
                        getHandler()?.obtainMessage(MSG_ANALYSIS_FAILED)?.sendToTarget()
                    }
                }
            }
        }

        //倒计时可视化
        override fun callCountDownMsg(per: Short) {
            // The value travels as the message object and handleMessage turns it into text with
            // toString.
            getHandler()?.obtainMessage(MSG_COUNTDOWN, per)?.sendToTarget()
        }

        override fun callProgressMsg(progress: Short) {
            Log.e("progress", progress.toString() + "")
        }

        override fun callBatteryMsg(per: Short) {
            Log.i("nativeMsg", "callBatteryMsg: $per")
        }

        // 波形颜色可视化
        override fun callWaveColorMsg(flag: Boolean) {
            Log.e("WaveColor", flag.toString() + "")
            // Only a true flag changes state; false leaves waveStable as it is, since only
            // markWaveUnstable clears it.
            if (flag) {
                waveStable = true
                getHandler()?.obtainMessage(MSG_WAVE_STABLE)?.sendToTarget()
            }

        }
    }

    /**
     * The connection-state callbacks do nothing but post the matching code, leaving all view work
     * to handleMessage.
     */
    override fun onConnected() {
        getHandler()?.obtainMessage(MSG_CONNECTED)?.sendToTarget()
    }

    override fun onDisconnected() {
        getHandler()?.obtainMessage(MSG_DISCONNECTED)?.sendToTarget()
    }

    override fun onReconnecting() {
        getHandler()?.obtainMessage(MSG_CONNECTING)?.sendToTarget() // 开始连接设备...
    }

    override fun onConnectFailed() {
        getHandler()?.obtainMessage(MSG_CONNECT_FAILED)?.sendToTarget()
    }

    override fun handleMessage(msg: Message?) {
        // Messages arriving while the fragment is not attached are ignored, since every branch
        // touches views.
        if (!isAdded) return
        when (msg?.what) {
            MSG_CONNECTING -> {
                exceptionTv?.setTextColor(Color.GREEN)
                exceptionTv?.text = "开始连接设备..."
            }

            MSG_CONNECTED -> {
                // On connect the start button and report hide and the save button appears; it
                // stays grey, because startConnection already marked the wave unstable. The stored
                // config is reapplied so the view and dataUtils use it.
                connected = true
                exceptionTv?.setTextColor(Color.GREEN)
                exceptionTv?.text = "设备已连接"
                operateTv1.visibility = View.GONE
                report.visibility = View.GONE
                operateSaveTv.visibility = View.VISIBLE
                ecgGlView.startDrawing()
                config?.let { applyConfig(it) }
            }

            MSG_CONNECT_FAILED -> {
                // Failure and disconnect reset both flags, unlock the drawer, end gathering and
                // freeze the trace, and relabel the start button as reconnect.
                collecting = false
                connected = false
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                exceptionTv?.setTextColor(Color.RED)
                exceptionTv?.text = "连接失败"
                report.visibility = View.GONE
                operateTv1.visibility = View.VISIBLE
                operateTv1.text = "重新连接"
                operateSaveTv.visibility = View.GONE
                presenter.dataUtils?.endGather()
                ecgGlView.holdDrawing()
            }

            MSG_DISCONNECTED -> {
                collecting = false
                connected = false
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                exceptionTv?.setTextColor(Color.RED)
                exceptionTv?.text = "设备断开"
                operateTv1.apply {
                    visibility = View.VISIBLE
                    text = "重新连接"
                }
                operateSaveTv.visibility = View.GONE
                report.visibility = View.GONE
                presenter.dataUtils?.endGather()
                ecgGlView.holdDrawing()
            }

            MSG_START_ACQUIRE -> {
                // The drawer is locked closed for the whole acquisition; it is unlocked again only
                // by a failure, done or disconnect code.
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                collecting = true
                ecgGlView.waveColor = Color.YELLOW
                exceptionTv?.setTextColor(Color.GREEN)
                exceptionTv?.text = "开始采集..."
                report.visibility = View.GONE
            }

            MSG_ANALYZING -> {
                // Gathering ends and the trace freezes here, but the drawer stays locked until the
                // analysis result arrives.
                collecting = false
                presenter.dataUtils?.endGather()
                ecgGlView.holdDrawing()
                exceptionTv?.setTextColor(Color.GREEN)
                exceptionTv?.text = "分析心电数据..."
            }

            MSG_ACQUIRE_FAILED -> {
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                collecting = false
                presenter.dataUtils?.endGather()
                ecgGlView.holdDrawing()
                exceptionTv?.setTextColor(Color.RED)
                exceptionTv?.text = "采集失败"
                operateSaveTv.visibility = View.GONE
                report.visibility = View.GONE
                operateTv1.text = "重新检测"
                operateTv1.visibility = View.VISIBLE
            }

            MSG_COUNTDOWN -> {
                showSampleTime(msg.obj.toString())
            }

            MSG_ACQUIRE_DONE -> {
                // The start button is relabelled for a repeat test, the report button appears, and
                // the presenter then saves the finished record.
                collecting = false
                operateTv1.text = "再次检测"
                operateSaveTv.visibility = View.GONE
                report.visibility = View.VISIBLE
                operateTv1.visibility = View.VISIBLE

                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                exceptionTv?.setTextColor(Color.GREEN)
                exceptionTv?.text = "保存成功"
                presenter.save()
            }

            MSG_ANALYSIS_FAILED -> {
                // Gathering was already ended by MSG_ANALYZING, so only the flags, the drawer lock
                // and the buttons are reset here.
                collecting = false
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                exceptionTv?.setTextColor(Color.RED)
                exceptionTv?.text = "文件分析失败"
                operateSaveTv.visibility = View.GONE
                operateTv1.text = "重新检测"
                operateTv1.visibility = View.VISIBLE
            }

            MSG_HEART_RATE -> {
                hrTv?.text = msg.obj.toString()
            }

            MSG_LEAD_OFF -> {
                // Only the text changes, so the colour set by the previous status stays.
                exceptionTv?.text = "导联脱落:" + msg.obj.toString()
            }

            MSG_WAVE_STABLE -> {
                // waveStable was already set in the callback; this only turns the save button from
                // grey to highlighted.
                operateSaveTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_light))
                operateSaveTv.setTextColor(Color.WHITE)
            }

        }

    }

    override fun onFrameRateChanged(fps: Int, maxFps: Int) {
        if (!isAdded) return
        // The text is set through post so it runs on the view's UI thread; for example fps 58 and
        // maxFps 60 shows FPS:58/60.
        fpsTv?.post {
            fpsTv.text = String.format("FPS:%s/%s", fps, maxFps)
        }
    }

    /**
     * Each run of digits in the message is drawn larger (18dp converted to pixels) and in green;
     * searching with indexOf from the end of the previous match keeps repeated digit runs on
     * separate positions. For time 25 only the "25" gets the span.
     */
    fun showSampleTime(time: String) {
        val msg = String.format("采集剩余时长 %s 秒", time)
        val spannable = SpannableStringBuilder(msg)
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(spannable)
        var endIndex = 0
        while (matcher.find()) {
            val group = matcher.group()
            val startIndex = spannable.indexOf(group, endIndex)
            endIndex = startIndex + group.length
            val sizeSpan = object : AbsoluteSizeSpan(Tools.dipToPx(18f, context)) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.GREEN
                }
            }
            spannable.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sampleTimeTv?.setText(spannable)
    }


    /**
     * Turns the stored codes into labels, drawing settings and dataUtils modes, keeps the config,
     * writes a filter summary into the record's mark, and persists the config only when save is
     * true.
     */
    fun applyConfig(config: ContecEcgConfig, save: Boolean = false) {
        val sb = StringBuffer()
        // ==============滤波设置===========
        when (config.channel) {
            0 -> {
                gongPinFilterTv.setText("工频滤波：关闭")
                gaoTongFilterTv.setText("基线滤波：关闭")
                diTongFilterTv.setText("肌电滤波：关闭")
                sb.append("工频滤波：关闭，").append("基线滤波：关闭，").append("肌电滤波：关闭。")
            }

            1 -> {
                gongPinFilterTv.setText("工频滤波：开启")
                gaoTongFilterTv.setText("基线滤波：关闭")
                diTongFilterTv.setText("肌电滤波：关闭")
                sb.append("工频滤波：50Hz，").append("基线滤波：关闭，").append("肌电滤波：关闭。")
            }

            2 -> {
                gongPinFilterTv.setText("工频滤波：关闭")
                gaoTongFilterTv.setText("基线滤波：关闭")
                diTongFilterTv.setText("肌电滤波：开启")
                sb.append("工频滤波：关闭，").append("基线滤波：关闭，").append("肌电滤波：25Hz。")
            }

            3 -> {
                gongPinFilterTv.setText("工频滤波：开启")
                gaoTongFilterTv.setText("基线滤波：关闭")
                diTongFilterTv.setText("肌电滤波：开启")
                sb.append("工频滤波：50Hz，").append("基线滤波：关闭，").append("肌电滤波：25Hz。")
            }

            4 -> {
                gongPinFilterTv.setText("工频滤波：关闭")
                gaoTongFilterTv.setText("基线滤波：开启")
                diTongFilterTv.setText("肌电滤波：关闭")
                sb.append("工频滤波：关闭，").append("基线滤波：0.5Hz，").append("肌电滤波：关闭。")
            }

            5 -> {
                gongPinFilterTv.setText("工频滤波：开启")
                gaoTongFilterTv.setText("基线滤波：开启")
                diTongFilterTv.setText("肌电滤波：关闭")
                sb.append("工频滤波：50Hz，").append("基线滤波：0.5Hz，").append("肌电滤波：关闭。")
            }

            6 -> {
                gongPinFilterTv.setText("工频滤波：关闭")
                gaoTongFilterTv.setText("基线滤波：开启")
                diTongFilterTv.setText("肌电滤波：开启")
                sb.append("工频滤波：关闭，").append("基线滤波：0.5Hz，").append("肌电滤波：25Hz。")
            }

            7 -> {
                gongPinFilterTv.setText("工频滤波：开启")
                gaoTongFilterTv.setText("基线滤波：开启")
                diTongFilterTv.setText("肌电滤波：开启")
                sb.append("工频滤波：50Hz，").append("基线滤波：0.5Hz，").append("肌电滤波：25Hz。")
            }
        }
        // ========纸速设置======
        when (config.threshold) {
            16 -> {
                speedTv.setText("纸速:12.5 mm/s")
            }

            17 -> {
                speedTv.setText("纸速:25 mm/s")
            }

            18 -> {
                speedTv.setText("纸速:50 mm/s")
            }
        }
        // =======波形显示放大设置========
        when (config.duration) {
            32 -> {
                gainTv.setText("增益:5 mm/mV")
            }

            33 -> {
                gainTv.setText("增益:10 mm/mV")
            }

            34 -> {
                gainTv.setText("增益:15 mm/mV")
            }
        }
        // 采集时长
        totalSampleTimeTv.setText("采集时长：${config.retryCount}秒")

        // gain: 5=5mm/mV;10=10mm/mV   15=15mm/mV
        var gain = 15F
        when (config.duration) {
            32 -> {
                gain = 5F
            }

            33 -> {
                gain = 10F
            }
        }

        var speed = 25F
        when (config.threshold) {
            16 -> {
                speed = 12.5F
            }

            18 -> {
                speed = 50F
            }
        }

        // config.timeout is passed through to the view unchanged.
        ecgGlView.configure(speed, gain, config.timeout)

        // dataUtils receives the raw codes, not the derived speed and gain.
        presenter.dataUtils?.setFilter(config.channel)
        presenter.dataUtils?.setDisplayMode(config.threshold)
        presenter.dataUtils?.setWaveMode(config.duration)

        this.config = config
        presenter.ecgRecord?.mark = sb.toString()
        if (save) {
            presenter.saveEcgConfig(config)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked: any return carrying the expected extra is used, and a
        // missing extra does nothing.
        if (requestCode == 24) {
            val device = data?.getParcelableExtra<Device>("measureDevice")
            device?.let { connectDevice(it) }
        } else if (requestCode == 19) {
            val resident = data?.getParcelableExtra<Resident>("resident")
            resident?.let {
                // A picked resident replaces the header and gets a fresh EcgRecord in the
                // presenter.
                val r = HealthMeasureResident(it)
                setResident(r)
                presenter.setEcgRecordChecked(EcgRecord(r))
            }
        }
    }

    fun exitFragment() {
        // Calls BaseFragment's onBackPressed directly.
        super.onBackPressed()
    }

    fun setResident(resident: HealthMeasureResident?) {
        // Child 0 of the switcher is the empty state and child 1 the resident details.
        residentInfoSwitcher.displayedChild = if (resident == null) 0 else 1
        resident?.let {
            presenter.healthRecordId = it.healthRecordId
            ImageLoadUtil.loadCircleImage(avatarIv, it.avatar)
            val genderStr = BaseUser.getGenderString(context, it.gender)
            // Empty gender and a missing or non-positive age are left out, so a resident named A
            // with gender 男 aged 30 shows A·男·30岁, and with no age A·男.
            val genderText = if (genderStr.isNullOrEmpty()) "" else "·${genderStr}"
            val ageStr = BaseUser.getAge(it.birthDay)
            val ageText = if (ageStr != null && ageStr > 0) "·${ageStr}岁" else ""
            val nameText = "${it.name}${genderText}${ageText}"
            nameTv.text = nameText
        }
        // While connected, the start button is relabelled for the newly shown resident.
        if (connected) {
            operateTv1.text = "开始检测"
        }
    }

    fun connectDevice(device: Device) {
        val address1 = device.macAddress
        val address2 = presenter.device?.macAddress ?: ""
        // Choosing the device that is already connected, matched by MAC address, does nothing;
        // with no current device its address counts as an empty string.
        if (TextUtils.equals(address1, address2) && connected) return
        startConnection(device)
        // Closes the popup kept by showDeviceDialog and stores the device on the io scheduler,
        // discarding both the result and any error.
        popupWindow?.dismiss()
        DeviceStorage.getInstance().save(device)
            .subscribeOn(Schedulers.io())
            .subscribe(Functions.emptyConsumer<Any>(), Functions.emptyConsumer<Any>())
    }

    private fun startConnection(device: Device) {
        // Requires config to be set; a new callback object is handed to startGather for each
        // connection.
        presenter.connectDevice(context, device, this, config!!)
        markWaveUnstable()
        presenter.dataUtils?.startGather(nativeMsg())
    }

    /**
     * Greys the save button until the device reports a stable wave again.
     */
    private fun markWaveUnstable() {
        waveStable = false
        operateSaveTv.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_400))
        operateSaveTv.setTextColor(Color.BLACK)
    }

    fun showDeviceDialog() {
        DialogUtil.showNoUsedDevicePopup(
            view,
            DeviceType.CONTEC_ECG,
            object : OnDialogClickListener {

                override fun onCancleListener() {
                    // Cancelling the no-device popup leaves the screen; confirming keeps the popup
                    // so connectDevice can dismiss it after a device is picked.
                    this@ContecEcg8000wgFragment.onBackPressed()
                }

                override fun onOKClickListener(popWindow: PopupWindow) {
                    this@ContecEcg8000wgFragment.popupWindow = popWindow
                    chooseDevice()
                }
            })
    }

    /**
     * Layout whose views are reached through the synthetic imports above.
     */
    override fun getLayoutResID() = R.layout.framgent_ecg_contec_8000wg
}
