/*
 * Defines a marker annotation for value parameters that stays visible to reflection at runtime.
 */
package cn.com.braletor.health.doctor.network.httpservice

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class UpdateTimeParam
