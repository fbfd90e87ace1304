package cn.com.braletor.health.doctor.wymachine.event

/**
 * One ECG packet read from the ECG serial port, posted on the RxBus.
 */
class EcgDataEvent(val packageData: ByteArray)
