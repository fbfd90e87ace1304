/*
 * Runtime-retained annotation that tags a field with a name string, which can be read through
 * reflection.
 */
package cn.com.braletor.health.doctor.kt.hp

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonMapValue(
    val name: String
)
