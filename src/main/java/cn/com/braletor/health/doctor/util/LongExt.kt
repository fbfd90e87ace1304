package cn.com.braletor.health.doctor.util

/** A valid id: present and positive (0 and negatives mark a missing or local-only id). */
fun Long?.isValid(): Boolean = this != null && this > 0
