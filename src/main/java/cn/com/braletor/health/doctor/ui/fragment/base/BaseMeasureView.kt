/*
 * Declares what a measurement screen must show for its presenter: the chosen resident, device
 * connection state, errors, saved results, and prompts for picking a resident or confirming an
 * exit.
 */
package cn.com.braletor.health.doctor.ui.fragment.base

import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.view.base.BaseView

interface BaseMeasureView : BaseView {

    /**
     * 测量页面配置健康档案
     */
    fun setResident(resident: HealthMeasureResident?)

    /**
     * Each callback defaults to null, so callers may show a dialog without reacting to it.
     */
    fun showAlertResultNotSavedDialog(callback: (() -> Unit)? = null)

    /**
     * 测量页面显示选择监测人员的对话框
     */
    fun showPickResidentDialog(callback: (() -> Unit)? = null)

    override fun hideLoading()

    fun showResultSaved()

    /**
     * 测量页面显示连接
     */
    fun onConnected()

    /**
     * 测量页面显示连接断开
     */
    fun showDisconnected()

    /**
     * 测量页面显示错误消息
     */
    fun showError(e: Throwable?)

    /**
     * 测量页面显示正在检测中提示
     */
    fun showAlertMeasuringDialog(callback: (() -> Unit)? = null)

    /**
     * 测量页面显示连接的设备信息
     */
    fun showConnectedDevice(device: Device?)

    /**
     * 测量页面显示未找到设备
     */
    fun showDeviceNotFound()
}
