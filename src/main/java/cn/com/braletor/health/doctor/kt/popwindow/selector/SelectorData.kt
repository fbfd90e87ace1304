package cn.com.braletor.health.doctor.kt.popwindow.selector

/**
 * desc:  选择器数据
 *
 */
data class SelectorData(var keyAlias: String, var valueAlias: String, var isChecked: Boolean = false)
