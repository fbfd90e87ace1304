/*
 * Contract between the signed-resident presenter and its screen: the presenter pushes packages,
 * regions, resident lists and statistics, and reads the filter condition back. Item clicks arrive
 * through the inherited click listener.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.view.base.BaseView

interface ResidentSignedListView : BaseView, RecyclerViewItemClickListener<SignResident2> {

    fun showSpkgs(spkgs: List<Spkg>?)

    fun showRegions(regionCodes: List<RegionCode>?)

    fun updateResidentList(twoList: List<SignResident2>)

    fun updateResidentListWithTags(twoList: List<SignResident2>?)

    fun showStatistics(numberOfPeople: FilterNumberOfPeople)

    fun readFilterCondition(): FilterCondition?

}
