/*
 * Finds the attached USB device with one fixed vendor and product id pair and returns its device
 * id as a string.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.presenter

import android.content.Context
import android.hardware.usb.UsbManager
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter

class UsbBscanPresenter : JobBasePresenter<UsbBscanView>() {

    fun findDeviceId(): String {
        val usbManager = view.getContext().getSystemService(Context.USB_SERVICE)
        if (usbManager is UsbManager) {
            val deviceList = usbManager.deviceList
            if (deviceList != null && deviceList.isNotEmpty()) {
                for ((_, usbDevice) in deviceList) {
                    if (usbDevice.vendorId == 1204 && usbDevice.productId == 34323) {
                        return usbDevice.deviceId.toString()
                    }
                }
            }
        }
        // "0" covers a missing USB service, no attached devices and no match alike.
        return "0"
    }
}
