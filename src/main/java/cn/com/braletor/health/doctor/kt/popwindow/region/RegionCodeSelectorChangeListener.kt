/*
 * Callback receiving the region selection once the selector window is dismissed.
 */
package cn.com.braletor.health.doctor.kt.popwindow.region

import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode

interface RegionCodeSelectorChangeListener {

    fun onSelected(selectedRegionCode: SelectedRegionCode)

}
