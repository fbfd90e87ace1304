@file:JvmName("AiKangUrineMeasureFragmentKt")

package cn.com.braletor.health.doctor.ui.fragment

import com.brivitec.health.android.device.aikang.urine.UrineData

// Joins the level with the value stripped of letters and slashes
fun UrineData.Item.formatValue(): String? {
    // For example, level "+1" with value "15mg/dL" gives "+1,15".
    val value = value?.replace("[a-zA-Z/]".toRegex(), "")
    // A null value with a blank level returns null.
    if (level.isNullOrBlank()) return value
    if (value.isNullOrBlank()) return level
    return "$level,$value"
}
