package cn.com.braletor.health.doctor.kt.test

/**
 * Thrown when offline mode asks for data that was never downloaded to this device.
 */
class OfflineDataException(message: String?) : Exception(message)
