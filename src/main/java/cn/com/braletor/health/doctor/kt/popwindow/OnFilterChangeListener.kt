/*
 * Callback for a changed filter, carrying labels, selected values, and an optional region code and
 * popup position.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode

interface OnFilterChangeListener {
    fun onFilterChanged(
        itemLabel: Map<String, String>,
        selectedData: Map<String, String>,
        selectedRegionCode: SelectedRegionCode?,
        popPosition: Int?
    )
}
