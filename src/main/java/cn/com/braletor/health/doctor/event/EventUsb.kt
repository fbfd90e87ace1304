package cn.com.braletor.health.doctor.event

import android.hardware.usb.UsbDevice

/**
 * usb权限按钮被允许后通知的类
 */
data class EventUsb(val type: Int, val device: UsbDevice?, val hasPermission: Boolean)
