/*
 * Lists the integer codes allowed for a notification type and marks the properties and parameters
 * that must hold one of them.
 */
package cn.com.braletor.health.doctor.storage.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention keeps the annotation out of compiled classes, so it only documents and checks
 * at compile time.
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class AdvanceNotifyType {

    companion object {

        const val SYSTEM = 0
        const val NOTIFY = 1 //通知
        const val HEALTH_WARNING = 2 //健康预警
        const val EXPRT = 3 //专家
        const val LOGIN_WARNING = 10 //登录预警
        const val RENEW = 11 //续费提醒
        const val SIGNING_EXPIRED = 12 //签约过期提醒
        const val FOLLOW_UP = 13 //复诊提醒
        const val SIGNING_APPLICATION = 14 //签约申请提醒
    }
}
