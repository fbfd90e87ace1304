package cn.com.braletor.health.doctor.usb

/**
 * Turns the bytes a USB serial device sends into results: a subclass collects the bytes it gets
 * in onBytesReceived and hands each complete result to onParsed, which passes it to the listener.
 */
abstract class UsbParsData<T> {

    var listener: ((T) -> Unit)? = null

    abstract fun onBytesReceived(bytes: ByteArray)

    protected fun onParsed(data: T) {
        listener?.invoke(data)
    }
}
