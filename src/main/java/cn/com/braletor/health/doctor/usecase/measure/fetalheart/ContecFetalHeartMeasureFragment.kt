/*
 * Collects fetal heart rate readings from a Contec fetal heart device, shows each on a gauge and
 * saves their average. The nested MyHandler turns message codes into device commands or passes
 * readings to the nested Presenter. The Presenter adds each positive rate to one HeartRate and
 * asks the fragment to draw it. Tapping the button, enabled once a reading is shown, runs
 * finishMeasure: it drops non-positive samples, averages the rest, then saves or leaves. heartRate
 * and resultDiscarded together decide, through isResultValid, whether leaving warns about an
 * unsaved result.
 */
package cn.com.braletor.health.doctor.usecase.measure.fetalheart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.HeartRate
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.contec.fetal_heart.ContecFetalHrDevice
import com.brivitec.health.android.device.contec.fetal_heart.Hr
import java.util.Date
import kotlin.math.roundToInt

class ContecFetalHeartMeasureFragment:BaseMeasureFragment<ContecFetalHeartMeasureFragment.Presenter>() {

    /**
     * Shows the latest reading: switches the gauge panel to its second child and writes the rate,
     * its unit and the formatted time. It then colors and moves the gauge by the level Analysis
     * returns; when that level is null, only the text and time change.
     */
    private fun showMeasureResult(heartRate: Int, measureTime: Date) {
        val gaugePanelSwitcher = requireView().findViewById<ViewSwitcher>(R.id.gaugePanelSwitcher)
        gaugePanelSwitcher.displayedChild = 1

        val resultDataTV = requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
        resultDataTV.text = heartRate.toString() + "\n" + HealthIndex.HEART_RATE.getUnit(context)

        val resultTV = requireView().findViewById<TextView>(R.id.resultTv)
        resultTV.visibility = View.VISIBLE

        val measureTimeTV = requireView().findViewById<TextView>(R.id.measureTimeTv)
        measureTimeTV.text = CalendarUtil.formatDateTime(measureTime)

        val resultInfo = Analysis.getHeartRateLevel(heartRate)
        if (resultInfo != null) {
            requireView().findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(resultInfo.color)
            requireView().findViewById<UnderLineTextView>(R.id.resultDataTV)
                .setUnderLineColor(resultInfo.color)
            requireView().findViewById<TextView>(R.id.resultTv).text = resultInfo.description
            requireView().findViewById<TextView>(R.id.resultTv).setTextColor(resultInfo.color)
            // The gauge range ends at 240, the same maximum used below to scale the animation
            // time.
            requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).setMax(240f)
            requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
                .setProgressColor(resultInfo.color)
            requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView).clearAnimation()

            val panelView = requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
            val currentProgress = panelView.progress
            val targetProgress = heartRate.toFloat()
            // 600 耗时
            val duration = (600 * Math.abs(targetProgress - currentProgress) / panelView.max).toInt()
            // A move shorter than 0.4 rounds to 0 ms, so progress is set directly instead of
            // animated.
            if (duration > 0) {
                requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
                    .animateProgress(currentProgress, targetProgress, duration.toLong())
            } else {
                requireView().findViewById<CircleProgressView>(R.id.resultGaugePanelView)
                    .setProgress(targetProgress)
            }
        }

        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.isEnabled = true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.content_measure_fetal_heart2
    }



    private val presenter = Presenter(this)

    override fun getPresenter() = presenter


    override fun onBackPressed() {
        val presenter = this.presenter
        // While a reading is held and not discarded, leaving first asks for confirmation.
        // Otherwise the activity result is set before the base back handling.
        if (presenter.isResultValid()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            activity?.let {
                val intent = Intent()
                // The extra carries the presenter's HeartRate object, which is null when nothing
                // was measured.
                intent.putExtra("measureResult", presenter.heartRate)
                it.setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val measureBtn = requireView().findViewById<Button>(R.id.measureBtn)
        measureBtn.text = "检测完成"
        measureBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                presenter.finishMeasure()
            }
        })
        // Stays disabled until showMeasureResult runs for the first reading.
        measureBtn.isEnabled = false
    }


    override fun onBottomLayoutCreated(bottomLayout: LinearLayout) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Presenter(view: ContecFetalHeartMeasureFragment) :
        BaseMeasurePresenter<ContecFetalHrDevice, ContecFetalHeartMeasureFragment>(view) {

        /**
         * Holds every sample of one measurement; it is created on the first positive reading and
         * reused for later ones.
         */
        public var heartRate: HeartRate? = null
        /**
         * Set by goBack and by finishMeasure when nothing is saved; cleared by each new reading.
         */
        private var resultDiscarded = false

        /**
         * The base hideLoading is not called here; hiding the loader instead starts the device
         * connection.
         */
        override fun hideLoading() {
            connectDevice()
        }

        override fun goBack() {
            resultDiscarded = true
            super.goBack()
        }

        private val deviceTypes = arrayOf(DeviceType.CONTEC_FETAL_HR)
        private val handler = MyHandler(this)
        override fun createHandler(): MyHandler {
            return handler
        }

        fun isResultValid() = heartRate != null && !resultDiscarded

        override fun createDevice(context: Context, device: Device): ContecFetalHrDevice? {
            val bluetoothDevice = device.toBluetoothDevice() ?: return null
            return ContecFetalHrDevice(context, bluetoothDevice)
        }

        fun finishMeasure() {
            // Without a valid result, the button only leaves the screen.
            if (!isResultValid()) {
                view.back()
                return
            }

            // A resident must be chosen before saving, so the dialog is shown and nothing is
            // averaged or saved on this tap.
            if (resident == null) {
                view.showPickResidentDialog()
                return
            }

            // Removes null and non-positive samples from the list in place while summing the rest.
            heartRate?.fetalHr?.let {
                var count = 0f
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val i = iterator.next()
                    if (i == null || i <= 0) {
                        iterator.remove()
                    } else {
                        count += i
                    }
                }
                // For samples [120, 0, 140, null], the 0 and null are removed, the sum is 260 over
                // 2 samples, and the stored rate is 130.
                heartRate?.heartRate = (count / it.size).roundToInt().toShort()
            }


            // When uploading is on and a result exists, it is saved and the screen stays.
            // Otherwise the result is marked discarded so leaving shows no warning.
            if (toUpload) {
                heartRate?.let {
                    saveMeasureData(it)
                    return
                }
            }
            resultDiscarded = true
            view.back()
        }

        /**
         * Null readings and non-positive rates are dropped before they can create heartRate or
         * reach the gauge.
         */
        public fun onFetalHrReceived(heart_rate: Hr?) {
            if (heart_rate == null) {
                return
            }
            val hr = heart_rate.heartRate
            if (hr <= 0) {
                return
            }
            val wrapHeartRate = heartRate ?: HeartRate().also {
                heartRate = it
            }
            wrapHeartRate.testDevId = device?.bluetoothDevice?.address
            wrapHeartRate.testTime = Date()
            wrapHeartRate.healthRecordId = resident?.healthRecordId
            // Each reading adds a sample, while the device id and test time are overwritten to
            // match the latest reading.
            wrapHeartRate.addFetalHr(hr.toShort())
            wrapHeartRate.gradle()
            // A new reading after goBack makes the result valid again.
            resultDiscarded = false
            view.showMeasureResult(hr, wrapHeartRate.testTime)
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> {
            return deviceTypes
        }

        /**
         * Also copies the record id onto a HeartRate already being collected, so readings taken
         * before a resident was set get linked.
         */
        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            resident?.let {
                heartRate?.healthRecordId = it.healthRecordId
            }
        }

        /**
         * Unlike the urine presenter, the base onDeviceReady is not called before connecting.
         */
        override fun onDeviceReady() {
            connectDevice()
        }
    }

    /**
     * Codes 1, 3, 4 and 6 send commands through the presenter's device, and nothing is sent while
     * that device is null. Code 2 passes a possibly null Hr reading, and code 6 needs a ByteArray
     * in msg.obj. Other codes are ignored here.
     */
    class MyHandler(presenter: Presenter) :
        BaseMeasureHandler<Presenter, ContecFetalHeartMeasureFragment>(presenter) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            presenter?.let { presenter ->
                when (msg.what) {
                    1 -> {
                        presenter.device?.sendCode133()
                    }
                    2 -> {
                        presenter.onFetalHrReceived(msg.obj as Hr?)
                    }
                    3 -> {
                        presenter.device?.sendQueryOff()
                    }
                    4 -> {
                        presenter.device?.sendCode138()
                    }
                    6 -> {
                        presenter.device?.sendEncrypted(msg.obj as ByteArray)
                    }
                    else -> Unit
                }
            }
        }
    }
}
