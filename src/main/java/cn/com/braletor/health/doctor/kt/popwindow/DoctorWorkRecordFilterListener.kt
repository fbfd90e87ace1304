/*
 * Callback that receives the confirmed filter values. Nullable arguments allow criteria to be left
 * unset; for example, the sign window always passes a null workType.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode

interface DoctorWorkRecordFilterListener {

    fun onFilter(
        regionCode: SelectedRegionCode?,
        rangeType: Int?,
        startTime: Long?,
        endTime: Long?,
        syncType: Int?,
        workType: Int?
    )
}
