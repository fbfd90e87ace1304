/*
 * Runs an ECG measurement screen: device data arrives as EcgDataEvent on the RxBus and goes
 * through EcgDataHelper, whose listener puts drawable frames into a blocking queue that an IO
 * coroutine drains into the EcgCurveView. The Presenter holds the measurement state (isSampling,
 * sampleData, hasDataNoSave, ecgConfig, resident and the current record), and the fragment is
 * handed to it through addView. Most buttons go through checkStatus, so they do nothing but show a
 * toast while sampling is running. The device channel is opened in onViewInit and closed in
 * onDestroyView, and onPauseDraw decides whether incoming frames are queued or dropped.
 */
package cn.com.braletor.health.doctor.wymachine.ecg

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.dongruan.ecg.DrawParam
import cn.com.braletor.health.doctor.dongruan.ecg.EcgCurveView
import cn.com.braletor.health.doctor.event.EventChangeEcgConfig
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.EcgRecord
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgRecordList
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.openEcgReport
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MyDrawerLayout
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import cn.com.braletor.health.doctor.wymachine.ServiceManage
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgDataHelper
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgDataListener
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgHeartRatePro
import cn.com.braletor.health.doctor.wymachine.ecg.vo.EcgViewData
import cn.com.braletor.health.doctor.wymachine.event.EcgDataEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.LinkedBlockingQueue

class WYEcgMeasureFragment : SimpleFragment() {

    /**
     * Used only in setSampleTime to colour the seconds count.
     */
    private val COLOR_GREEN = Color.parseColor("#00ff00") //需要变色的绿色

    private val presenter: Presenter by lazy {
        Presenter()
    }
    /**
     * Unbounded queue with one producer and one consumer: the listener puts frames, and the
     * coroutine in onViewInit takes them. Because it has no capacity limit, put never waits.
     * onDestroyView clears it.
     */
    val queen = LinkedBlockingQueue<EcgViewData>()
    /**
     * While true, new frames are dropped instead of queued. Frames already in the queue are still
     * drawn. It is set by onPause, stopSample and onDestroyView, and cleared by onResume and
     * startSample.
     */
    private var onPauseDraw = false

    /**
     * Lazy because ecgDataListener is declared below. An eager initializer would run before that
     * property is assigned. Binding happens on first access: the first EcgDataEvent, or the unBind
     * call in onDestroyView.
     */
    private val ecgDataHelper by lazy {
        EcgDataHelper.bind(ecgDataListener)
    }

    private val ecgDataListener = object : EcgDataListener {

        // Last lead text shown. It lets repeated identical messages skip the TextView update.
        var oldLeadInfo: String? = null

        override fun obtainEcgEcgViewData(ecgViewData: EcgViewData) {
            if (isAdded && !onPauseDraw) {
                queen.put(ecgViewData)
            }
        }

        override fun obtainEcgHeartRate(ecgHeartRatePro: EcgHeartRatePro) {
            if (!isAdded) {
                return
            }
            requireView().findViewById<TextView>(R.id.hrTv).text = ecgHeartRatePro.heartRate.toString()
            presenter.ecgHeartRatePro = ecgHeartRatePro
            if (ecgHeartRatePro.heartResult1 != null) {
                // Result codes are appended on every heart-rate update that carries them. Nothing
                // in this class clears the list.
                presenter.resultCodeList.addAll(ecgHeartRatePro.heartResult1)
            }
        }

        override fun obtainEcgLeadInfo(info: String) {
            if (!isAdded) {
                return
            }
            // TextUtils.equals treats two nulls as equal. The first non-null message always
            // differs from the initial null and is shown.
            if (TextUtils.equals(oldLeadInfo, info)) {
                return
            }
            oldLeadInfo = info
            requireView().findViewById<TextView>(R.id.exceptionTv).text = info

        }
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_wy_ecg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the presenter reads its arguments before initView is
        // called in onViewInit.
        presenter.onInit(arguments)
    }

    override fun onViewInit(view: View) {
        // A posted EcgRecord replaces the presenter's current record, but only while the fragment
        // is attached.
        bindRxBus(EcgRecord::class.java) {
            if (isAdded) {
                presenter.changeRecord(it)
            }
        }
        // The config is stored in the presenter before changeEcgConfig runs. This order matters
        // because updateOperateBtnsState reads presenter.ecgConfig.sampleMode.
        bindRxBus(EventChangeEcgConfig::class.java) {
            presenter.ecgConfig = it.ecgConfig
            changeEcgConfig(it.ecgConfig)
        }

        // The presenter must have the fragment before initView, so that initView can call back
        // into it.
        presenter.addView(this)
        presenter.initView()

        // Paired with offEcg in onDestroyView.
        ServiceManage.instance.openEcg()

        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).sample_rate = 250
        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).setListener(ecgCurveViewListener)

        bindRxBus(EcgDataEvent::class.java) {
            ecgDataHelper.processEcgData(it)
        }

        requireView().findViewById<FrameLayout>(R.id.checkRecordsLayout).setOnClickListener {
            openEcgRecordList(context)
            closeMenu()
        }

        // Consumer side of the queue, on an IO thread. take() blocks until a frame is queued, and
        // cancelling the coroutine interrupts that wait.
        presenter.launch(Dispatchers.IO) {
            // Each queued frame can hold several arrays, and every non-null one is passed to the
            // curve view in index order. The loop ends when the coroutine is cancelled, because
            // runInterruptible turns the blocked take() into a cancellation.
            while (isActive) {
                val data = runInterruptible { queen.take() }
                val n = data.size()
                repeat(n) {
                    val shortArray = data.getData(it)
                    shortArray?.let {
                        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).addData(shortArray)
                    }
                }
            }
        }

        requireView().findViewById<RoundImageView>(R.id.avatarIv).setOnClickListener {
            checkStatus {
                seeResidentDetail()
                closeMenu()
            }
        }
        requireView().findViewById<TextView>(R.id.nameTv).setOnClickListener {
            checkStatus {
                seeResidentDetail()
                closeMenu()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.changeResidentLayout).setOnClickListener {
            checkStatus {
                pickResident()
                closeMenu()
            }
        }

        requireView().findViewById<TextView>(R.id.operateTv1).setOnClickListener {
            checkStatus {
                presenter.startSample()
            }
        }
        requireView().findViewById<TextView>(R.id.operateTv2).setOnClickListener {
            // The action is chosen by the button's current label, which updateOperateBtnsState
            // sets. The labels must match the companion constants exactly. This handler skips
            // checkStatus so that stopping works while sampling.
            when (requireView().findViewById<TextView>(R.id.operateTv2).text) {
                OPERATE2_STOP_SAMPLE ->
                    presenter.stopSample()
                OPERATE2_SAVE ->
                    presenter.save()
                OPERATE2_DIAGNOSE ->
                    openEcgReport(context, presenter.ecgRecord?.id)
            }
        }

        // closeMenu sits outside checkStatus, so the drawer closes even when picking is refused
        // during sampling.
        requireView().findViewById<LinearLayout>(R.id.pickResidentLayout).setOnClickListener {
            checkStatus {
                pickResident()
            }
            closeMenu()
        }

        requireView().findViewById<TextView>(R.id.menuTv).setOnClickListener {
            checkStatus {
                requireView().findViewById<MyDrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
            }
        }
        requireView().findViewById<TextView>(R.id.closeTv).setOnClickListener {
            checkStatus {
                onBackPressed()
            }
        }
        // Exit is not gated by sampling. exit() asks for confirmation only when there is unsaved
        // data.
        requireView().findViewById<TextView>(R.id.exitTv).setOnClickListener {
            closeMenu()
            exit()
        }
        requireView().findViewById<FrameLayout>(R.id.settingsLayout).setOnClickListener {
            checkStatus {
                startFragment(this@WYEcgMeasureFragment, EcgSettingFragment::class.java)
            }
        }
    }

    /**
     * Runs the action only when not sampling. Otherwise it shows a "collecting, please wait" toast
     * and drops the action.
     */
    private fun checkStatus(function: () -> Unit) {
        when (presenter.isSampling) {
            true -> {
                showToast("正在采集中，请稍后...")
            }
            false -> {
                function.invoke()
            }

        }
    }

    /**
     * Returns whether the drawer was open before this call. onBackPressed uses that to decide
     * whether back only closes the menu.
     */
    private fun closeMenu(): Boolean {
        var isMenuOpened = false
        if (requireView().findViewById<MyDrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            isMenuOpened = true
            requireView().findViewById<MyDrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        }
        return isMenuOpened
    }

    private fun pickResident() {
        // Warns only when a resident is already chosen and captured data is unsaved. Confirm is
        // bound to the negative slot and cancel to the positive slot, so only confirm opens the
        // picker.
        if (presenter.isResidentPicked() && presenter.sampleData != null && presenter.hasDataNoSave == true) {
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("心电采集数据还没有保存，确定要切换检测居民？")
                    .setNegativeButton(R.string.confirm) { _, _ ->
                        PickResidentActivity.launch(fragment = this)
                    }
                    .setPositiveButton(R.string.cancel, null)
                    .show()
        } else {
            PickResidentActivity.launch(fragment = this)
        }
    }

    /**
     * Does nothing when no resident has been picked yet.
     */
    private fun seeResidentDetail() {
        if (presenter.resident == null) {
            return
        }
        ResidentOverviewActivity.launchOverview(activity, presenter.resident!!.healthRecordId, false)
    }

    private val ecgCurveViewListener = object : EcgCurveView.Listener {
        // Left empty; the heart-rate text is set from obtainEcgHeartRate instead.
        @SuppressLint("SetTextI18n")
        override fun onHeartRate(hr: Int) {
        }

        // Each sampling tick from the curve view updates the elapsed-time label, which also
        // refreshes the buttons.
        override fun onSampling(sampleTime: Int) {
            setSampleTime(sampleTime)
        }

        // The curve view hands the finished recording to the presenter.
        override fun onSampleFinish(ecgData: List<ShortArray>) {
            presenter.onSampleFinish(ecgData)
        }
    }

    /**
     * Guarded by isAdded because the config event can arrive while the fragment is detached. Speed
     * and gain are passed to DrawParam as strings. For example, speed 25 and gain 10 give the
     * labels "纸速：25 mm/s" and "增益：10 mm/mV".
     */
    fun changeEcgConfig(ecgConfig: EcgConfig) {
        if (!isAdded) {
            return
        }
        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).drawParam = DrawParam(ecgConfig.speed.toString(), ecgConfig.gain.toString())
        if (ecgConfig.sampleMode == 0) { //在自动模式下才有时间限制.
            requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).autoSampleTime = ecgConfig.autoSampleTime
        } else {
            requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).autoSampleTime = 0 //手动模式永远不会终止
        }

        updateOperateBtnsState()
        requireView().findViewById<TextView>(R.id.speedTv).text = String.format("纸速：%s mm/s", ecgConfig.speed)
        requireView().findViewById<TextView>(R.id.gainTv).text = String.format("增益：%s mm/mV", ecgConfig.gain)
    }


    /**
     * Button 1 reads "start" only when there is no data and no sampling, and "resample" otherwise.
     * Button 2, first match wins: in manual mode while sampling it is "stop", turning red once
     * sampleTime reaches 10 and gray before that. With unsaved data it is "save". With saved data
     * it is "diagnose". Otherwise it is hidden. For example, in auto mode with sampling running
     * and no data yet, button 2 is hidden.
     */
    fun updateOperateBtnsState() {
        if (presenter.sampleData == null && (presenter.isSampling == false)) {
            requireView().findViewById<TextView>(R.id.operateTv1).text = OPERATE1_START_SAMPLE
        } else {
            requireView().findViewById<TextView>(R.id.operateTv1).text = OPERATE1_RESAMPLE
        }

        if (presenter.ecgConfig.sampleMode == 1 && presenter.isSampling == true) { //手动采集模式下才有暂停. 而且是在采集中.
            requireView().findViewById<TextView>(R.id.operateTv2).text = OPERATE2_STOP_SAMPLE
            requireView().findViewById<TextView>(R.id.operateTv2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.operateTv2).setBackgroundResource(
                    if (requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).sampleTime >= 10) {
                        R.drawable.bg_red_with_clickable_effect_rounded2
                    } else {
                        R.drawable.bg_gray_rounded2
                    }
            )
        } else if (presenter.sampleData != null && presenter.hasDataNoSave == true) {
            requireView().findViewById<TextView>(R.id.operateTv2).text = OPERATE2_SAVE
            requireView().findViewById<TextView>(R.id.operateTv2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.operateTv2).setBackgroundResource(R.drawable.bg_blue_with_clickable_effect_rounded2)
        } else if (presenter.sampleData != null && presenter.hasDataNoSave == false) {
            requireView().findViewById<TextView>(R.id.operateTv2).text = OPERATE2_DIAGNOSE
            requireView().findViewById<TextView>(R.id.operateTv2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.operateTv2).setBackgroundResource(R.drawable.bg_blue_with_clickable_effect_rounded2)
        } else {
            requireView().findViewById<TextView>(R.id.operateTv2).visibility = View.GONE
        }
    }


    fun setResident(resident: HealthMeasureResident?) {
        // Child 0 is shown when no resident is set, and child 1 shows the resident's avatar and
        // name.
        requireView().findViewById<ViewSwitcher>(R.id.residentInfoSwitcher).displayedChild = if (resident == null) 0 else 1
        resident?.let {
            ImageLoadUtil.loadCircleImage(requireView().findViewById<RoundImageView>(R.id.avatarIv), resident.avatar)
            // Builds name·gender·age岁, leaving out an empty gender or an age that is null or not
            // above 0. For example, name "A", gender "男" and age 30 give "A·男·30岁".
            var name = resident.name.toString()
            val gender = BaseUser.getGenderString(context, resident.gender)
            if (gender?.isNotEmpty() == true) {
                name += "·$gender"
            }
            val age = BaseUser.getAge(resident.birthDay)
            if (age?.toInt() ?: 0 > 0) {
                name += "·$age"
                name += "岁"
            }
            requireView().findViewById<TextView>(R.id.nameTv).text = name
        }
    }

    @SuppressLint("SetTextI18n")
    fun setSampleTime(time: Int) {
        // The prefix has no digits, so indexOf finds the inserted number. For time 12 the text is
        // "已采集 12 秒", startIndex is 4 and endIndex is 6, so only "12" is green and 1.3 times
        // larger.
        val spannableString = SpannableString("已采集 $time 秒")
        val startIndex = spannableString.indexOf(time.toString())
        val endIndex = startIndex + time.toString().length
        spannableString.setSpan(ForegroundColorSpan(COLOR_GREEN), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.3f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.sampleTimeTv).text = spannableString

        // This method runs on every sampling tick, so the stop button's background changes on the
        // tick that reaches 10 seconds.
        updateOperateBtnsState()
    }

    /**
     * Rebuilds the buttons from presenter state after a save attempt, so save can give way to
     * diagnose.
     */
    fun saved(isSuccess: Boolean) {
        if (isSuccess) {
            showToast("数据保存成功")
        } else {
            showToast("保存失败，请重新检测")
        }
        updateOperateBtnsState()
    }


    /**
     * Resets the time label to 0 and lets frames be queued again before the curve view starts
     * sampling.
     */
    fun startSample() {
        setSampleTime(0)
        onPauseDraw = false
        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).startSample()
        updateOperateBtnsState()
    }

    /**
     * Stops queuing new frames before telling the curve view to stop, then updates the buttons.
     */
    fun stopSample() {
        onPauseDraw = true
        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).stopSample()
        updateOperateBtnsState()
    }

    fun exit() {
        // Asks for confirmation only when sampled data exists and is unsaved. Otherwise the
        // activity finishes at once.
        if (presenter.sampleData != null && presenter.hasDataNoSave) {
            AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("心电采集数据还没有保存，确定要退出？")
                    .setNegativeButton(R.string.confirm) { _, _ ->
                        activity.finish()
                    }
                    .setPositiveButton(R.string.cancel, null)
                    .show()
            return
        }
        activity.finish()
    }

    /**
     * @param function 取消的回调
     */
    fun showPickResidentDialog(function: (() -> Unit)? = null) {
        AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("请选择检测居民")
                .setNegativeButton(R.string.cancel) { _, _ ->
                    function?.invoke()
                }
                .setPositiveButton(R.string.confirm) { _, _ ->
                    pickResident()
                }
                .show()
    }

    /**
     * The preview ImageView becomes visible the first time a bitmap is shown.
     */
    fun showBitmap(bitmap: Bitmap) {
        requireView().findViewById<ImageView>(R.id.ecgPreView).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ecgPreView).setImageBitmap(bitmap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 19) { // 选择居民返回
            // A missing intent or missing extra leaves the current resident unchanged. Otherwise
            // the picked Resident is wrapped and passed to the presenter with a null second
            // argument.
            val resident = data?.getParcelableExtra<Resident>("resident")
            resident?.let {
                val healthMeasureResident = HealthMeasureResident(resident)
                presenter.setResident(healthMeasureResident, null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Incoming frames are dropped while paused.
        onPauseDraw = true
    }

    override fun onResume() {
        super.onResume()
        // Queuing restarts, and the curve view is told to resume drawing.
        onPauseDraw = false
        requireView().findViewById<EcgCurveView>(R.id.ecgCurveView).resumeDraw()
    }

    /**
     * Back first closes an open drawer. Only when the drawer was already closed does it go to
     * exit(). It always returns true, so the event is treated as handled.
     */
    override fun onBackPressed(): Boolean {
        if (!closeMenu()) {
            exit()
        }
        return true
    }

    /**
     * The device channel is closed and queuing is blocked before the queue is cleared, so a late
     * frame is not left behind. The presenter and the data helper are released after that.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceManage.instance.offEcg()
        onPauseDraw = true
        queen.clear()
        presenter.onDestroyView()
        ecgDataHelper.unBind()
    }

    /**
     * These labels are both the button texts and the keys the operateTv2 click handler matches on.
     * The double spaces in the save and diagnose labels are part of the match.
     */
    companion object {
        private const val OPERATE1_START_SAMPLE = "开始采集"
        private const val OPERATE1_RESAMPLE = "重新采集"
        private const val OPERATE2_SAVE = "保  存"
        private const val OPERATE2_DIAGNOSE = "诊  断"
        private const val OPERATE2_STOP_SAMPLE = "停止采集"
    }
}
