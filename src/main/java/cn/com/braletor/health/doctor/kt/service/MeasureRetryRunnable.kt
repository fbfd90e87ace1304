package cn.com.braletor.health.doctor.kt.service

internal class MeasureRetryRunnable(private val outer: MeasureDeviceCallback) : Runnable {
    override fun run() {
        // Retries by running the whole permission check again with the outer callback's bundle.
        ServiceFragmentV2.runCheckWifiPermissions(outer.parent.jsObject.fragment, outer.bundle)
    }
}
