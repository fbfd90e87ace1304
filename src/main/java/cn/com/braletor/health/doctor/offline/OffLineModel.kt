/*
 * Declares three top-level Int mode constants with the values 1, 2 and 3.
 */
package cn.com.braletor.health.doctor.offline

const val MODE_PRIMARY = 1

const val MODE_SECONDARY = 2

const val MODE_TERTIARY = 3
