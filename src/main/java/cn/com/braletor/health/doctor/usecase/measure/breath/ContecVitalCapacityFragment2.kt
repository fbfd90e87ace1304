/*
 * Runs a spirometer measurement for a resident over Bluetooth and shows the result.
 * Presenter.connectDevice refuses to connect until a height has been entered in the dialog.
 * MyHandler then routes device messages by msg.what to Presenter callbacks: configure the user,
 * read the test count, fetch results one by one, keep the last one, then take the predicted values
 * and the wave data. The final wave message makes the fragment build a Breath, fill the value,
 * predicted and percentage columns, the level labels and two curves, and store the Breath in
 * presenter.breath. The breath and measuring fields then decide whether leaving warns, uploads,
 * asks for a resident or returns the Breath to the calling activity.
 */
package cn.com.braletor.health.doctor.usecase.measure.breath

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.Breath
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import cn.com.braletor.health.doctor.view.customize.PolylineView
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.contec.vital.ContecVCDevice
import com.brivitec.health.android.device.contec.vital.beans.MeasureCount
import com.brivitec.health.android.device.contec.vital.beans.MeasureResult
import com.brivitec.health.android.device.contec.vital.beans.MeatureType
import com.brivitec.health.android.device.contec.vital.beans.PredictResult
import com.brivitec.health.android.device.contec.vital.beans.Standard
import com.brivitec.health.android.device.contec.vital.beans.WaveData
import kotlinx.android.synthetic.main.content_contec_vital_capacity2.*
import java.util.Date
import kotlin.math.ceil
import kotlin.math.roundToInt

class ContecVitalCapacityFragment2 :
    BaseMeasureFragment<ContecVitalCapacityFragment2.Presenter>() {

    /**
     * Created with the fragment itself, so its MyHandler exists before any device message can
     * arrive.
     */
    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter

    private var bottomButton: Button? = null

    override fun getContentLayoutId(): Int = R.layout.content_contec_vital_capacity2

    /**
     * The finish button starts hidden and is shown by updateMeasureButton only once
     * presenter.breath is set.
     */
    override fun onBottomLayoutCreated(parent: LinearLayout) {
        bottomButton = LayoutInflater.from(context)
            .inflate(R.layout.fragment_measure_base_btm_btn, parent, false) as Button
        bottomButton?.setText(R.string.device_measure_finished)
        // onFinishMeasure chooses between leaving, asking for a resident, uploading and returning
        // the result.
        bottomButton?.setOnClickListener { presenter.onFinishMeasure() }
        bottomButton?.visibility = View.GONE
        parent.addView(bottomButton)
    }

    override fun onBackPressed() {
        // Warns only when a Breath exists and measuring is false; otherwise the Breath is returned
        // under "measureResult" with RESULT_OK, and that extra holds null when nothing was
        // measured.
        if (presenter.hasUnsavedResult()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            activity?.let {
                val data = Intent()
                data.putExtra("measureResult", presenter.breath)
                it.setResult(Activity.RESULT_OK, data)
            }
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add("视频教程")
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            ?.setOnMenuItemClickListener {
                // The tutorial entry does nothing unless judgeOfflineMode returns true; the menu
                // click is reported as handled either way.
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(context, 25)
                }
                true
            }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These eight labels line up row by row with the eight lines built for valuesTv,
        // preValuesTv and prePercentTv, so the three builders must keep this order.
        paramsTv.text = "FVC\nFEV1\nPEF\nFEV1/FVC\nFEF25\nFEF50\nFEF75\nFEF2575"
        // Starting a measurement is a single sendCode144 to the device; with no device the safe
        // call does nothing.
        measureBtn.setOnClickListener { presenter.startDeviceMeasure() }
        updateMeasureButton()
    }

    /**
     * Shown by connectDevice while height is null. Confirming stores the parsed height and calls
     * connectDevice again, so invalid input brings the dialog straight back. The negative button
     * and cancelling both leave the screen through onBackPressed.
     */
    fun showHeightInputDialog() {
        val root =
            LayoutInflater.from(activity).inflate(R.layout.fragment_contec_vital_capacity_input_height, null)
        val input = root.findViewById<EditText>(R.id.input_height)
        AlertDialog.Builder(activity)
            .setTitle("请输入身高")
            .setView(root)
            .setNegativeButton(R.string.cancel) { _, _ -> onBackPressed() }
            .setPositiveButton(R.string.confirm) { _, _ ->
                presenter.height = parseHeight(input)
                presenter.connectDevice()
            }
            .setCancelable(true)
            .setOnCancelListener { onBackPressed() }
            .show()
    }

    /**
     * 身高为 80 ~ 240 之间的整数
     */
    private fun parseHeight(editText: EditText): Int? {
        // Returns null after a toast for empty, non-integer or out-of-range input. Leading and
        // trailing whitespace and control characters are trimmed first, e.g. "175 " gives 175,
        // "79" gives null and "abc" gives null.
        return if (TextUtils.isEmpty(editText.text)) {
            showToast("请输入身高")
            editText.requestFocus()
            null
        } else {
            try {
                val text = editText.text.toString().trim { it <= ' ' }.toInt()
                when {
                    // Both bounds are inclusive, so 80 and 240 are accepted.
                    text < 80 || text > 240 -> {
                        showToast("请输入80~240之间的数字")
                        editText.requestFocus()
                        null
                    }
                    else -> text
                }
            } catch (e: NumberFormatException) {
                showToast("请输入数字")
                null
            }
        }
    }

    /**
     * @param result 主测量结果
     * @param predictResult 预测结果
     */
    private fun onReceiveMeasureResult(
        result: MeasureResult?,
        predictResult: PredictResult?,
        waveData: WaveData?
    ) {
        Timber.logWithTag("onReceiveMeasureResult", "onReceiveMeasureResult$result")
        Timber.logWithTag("onReceiveMeasureResult", "onReceiveMeasureResult$predictResult")

        // Missing values from the device leave fvc, fev1, fev1Fvc and pef null, while the other
        // measured fields fall back to 0. The two percentages are null unless both the measured
        // and predicted values exist.
        val breath = Breath().apply {
            testDevId = presenter.device?.bluetoothDevice?.address
            healthRecordId = presenter.resident?.healthRecordId
            testTime = Date()
            fvc = result?.fvc
            fev1 = result?.fev1
            fev1Fvc = result?.fev1_fvc
            // For example, fev1 3.2 and fev1Pre 4.0 give 80.0.
            fev1Per = presenter.calculatePercentage(result?.fev1, predictResult?.fev1Pre)
            pef = result?.pef
            pefPer = presenter.calculatePercentage(result?.pef, predictResult?.pefPre)
            fev05 = result?.fev05 ?: 0f
            fev3 = result?.fev3 ?: 0f
            fev6 = result?.fev6 ?: 0f
            fef25 = result?.fef25 ?: 0f
            fef50 = result?.fef50 ?: 0f
            fef75 = result?.fef75 ?: 0f
            fef2575 = result?.fef2575 ?: 0f
            peft = result?.peft ?: 0
            evol = result?.evol ?: 0
        }

        // Each level supplies a label and a colour; the colour is applied to both the verdict text
        // and its percentage value.
        breath.pefLevel.let {
            pefpResult.text = it.level
            pefpResult.setTextColor(it.color)
            setValueText(pefValueP2, breath.pefPer)
            pefValueP2.setTextColor(it.color)
        }

        breath.fev1Level.let {
            pev1pResult.text = it.level
            pev1pResult.setTextColor(it.color)
            setValueText(pev1ValueP2, breath.fev1Per)
            pev1ValueP2.setTextColor(it.color)
        }

        breath.copdLevel.let {
            copdResult.text = it.level
            copdResult.setTextColor(it.color)
        }

        // Without a result the value column keeps whatever text it showed before.
        result?.let {
            valuesTv.text = StringBuilder()
                .append(it.fvc.toString()).append("L").append("\n")
                .append(it.fev1.toString()).append("L").append("\n")
                .append(it.pef.toString()).append("L/s").append("\n")
                .append(it.fev1_fvc.toString()).append("%").append("\n")
                .append(KTStringUtils.formatFloat(it.fef25)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef50)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef75)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef2575)).append("L/s").append("\n")
        }
        // The JSON is taken after all measured fields above have been set, so it records this
        // measurement.
        breath.remarks = JsonCodec.nonNullMapper.writeValueAsString(breath)
        measureTimeTv.text = CalendarUtil.formatTo(Date())

        predictResult?.let {
            preValuesTv.text = StringBuilder()
                .append(it.fvcPre.toString()).append("L").append("\n")
                .append(it.fev1Pre.toString()).append("L").append("\n")
                .append(it.pefPre.toString()).append("L/s").append("\n")
                .append(it.fev1_fvcPre.toString()).append("%").append("\n")
                .append(KTStringUtils.formatFloat(it.fef25Pre)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef50Pre)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef75Pre)).append("L/s").append("\n")
                .append(KTStringUtils.formatFloat(it.fef2575Pre)).append("L/s").append("\n")
        }
        // The percentage column needs both objects; a pair with a missing value shows 0%. For
        // example, fvc 3.0 against fvcPre 4.0 gives 75.0, shown as "75%".
        if (result != null && predictResult != null) {
            val sb = StringBuilder()
            sb.append((presenter.calculatePercentage(result.fvc, predictResult.fvcPre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fev1, predictResult.fev1Pre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.pef, predictResult.pefPre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fev1_fvc, predictResult.fev1_fvcPre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fef25, predictResult.fef25Pre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fef50, predictResult.fef50Pre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fef75, predictResult.fef75Pre) ?: 0f).roundToInt()).append("%").append("\n")
            sb.append((presenter.calculatePercentage(result.fef2575, predictResult.fef2575Pre) ?: 0f).roundToInt()).append("%").append("\n")
            prePercentTv.text = sb
        }

        // The curves are drawn before the Breath is stored; updateMeasureButton then sees the
        // non-null breath and reveals the finish button.
        drawCurves(waveData)
        presenter.breath = breath
        updateMeasureButton()
    }

    private fun drawCurves(waveData: WaveData?) {
        // Skips drawing when the fragment is detached. Null or empty wave data leaves the previous
        // curves in place.
        if (!this.isAdded) return
        if (waveData == null) return
        waveData.points.takeUnless { ArrayUtil.isEmpty(it) }?.let {
            val fvList = arrayListOf<PolylineView.PointF>()
            val tvList = arrayListOf<PolylineView.PointF>()
            var fvcMax = 0f
            var flowMax = 0f
            var timeMax = 0f
            // Maxima cover every point, including the ones left out of the flow-volume list, so
            // the axes always fit the full data.
            for ((i, p) in it.withIndex()) {
                flowMax = Math.max(p.f, flowMax)
                fvcMax = Math.max(p.c, fvcMax)
                timeMax = Math.max(p.time, timeMax)
                // 流速-容量曲线只取每 5 个点中的一个
                if (i % 5 == 0) {
                    // Points with index 0, 5, 10 and so on are kept for this curve.
                    fvList += PolylineView.pointOf(p.c, p.f)
                }
                // The volume-time curve takes every point.
                tvList += PolylineView.pointOf(p.time, p.c)
            }
            // 坐标轴最大刻度向上取整为偶数
            val fvcCMax = ceil(fvcMax).toInt() + ceil(fvcMax).toInt() % 2
            val fvMax = ceil(flowMax).toInt() + ceil(flowMax).toInt() % 2
            val tMax = ceil(timeMax).toInt() + ceil(timeMax).toInt() % 2
            fcCurveView.apply {
                xCalibrationMax = fvcCMax
                yCalibrationMax = fvMax
                points = fvList
                xUnit = "L"
                yUnit = "L/S"
            }
            ctCurveView.apply {
                xCalibrationMax = tMax
                // The volume axis of this chart shares its maximum with the x axis of the
                // flow-volume chart.
                yCalibrationMax = fvcCMax
                points = tvList
                xUnit = "S"
                yUnit = "L"
            }
            fcCurveView.refresh()
            ctCurveView.refresh()
        }
    }

    private fun setValueText(bvTextView: TextView, value: Any?) {
        bvTextView.text = value?.toString()
    }

    private fun updateMeasureButton() {
        // isShown also depends on the button being attached, so measureBtn turns grey exactly when
        // the finish button is really on screen.
        bottomButton?.visibility = if (presenter.breath == null) View.GONE else View.VISIBLE
        measureBtn.setBackgroundResource(
            if (bottomButton?.isShown == true) R.drawable.bg_gray_with_clickable_effect
            else R.drawable.bg_blue_with_clickable_effect
        )
        measureBtn.text = if (presenter.breath == null) "开始采集" else "重新采集"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onPeriodic is called by BaseMeasureHandler and sends sendCode135 whenever a device is
     * present.
     */
    class MyHandler(presenter: Presenter) :
        BaseMeasureHandler<Presenter, ContecVitalCapacityFragment2>(presenter) {

        override fun onPeriodic(presenter: Presenter?) {
            presenter?.device?.sendCode135()
        }

        /**
         * The base handler runs first. Codes not listed here are ignored, and each listed code
         * casts msg.obj to the type its callback expects.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            presenter?.apply {
                when (msg.what) {
                    3 -> configureDevice(msg.obj as Boolean)
                    8 -> onUserSetResult(msg.obj as Boolean)
                    9 -> onCountReceived(msg.obj as MeasureCount)
                    10 -> onResultReceived(msg.obj as MeasureResult?)
                    11 -> onDeleteDataResult(msg.obj as Boolean)
                    12 -> onPredictReceived(msg.obj as PredictResult?)
                    13 -> onWaveReceived(msg.obj as WaveData?)
                }
            }
        }
    }

    /**
     * Owns the device session and the measurement state. The fragment reads breath, device and
     * resident from here, and MyHandler feeds device events into the on… callbacks.
     */
    class Presenter(view: ContecVitalCapacityFragment2)
        : BaseMeasurePresenter<ContecVCDevice, ContecVitalCapacityFragment2>(view) {

        // 控制未保存时的警告
        private var measuring = false

        /**
         * Set by the fragment when the wave data arrives. A non-null value enables the finish
         * button and makes hasUnsavedResult possible.
         */
        var breath: Breath? = null

        /**
         * The number of FVC tests the device reports. receivedCount is reset with each new count
         * and counts the results fetched against it.
         */
        var count: Int = 0
        private var receivedCount = 0
        /**
         * Stays null until the dialog supplies a valid value, and connectDevice waits for it. The
         * setter only stores the value.
         */
        var height: Int? = null
            set(value) {
                field = value
            }
        var measureResult: MeasureResult? = null
        var predictResult: PredictResult? = null

        private val deviceTypes: Array<DeviceType> = arrayOf(DeviceType.CONTEC_VC)

        private val handler = MyHandler(this)

        /**
         * Setting measuring to true makes hasUnsavedResult false, so leaving through goBack raises
         * no warning.
         */
        override fun goBack() {
            measuring = true
            super.goBack()
        }

        fun startDeviceMeasure() {
            device?.sendCode144()
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> = deviceTypes

        override fun createDevice(context: Context, device: Device) =
            device.toBluetoothDevice()?.let {
                ContecVCDevice(context, it)
            }

        /**
         * Multiplying by 10000, rounding and dividing by 100 keeps two decimals. For example, 3.2
         * against 4.1 gives 7804.88, rounded to 7805, so 78.05. Either argument being null gives
         * null.
         */
        fun calculatePercentage(m: Float?, p: Float?): Float? {
            return if (m != null && p != null) {
                (m * 10000 / p).roundToInt() / 100f
            } else null
        }

        // 是否还有未保存的数据
        fun hasUnsavedResult() = breath != null && measuring.not()

        /**
         * The first step after connecting is a time sync; the later steps come in through the
         * handler codes.
         */
        override fun notifyConnected() {
            device?.syncTime()
        }

        /**
         * The checks run in order: with no unsaved data it just leaves; then a resident is
         * required; then it uploads if toUpload is set. Otherwise it marks measuring true so
         * onBackPressed returns the Breath without the warning.
         */
        fun onFinishMeasure() {
            if (!hasUnsavedResult()) {
                view.back()
                return
            }
            if (resident == null) {
                view.showPickResidentDialog()
                return
            }
            if (toUpload && breath != null) {
                saveMeasureData(breath!!)
                return
            }
            measuring = true
            view.onBackPressed()
        }

        /**
         * A count of zero or less only shows a toast. Otherwise fetching starts with the first FVC
         * result.
         */
        fun onCountReceived(c: MeasureCount) {
            count = c.fvc
            receivedCount = 0
            if (count <= 0) {
                view.showToast("没有数据可采集，请先开始检测")
            } else {
                device?.startMeasureZero(MeatureType.FVC)
            }
        }

        // 只保留最后一次的测量结果
        fun onResultReceived(m: MeasureResult?) {
            if (m == null) return
            // Null results are neither counted nor stored. With a count of 3, the first two
            // results each request the next one; the third is kept in measureResult, sendCode148
            // is sent and measuring is cleared.
            receivedCount++
            if (receivedCount < count) {
                device?.startBloodPressure(MeatureType.FVC)
            } else {
                measureResult = m
                device?.sendCode148()
                measuring = false
            }
        }

        /**
         * Null is ignored. A valid prediction is stored and the device is told stopMeasureOff.
         */
        fun onPredictReceived(p: PredictResult?) {
            if (p == null) return
            this.predictResult = p
            measuring = false
            device?.stopMeasureOff()
        }

        fun onWaveReceived(w: WaveData?) {
            // Uses whatever measureResult and predictResult are stored at this moment, which may
            // be null or may come from an earlier round.
            view.onReceiveMeasureResult(measureResult, predictResult, w)
        }

        fun onDeleteDataResult(r: Boolean) {
            Timber.log("delete all data ok? $r")
            // Reports the connection to the view after the deletion answer, whatever its value.
            view.onConnected()
        }

        fun configureDevice(p: Boolean) {
            Timber.log(p.toString())
            if (resident != null) {
                // Gender byte 1 is sent to the device as 0, and any other value as 1. Age comes
                // from the birthday, a null height is sent as 0, and the ECCS standard is used.
                val isMale = resident?.gender == 1.toByte()
                val age = BaseUser.getAge(resident?.birthDay)
                device?.setAlarmLimits(if (isMale) 0 else 1, age, height ?: 0, Standard.ECCS)
            } else {
                // Without a resident, user setup is skipped and the same sendCode147 is sent that
                // onUserSetResult sends after a user is set.
                device?.sendCode147()
            }
        }

        fun onUserSetResult(r: Boolean) {
            Timber.log("set user ok? $r")
            device?.sendCode147()
        }

        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            // A resident picked after measuring also updates the record id of the Breath already
            // built, so the saved data points to that resident.
            if (breath != null && resident != null) {
                breath!!.healthRecordId = resident.healthRecordId
            }
        }

        override fun onDeviceReady() {
            super.onDeviceReady()
            // Once the device is ready it connects at once, which first asks for the height if
            // none has been entered.
            connectDevice()
        }

        override fun connectDevice() {
            // The height gate: the dialog's confirm button calls this method again with the new
            // height.
            if (height == null) {
                view.showHeightInputDialog()
                return
            }
            super.connectDevice()
        }

        override fun createHandler(): MyHandler = handler

    }

}
