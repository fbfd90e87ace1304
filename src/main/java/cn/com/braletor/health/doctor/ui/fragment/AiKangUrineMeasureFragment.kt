/*
 * Drives a urine-analyzer measurement screen, from the Bluetooth reading to the result table and
 * the handoff to the report or the caller. The presenter builds the device from the stored
 * Bluetooth entry and connects once the base class reports it is ready. Readings arrive through
 * the handler and become a Urine record, which the fragment shows as a table. The presenter's
 * latestUrine and measureStopped decide whether leaving the screen asks for confirmation or
 * returns the record as the activity result.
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

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HMRBase.SubHealthIndex
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.ui.adapter.MeasureIgatAdapter
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil

import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.aikang.urine.AiKangUrineDevice
import com.brivitec.health.android.device.aikang.urine.UrineData

import kotlinx.android.synthetic.main.content_aikang_urine_measure.*

import java.util.Date

class AiKangUrineMeasureFragment :
        BaseMeasureFragment<AiKangUrineMeasureFragment.Presenter>() {

    /**
     * Only messages with what 0 are forwarded, and their obj must be a UrineData or the cast
     * throws; nothing is forwarded when the base's presenter reference is null.
     */
    class MyHandler(p: Presenter) :
            BaseMeasureHandler<Presenter, AiKangUrineMeasureFragment>(p) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            presenter?.let {
                if (msg.what == 0) {
                    it.onDataReceived(msg.obj as UrineData)
                }
            }
        }
    }

    class Presenter(v: AiKangUrineMeasureFragment) :
            BaseMeasurePresenter<AiKangUrineDevice, AiKangUrineMeasureFragment>(v) {

        /**
         * Null until the first reading; each new reading replaces it, so an earlier unsaved
         * reading is dropped.
         */
        private var latestUrine: Urine? = null
        /**
         * Set on both exit paths and cleared by every new reading; together with latestUrine it
         * decides hasUnsavedUrine.
         */
        private var measureStopped = false
        private val deviceTypes = arrayOf(DeviceType.AIKANG_URINE)
        /**
         * Built once per presenter, so every createHandler call returns the same handler.
         */
        private val handler = MyHandler(this)

        override fun createHandler(): MyHandler = handler

        /**
         * Marking the measurement stopped first makes hasUnsavedUrine false, so the fragment's
         * onBackPressed posts the result instead of showing the unsaved dialog.
         */
        override fun goBack() {
            measureStopped = true
            super.goBack()
        }

        fun getLatestUrine(): Urine? {
            return latestUrine
        }

        fun setLatestUrine(latestUrine: Urine?) {
            this.latestUrine = latestUrine
        }

        /**
         * For example, after a reading this is true, after goBack it is false, and the next
         * reading makes it true again.
         */
        fun hasUnsavedUrine(): Boolean {
            return latestUrine != null && !measureStopped
        }

        override fun onDeviceReady() {
            connectDevice()
        }

        /**
         * Returns null, and no device is created, when the stored entry yields no Bluetooth
         * device.
         */
        override fun createDevice(context: Context, device: Device): AiKangUrineDevice? {
            return device.toBluetoothDevice()?.let { AiKangUrineDevice(context, it) }
        }

        /**
         * Steps run in order: with nothing unsaved it just goes back; without a resident it asks
         * for one and keeps the reading; when uploading it saves and returns without marking the
         * measurement stopped; otherwise it marks it stopped and exits.
         */
        fun saveOrExit() {
            if (!hasUnsavedUrine()) {
                view.back()
                return
            }
            if (resident == null) {
                view.showPickResidentDialog()
                return
            }
            if (toUpload) {
                latestUrine?.let {
                    saveMeasureData(it)
                    return
                }
            }
            // Setting this before onBackPressed makes the fragment's override skip the
            // unsaved-result dialog.
            measureStopped = true
            view.onBackPressed()
        }

        /**
         * A resident picked after the reading is copied onto the pending record; passing a null
         * resident leaves the record's id unchanged.
         */
        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            if (latestUrine != null && resident != null) {
                latestUrine!!.healthRecordId = resident.healthRecordId
            }
        }

        override fun getSupportedDeviceTypes(): Array<DeviceType> = deviceTypes

        /**
         * Every item the device sent gets a name made of its localized label, a "*" when
         * outOfRange is true, and its code, for example label + "*LEU". Its value comes from
         * formatValue. Items that are absent leave their fields unset.
         */
        fun onDataReceived(urineData: UrineData) {
            val urine = Urine()
            // Null when no device is connected.
            urine.testDevId = device?.bluetoothDevice?.address
            urine.testTime = Date()
            // Null until a resident is chosen; setResident fills it in later.
            urine.healthRecordId = resident?.healthRecordId
            // A "*" in the item name marks a result flagged by the device
            urineData.leukocytes?.let { leu ->
                urine.leuName = view.getString(R.string.chinese_urine_leu) + (if (leu.outOfRange) "*" else "") + "LEU"
                urine.leu = leu.formatValue()
            }
            urineData.urobilinogen?.let { uro ->
                urine.uroName = view.getString(R.string.chinese_urine_uro) + (if (uro.outOfRange) "*" else "") + "URO"
                urine.uro = uro.formatValue()
            }
            urineData.albumin?.let { alb ->
                urine.albName = view.getString(R.string.chinese_urine_alb) + (if (alb.outOfRange) "*" else "") + "ALB"
                urine.alb = alb.formatValue()
            }
            urineData.protein?.let { pro ->
                urine.proName = view.getString(R.string.chinese_urine_pro) + (if (pro.outOfRange) "*" else "") + "PRO"
                urine.pro = pro.formatValue()
            }
            urineData.bilirubin?.let { bil ->
                urine.bilName = view.getString(R.string.chinese_urine_bil) + (if (bil.outOfRange) "*" else "") + "BIL"
                urine.bil = bil.formatValue()
            }
            urineData.glucose?.let { glu ->
                urine.gluName = view.getString(R.string.chinese_urine_glu) + (if (glu.outOfRange) "*" else "") + "GLU"
                urine.glu = glu.formatValue()
            }
            urineData.ascorbicAcid?.let { vc ->
                urine.vcName = view.getString(R.string.chinese_urine_vc) + (if (vc.outOfRange) "*" else "") + "VC"
                // The ascorbic-acid value goes to asc while its name goes to vcName.
                urine.asc = vc.formatValue()
            }
            urineData.specificGravity?.let { sg ->
                urine.sgName = view.getString(R.string.chinese_urine_sg) + (if (sg.outOfRange) "*" else "") + "SG"
                urine.sg = sg.formatValue()
            }
            urineData.ketone?.let { ket ->
                urine.ketName = view.getString(R.string.chinese_urine_ket) + (if (ket.outOfRange) "*" else "") + "KET"
                urine.ket = ket.formatValue()
            }
            urineData.nitrite?.let { nit ->
                urine.nitName = view.getString(R.string.chinese_urine_nit) + (if (nit.outOfRange) "*" else "") + "NIT"
                urine.nit = nit.formatValue()
            }
            urineData.creatinine?.let { cre ->
                urine.creName = view.getString(R.string.chinese_urine_cre) + (if (cre.outOfRange) "*" else "") + "CRE"
                urine.cre = cre.formatValue()
            }
            urineData.ph?.let { ph ->
                urine.phName = view.getString(R.string.chinese_urine_ph) + (if (ph.outOfRange) "*" else "") + "PH"
                urine.ph = ph.formatValue()
            }
            urineData.blood?.let { blo ->
                urine.bloName = view.getString(R.string.chinese_urine_blo) + (if (blo.outOfRange) "*" else "") + "BLO"
                urine.blo = blo.formatValue()
            }
            urineData.calcium?.let { ca ->
                urine.caName = view.getString(R.string.chinese_urine_ca) + (if (ca.outOfRange) "*" else "") + "CA"
                urine.ca = ca.formatValue()
            }

            urine.gradle()

            latestUrine = urine
            // Clearing the flag makes the new reading count as unsaved again, even after an
            // earlier exit.
            measureStopped = false

            view.displayResult(urine)
        }
    }

    private val presenter = Presenter(this)
    /**
     * The same list instance is handed to the adapter, then cleared and rebuilt on every result.
     */
    private val subHealthRecords = mutableListOf<SubHealthIndex>()
    private var adapter: MeasureIgatAdapter? = null

    override fun getContentLayoutId(): Int = R.layout.content_aikang_urine_measure

    override fun getPresenter(): Presenter = presenter

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item never shows as an action; a click opens the linked module only when
        // judgeOfflineMode returns true, and is consumed either way.
        menu.add("视频教程")
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                .setOnMenuItemClickListener {
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment.start(context, 22)
                    }
                    true
                }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        measureBtn.text = "生成报告单"
        // After the view is recreated, the button stays enabled if the presenter still holds a
        // reading.
        measureBtn.isEnabled = getPresenter().getLatestUrine() != null
        measureBtn.setOnClickListener {
            // With a resident, this opens the report and leaves through the base back handling,
            // skipping this fragment's unsaved check; the !! expects a reading, which the button's
            // enabled state reflects. Without a resident, it asks for one.
            getPresenter().resident?.let {
                AiKangUrineReportFragment.launchUrineReport(this, it, getPresenter().getLatestUrine()!!)
                super.onBackPressed()
            } ?: showPickResidentDialog()
        }
    }

    override fun onBackPressed() {
        // With an unsaved reading, confirming the dialog leaves without setting a result.
        // Otherwise RESULT_OK carries the latest record under "measureResult", which may be null.
        if (getPresenter().hasUnsavedUrine()) {
            showAlertResultNotSavedDialog { super.onBackPressed() }
        } else {
            mActivity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("measureResult", getPresenter().getLatestUrine())
            })
            super.onBackPressed()
        }
    }

    /**
     * Called by the presenter after each reading; it shows the time, rebuilds the table and
     * enables the report button.
     */
    private fun displayResult(urine: Urine) {
        measureTimeTv.text = CalendarUtil.formatDateTime(urine.testTime)
        subHealthRecords.clear()
        // Header row of the result table
        subHealthRecords.add(0, SubHealthIndex(
                getString(R.string.device_measure_result_name),
                getString(R.string.device_measure_result_value),
                getString(R.string.device_measure_result_unit),
                getString(R.string.device_measure_result_range)
        ))
        // The record supplies the data rows below the header.
        subHealthRecords.addAll(urine.getSubHealthIndexData(context))
        refreshResultList()
        measureBtn.isEnabled = true
        emptyResultTv.visibility = View.GONE
        measureResultListView.visibility = View.VISIBLE
    }

    /**
     * The first call creates the adapter over the shared list and attaches it if the list view
     * exists; later calls only pass the same list to setItems.
     */
    private fun refreshResultList() {
        if (adapter == null) {
            adapter = MeasureIgatAdapter(mActivity, subHealthRecords)
            measureResultListView?.run { adapter = this@AiKangUrineMeasureFragment.adapter }
        } else {
            adapter?.setItems(subHealthRecords)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter makes the next view build a fresh one for its new list view.
        adapter = null
    }
}
