package cn.com.braletor.health.doctor.kt.test

import cn.com.braletor.health.doctor.util.Timber
import com.tencent.smtt.sdk.TbsListener

/**
 * Logs TBS download and install callbacks under "QbSdk", passing each code through unchanged.
 */
class TbsSimpleListener : TbsListener {
    override fun onDownloadFinish(code: Int) = Timber.j("QbSdk").g("onDownloadFinish: $code")

    override fun onDownloadProgress(code: Int) = Timber.j("QbSdk").g("onDownloadProgress: $code")

    override fun onInstallFinish(code: Int) = Timber.j("QbSdk").g("onInstallFinish: $code")
}
