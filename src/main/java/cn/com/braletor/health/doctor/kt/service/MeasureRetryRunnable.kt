/*
 * Runnable that retries the fragment's Wi-Fi permission check with the bundle it was created with.
 */
package cn.com.braletor.health.doctor.kt.service

import android.os.Bundle

internal class MeasureRetryRunnable(private val fragment: ServiceFragmentV2, private val bundle: Bundle) : Runnable {
    override fun run() {
        fragment.checkWifiPermissions(bundle)
    }
}
