/*
 * Per-position section header check and title, with a Context for callers.
 */
package cn.com.braletor.health.doctor.kt.adapter.base

import android.content.Context

interface StickHelper {
    fun getSectionTitle(position: Int): String

    fun isSectionHeader(position: Int): Boolean

    val context: Context
}
