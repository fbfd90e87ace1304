/*
 * Carries a measurement report together with the file path of its unencrypted original.
 */
package cn.com.braletor.health.doctor.event

import cn.com.braletor.health.doctor.storage.bean.HMRBase

data class MeasureResultEvent(
        /**
         * 体检报告
         */
        var data: HMRBase?,
        /**
         * 原始体检报告
         */
        var unencryptedReportPath: String?
)
