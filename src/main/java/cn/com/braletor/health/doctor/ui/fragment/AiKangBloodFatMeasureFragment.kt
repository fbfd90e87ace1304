/*
 * Shows a blood lipid reading from a Bluetooth blood fat meter and hands it back to the calling
 * screen. The fragment owns the views, and its nested Presenter owns the device, the pending
 * BloodFat result and a saved flag. Device messages reach the presenter through MyHandler; the
 * presenter builds the record, then calls showBloodFatResult to fill the list and enable the
 * button. The button runs finishMeasure, which saves or leaves. On back, hasUnsavedResult decides
 * whether to warn or to return the result.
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.bean.BloodFat
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.view.customize.NestedListView
import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.aikang.bloodfat.AiKangBloodFatDevice
import com.brivitec.health.android.device.aikang.bloodfat.BloodFatData
import java.util.Date

class AiKangBloodFatMeasureFragment : BaseMeasureFragment<AiKangBloodFatMeasureFragment.Presenter>() {
    private val presenter: Presenter = Presenter(this)


    override fun getPresenter(): Presenter {
        return presenter
    }

    /**
     * With an unsaved result, the dialog's callback calls super.onBackPressed without setting an
     * activity result. Otherwise the current measureResult, possibly null, goes back under the
     * "measureResult" key with RESULT_OK.
     */
    override fun onBackPressed() {
        if (getPresenter().hasUnsavedResult()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            activity?.let {
                val data = Intent()
                data.putExtra("measureResult", getPresenter().measureResult)
                it.setResult(
                    Activity.RESULT_OK,
                    data
                )
            }
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.add("视频教程")
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            .setOnMenuItemClickListener {
                // The tutorial module opens only when judgeOfflineMode returns true; the click is
                // reported handled either way.
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(getContext(), 19)
                }
                true
            }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.measureBtn).text = "检测完成"

        requireView().findViewById<Button>(R.id.measureBtn).setOnClickListener {
            getPresenter().finishMeasure()
        }
        // The button stays disabled until showBloodFatResult enables it, so finishMeasure cannot
        // run before the first reading is shown.
        requireView().findViewById<Button>(R.id.measureBtn).isEnabled = false
    }

    override fun getContentLayoutId() = R.layout.content_measure_bloodfat

    override fun onBottomLayoutCreated(parent: LinearLayout) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //adapter
    private var resultAdapter: MeasureIgatAdapter? = null
    /**
     * Takes the raw entry, so the list shows the device's own values and units, while the stored
     * BloodFat holds the mg/dL conversions. A null entry leaves the screen unchanged.
     */
    private fun showBloodFatResult(bloodFat: BloodFatData.Data?, testTime: Date?) {
        bloodFat?.let {
            // The first row holds the name, value and unit column headings, followed by five lipid
            // rows.
            val indexes = ArrayList<HMRBase.SubHealthIndex>()
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.device_measure_result_name),
                    getString(R.string.device_measure_result_value),
                    getString(R.string.device_measure_result_unit)
                )
            )
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.chinese_bloodfat_chol),
                    it.cholesterol?.value, it.cholesterol?.unit
                )
            )
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.chinese_bloodfat_hdl),
                    it.hdl?.value, it.hdl?.unit
                )
            )
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.chinese_bloodfat_trig),
                    it.triglycerides?.value, it.triglycerides?.unit
                )
            )
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.chinese_bloodfat_chol_hdl),
                    it.cholHdl?.value, it.cholHdl?.unit
                )
            )
            indexes.add(
                HMRBase.SubHealthIndex(
                    getString(R.string.chinese_bloodfat_ldl),
                    it.ldl?.value, it.ldl?.unit
                )
            )
            // Later readings replace the items of the existing adapter. Only when no adapter
            // exists yet is one created, with range display turned off, and attached to the list.
            resultAdapter?.setItems(indexes) ?: let {
                resultAdapter =
                    MeasureIgatAdapter(context, indexes).apply { showRange = false }
                requireView().findViewById<NestedListView>(R.id.measureResultListView)
                    .adapter = resultAdapter
            }

            requireView().findViewById<TextView>(R.id.measureTimeTv).text =
                CalendarUtil.formatDateTime(testTime)
            requireView().findViewById<Button>(R.id.measureBtn).isEnabled = true
            requireView().findViewById<TextView>(R.id.emptyResultTv).visibility = View.GONE
        }
    }

    class MyHandler(presenter: Presenter) :
        BaseMeasureHandler<Presenter, AiKangBloodFatMeasureFragment>(presenter) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val p = presenter
            // Only messages with what equal to 90 carry a reading. Others are left to the base
            // handler, and all are dropped if the presenter is gone.
            if (p != null && msg.what == 90) {
                p.handleMeasureData(msg.obj as BloodFatData?)
            }
        }
    }

    class Presenter(view: AiKangBloodFatMeasureFragment) :
        BaseMeasurePresenter<AiKangBloodFatDevice, AiKangBloodFatMeasureFragment>(view) {
        private val deviceTypes =
            arrayOf(DeviceType.AIKANG_BLOOD_FAT)
        /**
         * Created once per presenter, so createHandler returns the same instance on every call.
         */
        private val handler = MyHandler(this)
        // To avoid repeatedly confirmation in the case that result was saved
        private var resultSaved = false
        var measureResult: BloodFat? = null

        /**
         * Marks the result as saved before leaving, so onBackPressed returns it instead of showing
         * the unsaved-result dialog.
         */
        override fun goBack() {
            resultSaved = true
            super.goBack()
        }

        override fun createHandler(): MyHandler {
            return handler
        }

        /**
         * Connects as soon as the device reports ready, with no user step in between.
         */
        override fun onDeviceReady() {
            connectDevice()
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> {
            return deviceTypes
        }

        override fun setResident(
            resident: HealthMeasureResident?,
            archiveId: String?
        ) {
            super.setResident(resident, archiveId)
            // Copies the resident's health record id into a reading taken before the resident was
            // set, so the pending record is not left without one.
            resident?.apply { measureResult?.healthRecordId = healthRecordId }
        }

        override fun createDevice(
            context: Context,
            device: cn.com.braletor.health.doctor.storage.bean.Device
        ): AiKangBloodFatDevice? {
            // If the stored device cannot be turned into a Bluetooth device, null is returned and
            // no AiKangBloodFatDevice is built.
            val bluetoothDevice = device.toBluetoothDevice()
            return bluetoothDevice?.let { AiKangBloodFatDevice(context, it) }
        }

        /**
         * True only while a reading exists and neither finishMeasure nor goBack has marked it
         * saved.
         */
        fun hasUnsavedResult() = measureResult != null && resultSaved.not()

        /**
         * With nothing unsaved it just leaves. Without a resident it shows the disconnected state
         * and keeps the result. With upload enabled it starts saveMeasureData and returns without
         * setting the flag; otherwise it marks the result saved and leaves.
         */
        fun finishMeasure() {
            if (!hasUnsavedResult()) {
                view.back()
            } else if (resident == null) view.showDisconnected()
            else {
                if (toUpload) {
                    measureResult?.let {
                        saveMeasureData(it)
                        return
                    }
                }
                resultSaved = true
                view.back()
            }
        }

        /**
         * Handle measurement data
         */
        fun handleMeasureData(data: BloodFatData?) {
            // A null message or an empty data list is ignored, so any earlier result stays in
            // place.
            data?.let {
                if (it.dataList.isNullOrEmpty()) {
                    return
                }
                val bloodFat = BloodFat().apply {
                    testDevId =
                        (device as AiKangBloodFatDevice?)?.bluetoothDevice?.address
                    // The time is taken on the phone when the message is handled, not read from
                    // the meter, and the same Date is shown on screen.
                    testTime = Date()
                    healthRecordId = resident?.healthRecordId
                }

                // Only the first entry is used; any further entries in one message are dropped.
                val data = it.dataList!![0]
                bloodFat.chol = data.cholesterol?.toMgDl()
                bloodFat.cholhdl = data.cholHdl?.toMgDl()
                bloodFat.hdl = data.hdl?.toMgDl()
                bloodFat.ldl = data.ldl?.toMgDl()
                bloodFat.trig = data.triglycerides?.toMgDl()

                measureResult = bloodFat
                // Each new reading clears the saved flag, so a second measurement after saving
                // prompts again before leaving.
                resultSaved = false
                view.showBloodFatResult(data, bloodFat.testTime)
            }
        }
    }
}
