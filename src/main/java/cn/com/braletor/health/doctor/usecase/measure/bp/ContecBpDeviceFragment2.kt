/*
 * Runs one blood-pressure reading from a Bluetooth cuff and shows it on screen. The nested
 * Presenter owns the device and the latest BloodPressure, and MyHandler turns device messages into
 * Presenter calls. A storage-size message leads to readStoredData, and a result message fills or
 * updates the reading, acknowledges it and redraws the fragment. An invalid result asks the device
 * to read again instead. The Presenter's leaving flag tells the fragment's back handling whether a
 * not-saved warning is still needed, and the finish button exists only after
 * onBottomLayoutCreated.
 */
package cn.com.braletor.health.doctor.usecase.measure.bp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.CalendarUtil
import cn.com.braletor.health.doctor.util.Timber

import com.brivitec.health.android.device.DeviceType
import com.brivitec.health.android.device.contec.bp.ContecBpDevice
import com.brivitec.health.android.device.contec.bp.beans.BloodPressureResult
import com.brivitec.health.android.device.contec.bp.beans.StorageSize

import java.util.Date

import kotlin.jvm.Volatile

import kotlinx.android.synthetic.main.content_maibobo_bp_measure.*

val TAG = " ContecBpDevice"

class ContecBpDeviceFragment2 : BaseMeasureFragment<ContecBpDeviceFragment2.Presenter>() {
    /**
     * Created eagerly with this fragment as its view, so getPresenter and the button listeners all
     * share one presenter and one reading.
     */
    private val presenterInstance = Presenter(this)
    /**
     * Stays null until onBottomLayoutCreated inflates it; refreshButtons uses safe calls so it can
     * run before then.
     */
    private var measureFinishButton : Button? = null

    /**
     * Posts the current reading, which may be null, on RxBus and closes the host activity; goBack
     * sets leaving before calling this.
     */
    private fun postResultAndFinish(){
        RxBus.post(MeasureResultEvent(presenterInstance.bloodPressure,null))
        activity.finish()
    }
    class Presenter(view: ContecBpDeviceFragment2) :
        BaseMeasurePresenter<ContecBpDevice, ContecBpDeviceFragment2>(view){


        /**
         * Kept as a single instance so that every call to createHandler hands back the same
         * handler bound to this presenter.
         */
        private val handler = MyHandler(this)

        /**
         * 血压数据
         */
        var bloodPressure : BloodPressure? = null

        /**
         * Once true, hasUnsavedResult reports false, so the fragment's back handling skips the
         * unsaved-result dialog.
         */
        private var leaving: Boolean = false

        override fun goBack() {
            leaving = true
            view.postResultAndFinish()
        }

        /**
         * 若设备未连接，则尝试连接
         */
        fun checkAndConnect(){
            // Nothing happens when no device exists or when it is neither disconnected, failed nor
            // connected, for example while a connection is still in progress.
            device?.also {
                if(it.isDisconnected() || it.isConnectFailed()){
                    device?.connect()
                }else if(it.isConnected){
                    device?.requestData()
                }
            }
        }

        override fun createHandler(): MyHandler {
            return handler
        }

        override fun getSupportedDeviceTypes() = arrayOf(
            DeviceType.CONTEC_BP
        )

        /**
         * Covers a resident picked after measuring: the existing reading takes over that
         * resident's health record id.
         */
        override fun setResident(resident: HealthMeasureResident?, archiveId: String?) {
            super.setResident(resident, archiveId)
            if(bloodPressure!= null && resident != null){
                bloodPressure!!.healthRecordId = resident.healthRecordId
            }
        }

        /**
         * Yields no device when the stored Device cannot produce a BluetoothDevice.
         */
        override fun createDevice(context: Context, device: Device): ContecBpDevice? {
            val bluetoothDevice = device.toBluetoothDevice()
            return if (bluetoothDevice == null) null else ContecBpDevice(context, bluetoothDevice)
        }

        override fun onDeviceReady() {
            connectDevice()
        }

        /**
         * The size itself is not read here; MyHandler only calls this when both the record count
         * and the data size are positive.
         */
        fun handleStorageSize(size: StorageSize){
            device?.readStoredData()
        }

        fun startMeasure(){
            device?.startMeasure()
        }

        @Volatile
        private var pendingCount: Int = 0

        /**
         * Checks run in order: with nothing unsaved it just goes back, and without a resident it
         * asks for one first. With uploading on and a reading present it saves. Otherwise it marks
         * leaving so the later back press raises no dialog.
         */
        fun onFinishClicked(){
            if(hasUnsavedResult().not()){
                view.back()
                return
            }
            if(resident == null){
                view.showPickResidentDialog()
                return
            }
            if(toUpload && bloodPressure != null){
                saveMeasureData(bloodPressure!!)
            }else{
                leaving = true
                view.onBackPressed()
            }
        }

        /**
         * 是否有未保存的测量数据
         */
        fun hasUnsavedResult(): Boolean {
            return bloodPressure != null && !leaving
        }

        fun onDeleteAllResult(ok: Boolean) {
            Timber.d("delete all bp ok?: $ok")
        }

        /**
         * Reuses one BloodPressure object, so a repeat measurement overwrites the earlier values
         * instead of adding a record. Each value is narrowed with toShort; a systolic of 120 stays
         * 120.
         */
        fun onBloodPressureResult(result: BloodPressureResult?){
            if(result != null && result.isValid()){

                if(bloodPressure  == null){
                    bloodPressure = BloodPressure()
                }
                bloodPressure?.let {
                    it.systolicPressure = result.systolic().toShort()
                    it.diastolicPressure = result.diastolic().toShort()
                    it.testDevId = device?.bluetoothDevice?.address
                    it.pulse = result.pulse().toShort()
                    it.testTime = Date(result.time())
                }
                resident?.apply {
                    bloodPressure?.healthRecordId = this.healthRecordId
                }
                // Runs after the pressures, pulse, time and record id are set, so it works on the
                // new values.
                bloodPressure!!.gradle()

                // Only a valid result is acknowledged; a null or invalid one goes to retryRead
                // below.
                device?.acknowledgeResult()

                view.updatePressureView(bloodPressure!!)

            }else{
                device?.retryRead()
            }
        }

        fun onConnectionChanged(connected: Boolean) {

            // A lost connection resets the device rather than telling the view.
            if(connected){
                view.onConnected()
            }else{
                device?.reset()
            }
        }
        /**
         * The device is reset after the base class has done its own connected handling.
         */
        override fun notifyConnected(){
            super.notifyConnected()
            device?.reset()
        }
    }

    class MyHandler(presenter: Presenter):BaseMeasureHandler<Presenter, ContecBpDeviceFragment2>(presenter){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            presenter?.let {
                // what is cut to its low byte before matching, so 257 acts like 1; codes outside 1
                // to 5 are ignored.
                when(msg.what.toByte().toInt()){
                    1 -> it.onConnectionChanged((msg.obj as Boolean))
                    2 ->{
                        val storageSize = msg.obj as StorageSize
                        // Stored data is read only when both the record count and the data size
                        // are above zero; otherwise the handler only logs.
                        if(storageSize.recordCount() > 0 && storageSize.dataSize() > 0){
                            it.handleStorageSize(storageSize)
                        }else{
                            Log.i(TAG, "handleMessage并没有数据")
                        }
                    }
                    3 ->{
                        it.onBloodPressureResult(msg.obj as BloodPressureResult)
                    }
                    4 -> it.checkAndConnect()
                    5 -> Log.i(TAG, "通信成功复位")
                    else -> Unit
                }
            }
        }

        override fun onPeriodic(presenter: Presenter?) {
            super.onPeriodic(presenter)
        }
    }

    /**
     * Switches the gauge panel to child 1 and colors the result text, underline and gauge by the
     * reading's level before filling the values.
     */
    private fun showResult(pressure: BloodPressure) {

        gaugePanelSwitcher.displayedChild = 1

        resultDataTV.text = pressure.resultName
        resultDataTV.setTextColor(pressure.color)
        resultDataTV.setUnderLineColor(pressure.color)
        resultTv.visibility = View.VISIBLE

        pressure.level?.let {
            resultGaugePanelView.progressColor = it.color
        }

        with(resultGaugePanelView){
            max = 100F
        }

        with(resultGaugePanelView){
            clearAnimation()
            animateProgress(pressure.progress)
        }
        with(measureTimeTv){
            text = CalendarUtil.formatDateTime(pressure.testTime)
        }
        with(systolicPressureTv){
            text = pressure.systolicPressure.toString()
        }
        with(diastolicPressureTv){
            text = pressure.diastolicPressure.toString()
        }
        with(bloodPressureDiffTv){
            text = pressure.bloodPressureDiff.toString()
        }
        with(pulseTv){
            text = pressure.pulse.toString()
        }

        refreshButtons()
    }
    /**
     * A null reading shows the connection status, hides the gauge and disables finishing.
     * Otherwise the gauge animates at 6 ms per progress point: from 20 to 70 the difference is 50,
     * so 50 × 600 / 100 = 300 ms. A change under 1/6 of a point rounds down to 0 ms and the
     * progress is set directly.
     */
    private fun updatePressureView(pressure: BloodPressure?) {
        if(pressure == null){
            with(connectStatusTv){
                visibility = View.VISIBLE
            }
            with(resultGaugePanelView){
                visibility = View.GONE
            }
            measureFinishButton!!.isEnabled = false
        }else{
            with(measureTimeTv){
                text = CalendarUtil.formatDateTime(pressure.testTime)
            }
            val fromProgress = resultGaugePanelView.progress
            val toProgress = pressure.progress
            val diff = Math.abs(toProgress - fromProgress)
            val msAnim = (diff * 600 / 100).toInt()

            if(msAnim > 0){
                with(resultGaugePanelView){
                    animateProgress(fromProgress,toProgress, msAnim.toLong())
                }
            }else{
                with(resultGaugePanelView){
                    setProgress(toProgress)
                }
            }
            with(systolicPressureTv){
                text = pressure.systolicPressure.toString()
            }
            with(diastolicPressureTv){
                text = pressure.diastolicPressure.toString()
            }
            with(bloodPressureDiffTv){
                text = pressure.bloodPressureDiff.toString()
            }
            with(pulseTv){
                text = pressure.pulse.toString()
            }

            measureFinishButton!!.isEnabled = true
        }

        refreshButtons()
    }

    /**
     * The finish button shows only once a reading exists. The measure button turns gray while the
     * finish button is on screen, otherwise blue. Its label is "start collecting" before a reading
     * and "collect again" after one.
     */
    private fun refreshButtons() {
        measureFinishButton?.apply {
            visibility = if(presenterInstance.bloodPressure == null) View.GONE else View.VISIBLE
        }

        measureBtn.setBackgroundResource(
            if(measureFinishButton != null && measureFinishButton!!.isShown)
                R.drawable.bg_gray_with_clickable_effect
            else
                R.drawable.bg_blue_with_clickable_effect)
        measureBtn.text = if(presenterInstance.bloodPressure == null) "开始采集" else "重新采集"

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentLayoutId() = R.layout.content_maibobo_bp_measure

    override fun getPresenter() = presenterInstance

    /**
     * With an unsaved reading the user must confirm in a dialog before leaving. Otherwise the
     * activity result is RESULT_OK with the reading, possibly null, under "measureResult".
     */
    override fun onBackPressed() {
        if(presenterInstance.hasUnsavedResult()){
            showAlertResultNotSavedDialog {
                super.onBackPressed()
            }
        }else {
            activity?.apply {
                val data = Intent()
                data.putExtra("measureResult", presenterInstance.bloodPressure)
                setResult(Activity.RESULT_OK, data)
            }

            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The tutorial item opens AssociationModuleFragment with 19 only when judgeOfflineMode
        // returns true; the click counts as handled either way.
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            .setOnMenuItemClickListener {

                if(judgeOfflineMode()){
                    AssociationModuleFragment.start(context, 19)
                }
                true
            }
    }

    override fun onBottomLayoutCreated(parent: LinearLayout) {
        // The finish button starts hidden and wired to onFinishClicked; refreshButtons shows it
        // once a reading arrives.
        measureFinishButton = LayoutInflater.from(context).inflate(R.layout.fragment_measure_base_btm_btn, parent, false) as Button
        measureFinishButton?.setText(R.string.device_measure_finished)
        measureFinishButton?.setOnClickListener{ presenterInstance.onFinishClicked() }
        measureFinishButton?.visibility = View.GONE
        parent.addView(measureFinishButton)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only starts the device's measurement; results come back later through MyHandler. The
        // refresh that follows sets the buttons for the no-reading state.
        measureBtn.setOnClickListener { presenterInstance.startMeasure() }
        refreshButtons()

    }
}
