/*
 * Callback that is handed the selected RegionCode as its only argument.
 */
package cn.com.braletor.health.doctor.kt.custom

import cn.com.braletor.health.doctor.storage.bean.RegionCode

interface OnSelectedRegionCodeListener {

    fun onRegionCodeSelected(regionCode: RegionCode)
}
