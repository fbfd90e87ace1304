/*
 * Screen callbacks for a paged family list, tagged with the loading request type and hasMore. It
 * also takes a nullable health code, nullable region data and the institution, along with
 * request-start, refresh and page-index updates.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.view.base.BaseView

interface FamilyRecordListView : BaseView {

    /**
     * Unlike the administration family list, this page list is non-null.
     */
    fun showFamilyList(currentRequestType: RequestType, data: MutableList<FamilyV2>, hasMore: Boolean)

    fun showHealthCode(data: ElectronicHealthCode?)

    fun showRegionCodeData(data: RegionCodeData?)

    fun showInstitution(data: DoctorInstitutional)

    fun onRequestStarted(requestType: RequestType)

    fun setRefreshing(refresh: Boolean)

    /**
     * The page index is pushed apart from the list data.
     */
    fun showPageIndex(pageIndex: Int)

}
