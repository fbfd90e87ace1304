/*
 * Runs a body temperature measurement with a HeTaiDa Bluetooth thermometer and shows the reading
 * on a gauge. The nested Presenter builds the device from a stored Device and connects once the
 * base class reports it ready. It receives readings and errors through MyHandler, which turns
 * message codes into presenter calls. Each reading becomes a BodyTemp tagged with the device
 * address, the current time and the current resident's health record, and the fragment renders it.
 * The presenter's unsaved state drives the finish button, which saves, asks for a resident or
 * leaves, and the back key, which warns before dropping an unsaved reading.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter

import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.zhenhai.htd8808e.HeTaiDaBodyTempDevice

import kotlinx.android.synthetic.main.content_zhenhai_thermometer_measure.*

import java.util.Date

class HeTaiDaThermometerMeasureFragment : BaseMeasureFragment<HeTaiDaThermometerMeasureFragment.Presenter>() {

    private val presenter: Presenter = Presenter(this)

    override fun getPresenter(): Presenter = presenter

    private var dataFragment: ThermometerDataFragment2? = null

    override fun getContentLayoutId(): Int {
        return R.layout.content_zhenhai_thermometer_measure
    }

    override fun onBottomLayoutCreated(parent: LinearLayout) {
        // No extra controls for this device
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fixes the gauge's upper bound before any reading is animated against it.
        resultGaugePanelView.setMax(74.0f)

        measureBtn.text = "检测完成"

        measureBtn.setOnClickListener {
            presenter.handleFinish()
        }

        // The finish button stays disabled until showMeasureResult enables it after the first
        // reading arrives.
        measureBtn.isEnabled = false
    }

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)

        if (resident != null) {
            // The child data fragment is looked up once and cached for later resident changes.
            if (dataFragment == null) {
                dataFragment = fragmentManager.findFragmentById(R.id.thermometerDataFragment) as ThermometerDataFragment2?
            }
            dataFragment?.switchHealthRecord(resident.healthRecordId)
        }
    }

    override fun onBackPressed() {
        if (presenter.hasUnsavedResult()) {
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        } else {
            // With no unsaved reading, the last reading, which may be null, is returned to the
            // caller under measureResult.
            this.activity?.let {
                val intent = Intent()
                intent.putExtra("measureResult", presenter.getMeasureResult())

                it.setResult(Activity.RESULT_OK, intent)
            }
            super.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Presenter(view: HeTaiDaThermometerMeasureFragment) : BaseMeasurePresenter<HeTaiDaBodyTempDevice, HeTaiDaThermometerMeasureFragment>(view) {

        private val handler = MyHandler(this)

        private val deviceTypes: Array<DeviceType> = arrayOf(DeviceType.HETAIDA_BODY_TEMP)

        private var bodyTemp: BodyTemp? = null

        private var resultDiscarded = false

        override fun getSupportedDeviceTypes(): Array<DeviceType> {
            return deviceTypes
        }

        /**
         * Returns the single handler created with the presenter rather than a new one on each
         * call.
         */
        override fun createHandler(): MyHandler {
            return handler
        }

        /**
         * Yields no device when the stored Device cannot be turned into a BluetoothDevice.
         */
        override fun createDevice(context: Context, device: Device): HeTaiDaBodyTempDevice? {
            val bluetoothDevice = device.toBluetoothDevice()
            return if (bluetoothDevice != null) {
                HeTaiDaBodyTempDevice(context, bluetoothDevice)
            } else {
                null
            }
        }

        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)

            if (resident != null) {
                // A reading taken before a resident was chosen is reattached to the chosen
                // resident's record so it can still be saved.
                bodyTemp?.healthRecordId = resident.healthRecordId
            }
        }

        override fun onDeviceReady() {
            connectDevice()
        }

        fun onMeasureError(error: com.brivitec.health.android.device.zhenhai.htd8808e.beans.Error) {
            view.showMeasureError(error)
        }

        fun getMeasureResult(): BodyTemp? {
            return bodyTemp
        }

        fun setMeasureResult(result: BodyTemp?) {
            bodyTemp = result
        }

        fun onMeasureResult(result: com.brivitec.health.android.device.zhenhai.htd8808e.beans.BodyTemp) {
            val resultTemp = BodyTemp()
            // The address comes from the current device and is null when no device is set; the
            // record id is null until a resident is chosen.
            resultTemp.testDevId = (device as HeTaiDaBodyTempDevice?)?.bluetoothDevice?.address
            resultTemp.testTime = Date()
            resultTemp.healthRecordId = resident?.healthRecordId
            resultTemp.bodyTemp = result.temperature

            bodyTemp = resultTemp
            // A fresh reading counts as unsaved again, even after an earlier one was discarded.
            resultDiscarded = false

            view.showMeasureResult(resultTemp)
        }

        fun hasUnsavedResult(): Boolean {
            // For example, this is true right after a reading, then false after goBack or after a
            // finish without upload, until the next reading arrives.
            return bodyTemp != null && !resultDiscarded
        }

        /**
         * Order of checks: with no unsaved reading it leaves; with no resident it prompts for one;
         * with upload enabled it saves; otherwise it drops the reading and closes.
         */
        fun handleFinish() {
            if (!hasUnsavedResult()) {
                view.back()
            } else {
                if (resident == null) {
                    view.showPickResidentDialog()
                } else {
                    if (toUpload && bodyTemp != null) {
                        saveMeasureData(bodyTemp!!)
                    } else {
                        resultDiscarded = true
                        view.back()
                    }
                }
            }
        }

        override fun goBack() {
            // Marking the result discarded first keeps hasUnsavedResult false, so onBackPressed no
            // longer warns about it.
            resultDiscarded = true
            super.goBack()
        }
    }

    class MyHandler(presenter: Presenter) : BaseMeasureHandler<Presenter, HeTaiDaThermometerMeasureFragment>(presenter) {

        override fun handleMessage(msg: Message) {
            // The base handler processes the message first, and codes other than 0 and 1 are then
            // ignored here.
            super.handleMessage(msg)

            // A null presenter makes the message a no-op.
            presenter?.let {
                // 0: measurement error, 1: temperature received
                when (msg.what) {
                    0 -> {
                        // msg.obj must hold the matching device bean, because any other type makes
                        // the cast throw.
                        val error = msg.obj as com.brivitec.health.android.device.zhenhai.htd8808e.beans.Error
                        it.onMeasureError(error)
                    }

                    1 -> {
                        val result = msg.obj as com.brivitec.health.android.device.zhenhai.htd8808e.beans.BodyTemp
                        it.onMeasureResult(result)
                    }
                }
            }
        }
    }

    private fun showMeasureError(error: com.brivitec.health.android.device.zhenhai.htd8808e.beans.Error) {
        showToast("测量错误")

        // The error is only written when the result panel is not already shown, so a reading
        // already on screen stays visible.
        if (gaugePanelSwitcher.displayedChild != 1) {
            gaugePanelSwitcher.displayedChild = 1

            resultDataTV.text = "测量错误"
            resultDataTV.setTextColor(getYellowColor())
            resultDataTV.setUnderLineColor(getYellowColor())

            resultTv.visibility = View.GONE
        }
    }

    private fun showMeasureResult(temp: BodyTemp) {
        gaugePanelSwitcher.displayedChild = 1
        // gradle sets level, which the label and colours below read; a null level leaves the label
        // empty and the colours unchanged.
        temp.gradle()

        resultDataTV.text = temp.bodyTemp.toString() + "℃"

        resultTv.visibility = View.VISIBLE
        resultTv.text = temp.level?.label

        if (temp.level != null) {
            resultDataTV.setTextColor(temp.level.color)
            resultDataTV.setUnderLineColor(temp.level.color)
            resultTv.setTextColor(temp.level.color)
            resultGaugePanelView.setProgressColor(temp.level.color)
        }

        // Clearing first keeps an earlier reading's animation from running alongside the new one.
        resultGaugePanelView.clearAnimation()
        resultGaugePanelView.animateProgress(temp.bodyTemp)

        measureBtn.isEnabled = true
    }
}
