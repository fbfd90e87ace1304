package cn.com.braletor.health.doctor.ui.fragment.base

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.ui.activity.ChooseDeviceActivity
import cn.com.braletor.health.doctor.util.DialogUtil

/**
 * A measuring screen: the resident and the device on top, the subclass's content
 * (getContentLayoutId) in the middle, a bottom bar with the measure button. The presenter finds
 * the stored device of the supported types and connects to it when the view is created; with none
 * stored, the device picker is offered, and the device picked there is stored and connected.
 */
abstract class BaseMeasureFragment<P : BaseMeasurePresenter<*, *>> : BaseFragment(), BaseMeasureView {

    abstract fun getPresenter(): P

    abstract fun getContentLayoutId(): Int

    open fun onBottomLayoutCreated(parent: LinearLayout) {
    }

    override fun getLayoutResID(): Int = R.layout.fragment_base_measure

    override fun onCreateViewInit(view: View) {
        setHasOptionsMenu(true)
        val content = view.findViewById<FrameLayout>(R.id.measureContentLayout)
        LayoutInflater.from(view.context).inflate(getContentLayoutId(), content, true)
        onBottomLayoutCreated(view.findViewById(R.id.bottomLayout))
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPresenter().restoreFromBundle(arguments)
        getPresenter().restoreResident()
    }

    override fun onDestroyView() {
        getPresenter().onDestroyView()
        super.onDestroyView()
    }

    fun getYellowColor(): Int = resources.getColor(R.color.yellow_middle)

    override fun setResident(resident: HealthMeasureResident?) {
        view?.findViewById<TextView>(R.id.residentNameTv)?.text =
                resident?.name ?: getString(R.string.measure_no_resident)
    }

    private fun confirm(message: String, callback: (() -> Unit)?) {
        if (isClosed) return
        AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setNegativeButton(R.string.measure_cancel, null)
                .setPositiveButton(R.string.measure_confirm) { _, _ -> callback?.invoke() }
                .show()
    }

    override fun showAlertResultNotSavedDialog(callback: (() -> Unit)?) {
        confirm(getString(R.string.device_measure_result_back_tips), callback)
    }

    override fun showAlertMeasuringDialog(callback: (() -> Unit)?) {
        confirm(getString(R.string.device_measuring_back_tips), callback)
    }

    override fun showPickResidentDialog(callback: (() -> Unit)?) {
        confirm(getString(R.string.measure_pick_resident_tips), callback)
    }

    override fun hideLoading() {
        closeLoading()
    }

    override fun showResultSaved() {
        showToast(R.string.measure_result_saved)
    }

    private fun showDeviceStatus(status: Int) {
        view?.findViewById<TextView>(R.id.deviceStatusTv)?.setText(status)
    }

    override fun onConnected() {
        showDeviceStatus(R.string.measure_device_connected)
    }

    override fun showDisconnected() {
        showDeviceStatus(R.string.measure_device_disconnected)
    }

    override fun showError(e: Throwable?) {
        showToast(e?.message ?: getString(R.string.measure_device_error))
    }

    override fun showConnectedDevice(device: Device?) {
        view?.findViewById<TextView>(R.id.deviceNameTv)?.text = device?.name
        showDeviceStatus(R.string.measure_device_connecting)
    }

    override fun showDeviceNotFound() {
        showDeviceStatus(R.string.measure_device_not_found)
        // USB screens have no Bluetooth device type to pick.
        val type = getPresenter().getSupportedDeviceTypes().firstOrNull() ?: return
        val status = view?.findViewById<TextView>(R.id.deviceStatusTv) ?: return
        status.setOnClickListener { chooseDevice() }
        DialogUtil.showNoUsedDevicePopup(status, type, object : OnDialogClickListener {
            override fun onOKClickListener(popupWindow: PopupWindow) {
                popupWindow.dismiss()
                chooseDevice()
            }

            override fun onCancleListener() {
            }
        })
    }

    private fun chooseDevice() {
        // the measuring screen's intent names its index by code (healthIndexCode)
        val index = getPresenter().healthIndex ?: HealthIndex.fromFlag(arguments?.getLong("healthIndexCode"))
        ChooseDeviceActivity.start(null, this, true, index, *getPresenter().getSupportedDeviceTypes())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // device chooser
        if (requestCode == 24) {
            data?.getParcelableExtra<Device>("measureDevice")?.let { getPresenter().connectToDevice(it) }
        }
    }
}
