package cn.com.braletor.health.doctor.usb

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.usb.lib.usbserial.UsbSerialDevice

import com.brivitec.health.android.device.AbstractDevice
import com.brivitec.health.android.device.DeviceType

/**
 * A measuring screen whose device sends its readings over a USB serial port. The port of the
 * attached USB device is opened and set up by the subclass, the bytes read go to the subclass's
 * parser, and each parsed result is shown on the main thread.
 */
abstract class USBBaseFragment<T : HMRBase> : BaseMeasureFragment<USBBaseFragment.Presenter>() {

    private val presenterInstance = Presenter(this)

    private var port: UsbSerialDevice? = null

    abstract val layoutId: Int

    abstract fun getParsData(): UsbParsData<T>

    /** Opens the port and sets its line (baud rate, data bits, ...). */
    abstract fun UsbSerialDevice.usbSerialDevicePropertySetting()

    abstract fun getMeasureData(): T?

    abstract fun showResult(data: T)

    open fun onResidentSet(resident: HealthMeasureResident?) {
    }

    override fun getPresenter() = presenterInstance

    fun getMeasurePresenter(): Presenter? = presenterInstance

    override fun getContentLayoutId() = layoutId

    override fun setResident(resident: HealthMeasureResident?) {
        super.setResident(resident)
        onResidentSet(resident)
    }

    /** A result can be reported once there is one and a resident is picked. */
    fun isReadyToReport(): Boolean = getMeasureData() != null && presenterInstance.isResidentPicked()

    fun promptNotReady() {
        if (getMeasureData() == null) showToast(R.string.measure_usb_no_result) else showPickResidentDialog()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getParsData().listener = { data -> mActivity?.runOnUiThread { if (!isClosed) showResult(data) } }
        openPort()
    }

    private fun openPort() {
        val manager = context?.getSystemService(Context.USB_SERVICE) as? UsbManager
        val device = manager?.deviceList?.values?.firstOrNull()
        val connection = if (manager != null && device != null && manager.hasPermission(device)) manager.openDevice(device) else null
        port = UsbSerialDevice.createUsbSerialDevice(device, connection)
        val opened = port ?: run { connection?.close(); return showDeviceNotFound() }
        opened.usbSerialDevicePropertySetting()
        opened.read { bytes -> getParsData().onBytesReceived(bytes) }
        onConnected()
    }

    override fun onDestroyView() {
        port?.close()
        port = null
        super.onDestroyView()
    }

    /** Keeps the resident and saves the result; the USB port needs no stored Bluetooth device. */
    class Presenter(view: USBBaseFragment<*>) : BaseMeasurePresenter<AbstractDevice, USBBaseFragment<*>>(view) {

        override fun getSupportedDeviceTypes() = arrayOf<DeviceType>()

        override fun createHandler(): BaseMeasureHandler<*, USBBaseFragment<*>> =
                object : BaseMeasureHandler<Presenter, USBBaseFragment<*>>(this) {}

        override fun createDevice(context: Context, storageDevice: Device): AbstractDevice? = null

        override fun loadStoredDevice() {
        }
    }
}
