package cn.com.braletor.health.doctor.kt.popwindow

import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode

/**
 * Region code and popup position may be null.
 */
interface OnFilterChangeListener {
    fun onFilterChanged(
        itemLabel: MutableMap<String, String>,
        selectedData: MutableMap<String, String>,
        selectedRegionCode: SelectedRegionCode?,
        popPosition: Int?
    )
}
