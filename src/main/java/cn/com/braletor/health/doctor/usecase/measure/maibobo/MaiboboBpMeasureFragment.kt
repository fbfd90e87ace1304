/*
 * Runs a blood-pressure measurement on a Bluetooth cuff. The fragment owns the buttons and the
 * gauge panel, the nested Presenter owns the device, the held result and the start and discard
 * flags, and MyHandler turns device messages into Presenter calls. A start press marks a start as
 * pending and asks for the battery level, and the power reply either starts measuring or
 * re-enables the start button. Live pressure readings animate the gauge, and the final reading
 * becomes a graded BloodPressure that is shown and kept until it is saved or discarded.
 */
package cn.com.braletor.health.doctor.usecase.measure.maibobo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.maibobo.MaiboboBpDevice
import com.brivitec.health.android.device.maibobo.beans.Error
import com.brivitec.health.android.device.maibobo.beans.MeasureResult
import com.brivitec.health.android.device.maibobo.beans.MeasuringData
import com.brivitec.health.android.device.maibobo.beans.Power
import com.brivitec.health.android.device.maibobo.beans.Response
import java.util.Date

/**
 * The Presenter treats this fragment as its view and calls its private show methods directly.
 */
class MaiboboBpMeasureFragment : BaseMeasureFragment<MaiboboBpMeasureFragment.Presenter>() {

    private val greenColor = Color.parseColor("#039d56")
    /**
     * One presenter instance lives as long as the fragment and is returned on every getPresenter
     * call, so state such as measureResult survives across button presses.
     */
    private val measurePresenter = Presenter(this)
    override fun getPresenter(): Presenter = measurePresenter

    private var startButton: Button? = null
    private var stopButton: Button? = null

    /**
     * Set only when the device confirms a start. It is cleared on a stop, a result, a loading end,
     * a base error and most device errors, and onBackPressed reads it to block leaving.
     */
    private var measuring: Boolean = false

    override fun getContentLayoutId(): Int = R.layout.content_maibobo_bp_measure

    override fun onBottomLayoutCreated(parent: LinearLayout) {
        // The bar's own measure button does nothing here: the start button below starts, the content's 检测完成 saves.
        parent.findViewById<View>(R.id.measureBtn).visibility = View.GONE
        // The start button goes in at index 0, so it sits before the existing bar content, and it
        // stays disabled until onConnected. onViewCreated replaces this listener with the start
        // flow if startButton is already set when that code runs.
        val btn = LayoutInflater.from(context).inflate(R.layout.fragment_measure_base_btm_btn, parent, false) as Button
        startButton = btn
        btn.setText(R.string.device_measure_start)
        btn.setOnClickListener {
            getPresenter().onMeasureFinishBtnClicked()
        }
        btn.visibility = View.VISIBLE
        btn.isEnabled = false
        parent.addView(btn, 0)

        // The stop button is appended at the end of the bar. It only sends the stop request, and
        // whether the device stopped arrives later through onStopResult.
        val btn2 = LayoutInflater.from(context).inflate(R.layout.fragment_measure_base_btm_btn, parent, false) as Button
        stopButton = btn2
        btn2.background = ContextCompat.getDrawable(context!!, R.drawable.bg_gray_with_clickable_effect)
        btn2.setText(R.string.device_measure_stop)
        btn2.setOnClickListener {
            getPresenter().device?.stopMeasuring()
        }
        btn2.visibility = View.VISIBLE
        btn2.isEnabled = false
        parent.addView(btn2)
    }

    /**
     * Blends green into amber over the lower half of 0..max and amber into red over the upper
     * half, using integer math per channel. With max 300 (mid 150) and value 75, red is 3 +
     * 252*75/150 = 129, green is 157 + 13*75/150 = 163 and blue is 86 - 86*75/150 = 43. A value of
     * 300 gives exactly the red end color.
     */
    private fun gaugeColor(value: Int, max: Int): Int {
        val startColor = greenColor
        val midColor = Color.parseColor("#ffaa00")
        val endColor = Color.parseColor("#ff4444")

        val sr = Color.red(startColor)
        val sg = Color.green(startColor)
        val sb = Color.blue(startColor)

        val mr = Color.red(midColor)
        val mg = Color.green(midColor)
        val mb = Color.blue(midColor)

        val er = Color.red(endColor)
        val eg = Color.green(endColor)
        val eb = Color.blue(endColor)

        val mid = max / 2

        val r: Int
        val g: Int
        val b: Int
        if (value < mid) {
            r = sr + (mr - sr) * value / mid
            g = sg + (mg - sg) * value / mid
            b = sb + (mb - sb) * value / mid
        } else {
            r = mr + (er - mr) * (value - mid) / mid
            g = mg + (eg - mg) * (value - mid) / mid
            b = mb + (eb - mb) * (value - mid) / mid
        }

        return Color.rgb(r, g, b)
    }

    /**
     * Leaving is refused while the cuff is measuring. With a held result that has not been
     * discarded, the user must confirm first. Otherwise measureResult, which may be null, goes
     * back to the activity with RESULT_OK.
     */
    override fun onBackPressed() {

        if (measuring) {
            showToast("正在检测中,请先停止检测再退出!")
            return
        }

        if (getPresenter().hasPendingResult()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            activity?.apply {
                val intent = Intent()
                intent.putExtra("measureResult", getPresenter().measureResult)
                setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    /**
     * The start button becomes usable only once the base class has handled the connection.
     */
    override fun onConnected() {
        super.onConnected()
        startButton?.isEnabled = true
    }

    override fun showConnectedDevice(device: Device?) {
        super.showConnectedDevice(device)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // This is the content's 检测完成 button. It stays disabled until showResult enables it, and it
        // leads to the same finish logic that saves or discards the result.
        val btn = requireView().findViewById<Button>(R.id.measureBtn)
        btn.isEnabled = false
        btn.text = "检测完成"
        btn.setOnClickListener {
            getPresenter().onMeasureFinishBtnClicked()
        }

        // The start flow disables the button against double presses, marks a start as pending
        // (reconnecting if needed) and then asks for the battery level. onPower decides whether
        // measuring really begins.
        startButton?.setOnClickListener {
            startButton?.isEnabled = false
            getPresenter().onStartPressed()
            getPresenter().device?.getPower()
        }
    }

    /**
     * Returns to idle with both buttons disabled. The gauge is cleared only when no result is
     * held.
     */
    override fun hideLoading() {
        super.hideLoading()
        resetResultView()
        measuring = false
        stopButton?.isEnabled = false
        startButton?.isEnabled = false
    }

    /**
     * Same idle reset as hideLoading, run after the base class has shown the error.
     */
    override fun showError(e: Throwable?) {
        super.showError(e)
        resetResultView()
        measuring = false
        stopButton?.isEnabled = false
        startButton?.isEnabled = false
    }

    /**
     * resetResultView clears the gauge here only if measureResult is null at this point.
     */
    override fun showResultSaved() {
        super.showResultSaved()
        resetResultView()
    }

    /**
     * The gauge is scaled to 0..300 and colored by gaugeColor, and it animates from its current
     * progress to the new reading. The verdict text stays hidden until a final result arrives.
     */
    fun showMeasuring(pressure: MeasuringData) {
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        gaugePanelSwitcher.displayedChild = 1
        val color = gaugeColor(pressure.bloodPressure, 300)
        val txtTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        txtTV.text = pressure.bloodPressure.toString()
        txtTV.setTextColor(color)
        txtTV.setUnderLineColor(color)
        val resultTV = requireView().findViewById<TextView>(R.id.resultTv)
        resultTV.visibility = View.GONE
        val gauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        gauge.max = 300F
        gauge.setProgressColor(color)
        gauge.clearAnimation()
        gauge.animateProgress(gauge.progress, pressure.bloodPressure.toFloat(), 50)
    }

    /**
     * On success the stop button becomes usable and the gauge is cleared. On failure the start
     * button is enabled again so the user can retry.
     */
    private fun showStartState(success: Boolean) {
        if (success) {
            measuring = true
            showToast("测量已开始")
            resetResultView()
            stopButton?.isEnabled = true
        } else {
            stopButton?.isEnabled = false
            startButton?.isEnabled = true
            showToast("测量未开始，请重试")
        }
    }

    /**
     * A confirmed stop makes the buttons ready to start again. If the device refused, stop stays
     * enabled and start disabled, so stopping must be retried first.
     */
    private fun showStopState(success: Boolean) {
        if (success) {
            measuring = false
            stopButton?.isEnabled = false
            startButton?.isEnabled = true
            showToast("测量已停止")
            resetResultView()
        } else {
            stopButton?.isEnabled = true
            startButton?.isEnabled = false
            showToast("测量未停止，请重试")
        }
    }

    /**
     * Ends the measurement and enables 检测完成. The gauge switches to a 0..100 scale for the grade's
     * progress, and its color comes from the pressure level when one is set. Pressures and pulse
     * are shown as shorts, matching how onMeasureResult stored them.
     */
    private fun showResult(pressure: BloodPressure) {
        measuring = false
        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.isEnabled = true
        startButton?.isEnabled = true
        stopButton?.isEnabled = false
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        gaugePanelSwitcher.displayedChild = 1
        val resultTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultTV.text = pressure.resultName
        resultTV.setTextColor(pressure.getColor())
        resultTV.setUnderLineColor(pressure.getColor())
        val resultTv = requireView().findViewById<TextView>(R.id.resultTv)
        resultTv.visibility = View.VISIBLE
        pressure.level?.apply {
            val resultGauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            resultGauge.setProgressColor(this.color)
        }

        val resultGauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        resultGauge.max = 100F
        resultGauge.clearAnimation()
        resultGauge.animateProgress(pressure.getProgress())

        val measureTimeTV = requireView().findViewById<TextView>(R.id.measureTimeTv)
        measureTimeTV.text = CalendarUtil.formatDateTime(pressure.testTime)
        val systolicPressureTV = requireView().findViewById<TextView>(R.id.systolicPressureTv)
        systolicPressureTV.text = pressure.systolicPressure.toShort().toString()
        val diastolicPressureTV = requireView().findViewById<TextView>(R.id.diastolicPressureTv)
        diastolicPressureTV.text = pressure.diastolicPressure.toShort().toString()
        val bloodPressureDiffTV = requireView().findViewById<TextView>(R.id.bloodPressureDiffTv)
        bloodPressureDiffTV.text = pressure.bloodPressureDiff.toString()
        val pulseTV = requireView().findViewById<TextView>(R.id.pulseTv)
        pulseTV.text = pressure.pulse.toShort().toString()
    }

    /**
     * Only runs while no result is held, so calls from hideLoading, showError, showResultSaved and
     * a new start never wipe a reading that may still need saving. The text is reset only when the
     * result panel is the child on display.
     */
    private fun resetResultView() {
        if (getPresenter().measureResult != null) {
            return
        }
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        if (gaugePanelSwitcher.displayedChild == 1) {
            val txtTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
            txtTV.text = "0"
            txtTV.setTextColor(greenColor)
            txtTV.setUnderLineColor(greenColor)
            val resultTV = requireView().findViewById<TextView>(R.id.resultTv)
            resultTV.visibility = View.GONE
        }
        val gauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
        gauge.setProgressColor(greenColor)
        gauge.clearAnimation()
        gauge.animateProgress(0F)
    }

    /**
     * Error code 7 shows the low-battery tips and leaves the measuring flag and the buttons as
     * they are. Any other code ends the measurement, enables start again and shows 测量错误 in yellow
     * over an empty gauge.
     */
    private fun showMeasureError(e: Error) {
        if (e.code.toInt() == 7) {
            showToast("电池电量过低")
            setLowPowerTipsVisible(true)
        } else {
            measuring = false
            stopButton?.isEnabled = false
            startButton?.isEnabled = true

            val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
            gaugePanelSwitcher.displayedChild = 1
            val txtTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
            txtTV.text = "测量错误"
            txtTV.setTextColor(getYellowColor())
            txtTV.setUnderLineColor(getYellowColor())
            val resultTV = requireView().findViewById<TextView>(R.id.resultTv)
            resultTV.visibility = View.GONE
            val gauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            gauge.setProgressColor(greenColor)
            gauge.clearAnimation()
            gauge.animateProgress(0F)
        }
    }

    /**
     * Only a true argument changes the view, putting the low-battery warning in the result panel.
     * False leaves the panel as it is.
     */
    fun setLowPowerTipsVisible(visible: Boolean) {
        if (visible) {
            val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
            gaugePanelSwitcher.displayedChild = 1
            val txtTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
            txtTV.text = "设备电量过低\n无法正常使用"
            txtTV.setTextColor(getYellowColor())
            txtTV.setUnderLineColor(getYellowColor())
            val resultTV = requireView().findViewById<TextView>(R.id.resultTv)
            resultTV.visibility = View.GONE
            val gauge = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            gauge.setProgressColor(greenColor)
            gauge.clearAnimation()
            gauge.animateProgress(0F)
        }
    }

    /**
     * Dispatches device messages on their what code and casts msg.obj to the bean type that each
     * presenter method takes. Codes not listed here are ignored after the base handler has seen
     * them.
     */
    class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, MaiboboBpMeasureFragment>(presenter) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val presenter = this.presenter
            // When the base handler holds no presenter, the message is dropped.
            presenter ?: return

            // The handshake's reply (0x101, CONNECT) is the device's own: it sends what waited for it.
            when (msg.what) {
                1028 -> {
                    presenter.onPower(msg.obj as Power)
                }

                258 -> {
                    presenter.onStartResult((msg.obj as Response).ok)
                }

                259 -> {
                    presenter.onStopResult((msg.obj as Response).ok)
                }

                261 -> {
                    presenter.onMeasuring(msg.obj as MeasuringData)
                }

                262 -> {
                    presenter.onMeasureResult(msg.obj as MeasureResult)
                }

                263 -> {
                    presenter.onDeviceError(msg.obj as Error)
                }
            }
        }
    }

    /**
     * Holds the device, the latest graded result and the flags that decide whether leaving must
     * save, ask for a resident, or can simply go back.
     */
    class Presenter(view: MaiboboBpMeasureFragment) : BaseMeasurePresenter<MaiboboBpDevice, MaiboboBpMeasureFragment>(view) {

        /**
         * The last graded reading. Once set it is never cleared in this class, so resetResultView
         * keeps showing it, and hasPendingResult relies on discarded to tell whether it still
         * needs saving.
         */
        var measureResult: BloodPressure? = null
        /**
         * Set when the user leaves without saving or goes back, and reset to false by each new
         * result.
         */
        private var discarded: Boolean = false
        /**
         * Set by a start press and consumed by the next power reply, so only a power report that
         * follows a press can start the cuff. onDeviceReady also clears it.
         */
        private var startPending: Boolean = false

        private val deviceTypes = arrayOf(
                DeviceType.MAIBOBO_RBP9805
        )

        private val handler = MyHandler(this)

        fun hasPendingResult(): Boolean {
            return measureResult != null && !discarded
        }

        override fun notifyConnected() {
            super.notifyConnected()
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> {
            return deviceTypes
        }

        /**
         * A ready device drops any earlier start request before connecting, so a start is pending
         * again only after another press.
         */
        override fun onDeviceReady() {
            startPending = false
            connectDevice()
        }

        override fun createHandler(): MyHandler {
            return handler
        }

        /**
         * Returns null when the stored Device cannot give a Bluetooth device, and then no
         * MaiboboBpDevice is created.
         */
        override fun createDevice(context: Context, device: Device): MaiboboBpDevice? {
            val bluetoothDevice = device.toBluetoothDevice()
            if (bluetoothDevice != null) {
                return MaiboboBpDevice(context, bluetoothDevice)
            }
            return null
        }

        fun onDeviceError(error: Error) {
            view.showMeasureError(error)
        }

        /**
         * While the device is active the user must confirm, and confirming stops the cuff before
         * leaving. Otherwise it leaves at once.
         */
        fun onMeasureFinishBtnClicked() {
            val device = this.device
            if (device != null && device.isActive) {
                view.showAlertMeasuringDialog {
                    this@Presenter.device?.stopMeasuring()
                    leaveMeasure()
                }
            } else {
                leaveMeasure()
            }
        }

        /**
         * The checks run in order. With nothing pending it goes straight back. A held result
         * without a resident opens the resident picker. The result is saved only when toUpload is
         * set, and otherwise it is marked discarded so a later back press no longer warns.
         */
        private fun leaveMeasure() {
            //有未保存结果离开时的逻辑
            if (!hasPendingResult()) {
                view.back()
                return
            }

            //档案未出时，不可保存
            if (resident == null) {
                view.showPickResidentDialog()
                return
            }

            if (toUpload && measureResult != null) {
                saveMeasureData(measureResult!!)
            } else {
                //有待保存结论，但什么都不做
                discarded = true
                view.back()
            }
        }

        fun onStartResult(success: Boolean) {
            view.showStartState(success)
        }

        fun onStopResult(success: Boolean) {
            view.showStopState(success)
        }

        /**
         * Verdict from the latest power report.
         */
        var lowPower: Boolean = false

        /**
         * Power below MaiboboBpDevice.getLowVoltage() counts as low and shows the warning;
         * otherwise setLowPowerTipsVisible(false) leaves the panel as it is.
         */
        fun onPower(pow: Power) {
            lowPower = pow.value < MaiboboBpDevice.getLowVoltage()
            view.setLowPowerTipsVisible(lowPower)

            // A pending start only goes ahead once the reported power is sufficient
            if (startPending) {
                // The pending flag is cleared whatever the power, so a later unprompted power
                // report cannot start the cuff. With low power the start button is given back
                // instead.
                startPending = false
                if (!lowPower) {
                    device?.startMeasuring()
                } else {
                    view.startButton?.isEnabled = true
                }
            }
        }

        /**
         * Pressures and pulse are narrowed to Short, the test time is set to now, and the device
         * address and the current resident's record id are attached. The reading is then graded by
         * gradle() before display. Setting discarded to false makes the new reading pending even
         * if an earlier one was thrown away.
         */
        fun onMeasureResult(result: MeasureResult) {
            val bloodPressure = BloodPressure()
            bloodPressure.testDevId = device?.bluetoothDevice?.address
            bloodPressure.systolicPressure = result.systolicPressure.toShort()
            bloodPressure.diastolicPressure = result.diastolicPressure.toShort()
            bloodPressure.pulse = result.pulse.toShort()
            bloodPressure.testTime = Date()
            bloodPressure.healthRecordId = resident?.healthRecordId
            bloodPressure.gradle()
            measureResult = bloodPressure
            discarded = false
            view.showResult(bloodPressure)
        }

        fun onMeasuring(data: MeasuringData) {
            view.showMeasuring(data)
        }

        fun startDeviceMeasuring() {
            device?.startMeasuring()
        }

        /**
         * Marks the start as pending and reconnects a disconnected or failed device. The fragment
         * asks for power right after this call, and that power reply is what starts measuring.
         */
        fun onStartPressed() {
            startPending = true

            // Comparing the safe calls with true treats a null device as neither disconnected nor
            // failed.
            if (device?.isDisconnected() == true || device?.isConnectFailed() == true) {
                connectDevice()
                return
            }

            if (device?.isConnecting == true) {
                return
            }
        }

        /**
         * Passes 5 to the device's connect, and does nothing when there is no device.
         */
        override fun connectDevice() {
            device?.connect(5)
        }

        /**
         * A result measured before a resident was picked gets that resident's record id, so the
         * next leaveMeasure can save it.
         */
        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            if (measureResult != null && resident != null) {
                measureResult?.setHealthRecordId(resident.healthRecordId)
            }
        }

        /**
         * Going back through the base class counts as discarding, so hasPendingResult becomes
         * false.
         */
        override fun goBack() {
            discarded = true
            super.goBack()
        }
    }
}
