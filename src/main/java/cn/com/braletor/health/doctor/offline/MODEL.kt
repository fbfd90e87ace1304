/*
 * Marks properties, parameters and fields that carry a mode Int; runtime retention keeps it
 * visible to reflection.
 */
package cn.com.braletor.health.doctor.offline

/**
 * Model types
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD)
annotation class MODEL
