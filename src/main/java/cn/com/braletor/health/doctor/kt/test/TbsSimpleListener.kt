/*
 * Logs the TBS core's download-finish, download-progress and install-finish events under the QbSdk
 * tag, passing each reported code through unchanged.
 */
package cn.com.braletor.health.doctor.kt.test

import cn.com.braletor.health.doctor.util.Timber
import com.tencent.smtt.sdk.TbsListener

class TbsSimpleListener : TbsListener {
    override fun onDownloadFinish(code: Int) = Timber.tag("QbSdk").d("onDownloadFinish: $code")

    override fun onDownloadProgress(code: Int) = Timber.tag("QbSdk").d("onDownloadProgress: $code")

    override fun onInstallFinish(code: Int) = Timber.tag("QbSdk").d("onInstallFinish: $code")
}
