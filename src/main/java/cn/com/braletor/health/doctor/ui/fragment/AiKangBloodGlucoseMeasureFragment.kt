/*
 * Shows one blood glucose reading from a Bluetooth glucose meter and lets the user finish the
 * measurement with it. MyHandler passes messages whose what is 90 to the Presenter, which builds a
 * BloodGlucose from the first data entry, stores it as lastGlucose and asks the fragment to
 * redraw. The meal-period radio buttons feed onPeriodChanged, which stamps the period on the next
 * reading and on the current one. The finished flag is cleared by each new reading and set by
 * goBack or finishMeasure, and it decides whether back-press and finishMeasure treat the reading
 * as unsaved.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.aikang.glucose.AiKangBgDevice
import com.brivitec.health.android.device.aikang.glucose.BloodGlucoseData
import kotlinx.android.synthetic.main.content_measure_blood_glucose2.*
import java.util.Date

class AiKangBloodGlucoseMeasureFragment : BaseMeasureFragment<AiKangBloodGlucoseMeasureFragment.Presenter>() {

    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter

    /**
     * A null reading shows switcher child 0 and disables measureBtn. A non-null reading shows
     * child 1 and calls gradle() before level is read. For a reading of 5.6, resultDataTV shows
     * "5.6", a newline, then the unit, and the gauge gets progress 5.6 against a max of 16.
     */
    private fun updateResultViews(bloodGlucose: BloodGlucose?) {
        if (bloodGlucose == null) {
            gaugePanelSwitcher.displayedChild = 0

            measureBtn.isEnabled = false
        } else {
            gaugePanelSwitcher.displayedChild = 1

            measureBtn.isEnabled = true

            bloodGlucose.gradle()

            resultDataTV.text =
                    StringBuilder().append(bloodGlucose.bloodGlucose ?: "").append('\n')
                            .append(HealthIndex.BLOOD_GLUCOSE.getUnit(context)).toString()

            resultTv.visibility = View.VISIBLE
            measureTimeTv?.text =
                    CalendarUtil.formatTime(bloodGlucose.testTime)

            // If level is null, the colours and resultTv text from an earlier reading stay as they
            // were.
            bloodGlucose.level?.let {
                resultDataTV.setTextColor(it.color)
                resultDataTV.setUnderLineColor(it.color)
                resultTv.text = it.description
                resultTv.setTextColor(it.color)
                resultGaugePanelView.setProgressColor(it.color)
            }

            resultGaugePanelView.max = 16F
            resultGaugePanelView.clearAnimation()
            resultGaugePanelView.progress = bloodGlucose.bloodGlucose
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With an unsaved reading, super.onBackPressed runs only inside the dialog callback, and the
     * return stops the normal path. Otherwise lastGlucose, which may be null, is returned under
     * "measureResult" with RESULT_OK.
     */
    override fun onBackPressed() {
        if (presenter.hasUnsavedResult()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
            return
        }
        activity?.let {
            val intent = Intent()
            intent.putExtra("measureResult", presenter.lastGlucose)
            it.setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The item is never shown in the action bar. Its click opens AssociationModuleFragment
        // with 20 only when judgeOfflineMode() is true, and it always returns true to consume the
        // click.
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            .setOnMenuItemClickListener {
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(context, 20)
                }
                true
            }
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are set before the group's check call, so checking notSureRadioBtn, if
        // that changes its state, sends period 2. This matches the presenter's default.
        beforeMealRadioBtn?.setOnCheckedChangeListener { _, checked ->
            if (checked) presenter.onPeriodChanged(0)
        }
        afterMealRadioBtn?.setOnCheckedChangeListener { _, checked ->
            if (checked) presenter.onPeriodChanged(1)
        }
        notSureRadioBtn?.setOnCheckedChangeListener { _, checked ->
            if (checked) presenter.onPeriodChanged(2)
        }
        mearsurePeriodRadioGroup?.check(R.id.notSureRadioBtn)


        measureBtn.text = "检测完成"

        measureBtn.setOnClickListener {
            presenter.finishMeasure()
        }
        // Stays disabled until updateResultViews receives a non-null reading.
        measureBtn.isEnabled = false
    }

    override fun getContentLayoutId(): Int = R.layout.content_measure_blood_glucose2

    override fun onBottomLayoutCreated(ll: LinearLayout) {

    }


    class Presenter(view: AiKangBloodGlucoseMeasureFragment) :
        BaseMeasurePresenter<AiKangBgDevice, AiKangBloodGlucoseMeasureFragment>(view) {

        /**
         * The most recent reading. The fragment reads it on back-press to return it as the result.
         */
        var lastGlucose: BloodGlucose? = null
        private var finished = false

        private val deviceTypes = arrayOf(DeviceType.AIKANG_GLU)

        private val handler = MyHandler(this)

        /**
         * 0, 1 and 2 match the before-meal, after-meal and not-sure radio buttons.
         */
        private var measurePeriod: Byte = 2

        /**
         * Both this override and showResultPage call connectDevice() rather than changing the
         * page.
         */
        override fun hideLoading() {
            connectDevice()
        }

        override fun showResultPage() {
            connectDevice()
        }

        override fun goBack() {
            finished = true
            super.goBack()
        }

        override fun createHandler(): MyHandler {
            return handler
        }

        /**
         * Copies the resident's healthRecordId onto a reading taken before the resident was set. A
         * null resident or a missing reading leaves everything unchanged.
         */
        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            val glucose = lastGlucose ?: return
            resident?.let {
                glucose.healthRecordId = it.healthRecordId
            }
        }

        fun hasUnsavedResult(): Boolean {
            return lastGlucose != null && !finished
        }

        override fun createDevice(context: Context, device: Device): AiKangBgDevice? {
            val bluetoothDevice = device.toBluetoothDevice() ?: return null
            return AiKangBgDevice(context, bluetoothDevice)
        }

        /**
         * An error leads to another connectDevice() call, with nothing shown to the user.
         */
        override fun notifyError(e: Throwable?) {
            connectDevice()
        }

        /**
         * The checks run in order. With no unsaved reading it goes back. With no resident it opens
         * the picker and waits for another press. When toUpload is set, saveMeasureData is called
         * and finished stays false. Only otherwise is the reading marked finished.
         */
        fun finishMeasure() {
            if (!hasUnsavedResult()) {
                view.back()
                return
            }

            if (resident == null) {
                view.showPickResidentDialog()
                return
            }

            if (toUpload) {
                lastGlucose?.let {
                    saveMeasureData(it)
                    return
                }
            }

            finished = true
            view.back()
        }

        /**
         * Null or empty data leaves all state untouched. Only the first entry's mmol value is
         * used.
         */
        fun onDataReceived(data: BloodGlucoseData?) {
            val listBloodGlucoseData = data?.dataList
            if (listBloodGlucoseData.isNullOrEmpty()) return

            val bloodGlucose = BloodGlucose()
            bloodGlucose.testDevId = device?.bluetoothDevice?.address
            bloodGlucose.testTime = Date()
            bloodGlucose.healthRecordId = resident?.healthRecordId
            bloodGlucose.type = measurePeriod
            bloodGlucose.bloodGlucose = listBloodGlucoseData[0].mmolValue

            lastGlucose = bloodGlucose
            // Clearing finished makes a new reading count as unsaved even after an earlier finish.
            finished = false
            view.updateResultViews(bloodGlucose)
        }

        /**
         * The comparison uses the reading's old type because type is assigned after it. The redraw
         * happens only for the BLOOD_GLUCOSE index.
         */
        fun onPeriodChanged(period: Byte) {
            this.measurePeriod = period
            lastGlucose?.let {
                if (healthIndex == HealthIndex.BLOOD_GLUCOSE && it.type != period) {
                    //重新绘制一次界面
                    view.updateResultViews(lastGlucose)
                }
                it.type = period
            }
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> {
            return deviceTypes
        }

        override fun onDeviceReady() {
            connectDevice()
        }
    }

    /**
     * Casts obj to BloodGlucoseData for what 90. Other codes get only the base handling.
     */
    class MyHandler(p: Presenter) :
        BaseMeasureHandler<Presenter, AiKangBloodGlucoseMeasureFragment>(p) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Returns quietly when the base handler has no presenter.
            val presenter = presenter ?: return

            when (msg.what) {
                90 -> {
                    presenter.onDataReceived(msg.obj as BloodGlucoseData?)
                }
            }
        }
    }
}
