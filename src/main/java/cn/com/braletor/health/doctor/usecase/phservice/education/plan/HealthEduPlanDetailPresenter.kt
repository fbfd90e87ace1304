package cn.com.braletor.health.doctor.usecase.phservice.education.plan

/**
 * Argument key. Changing this string stops matching any Bundle written with the old key.
 */
const val SHOW_DELETE = "showDelete"
