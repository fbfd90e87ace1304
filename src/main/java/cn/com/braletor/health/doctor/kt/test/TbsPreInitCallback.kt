/*
 * Handles the X5 core's pre-init callbacks by logging them under the QbSdk tag: the core version
 * once core init finishes, and the view-init result.
 */
package cn.com.braletor.health.doctor.kt.test

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.util.Timber
import com.tencent.smtt.sdk.QbSdk

class TbsPreInitCallback : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        Timber.tag("QbSdk").d(" x5 内核版本号:" + QbSdk.getTbsVersion(PiPiApplicationProxy.context()))
    }

    override fun onViewInitFinished(isSuccess: Boolean) = Timber.tag("QbSdk").d("onViewInitFinished: $isSuccess")
}
