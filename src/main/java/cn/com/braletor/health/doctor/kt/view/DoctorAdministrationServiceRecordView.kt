/*
 * Screen callbacks for a paged list of doctor service records, tagged with the loading request
 * type and hasMore. Beside error, search-reset and request-start signals, it reports incomplete
 * items with their count and an optional record, and opens one record's detail.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface DoctorAdministrationServiceRecordView : BaseView {

    fun showServiceRecords(currentLoadTask: RequestType, data: MutableList<ApiDoctorServiceRecord>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun clearSearch()

    /**
     * This takes the place of the showEmptyState callback that the other administration list views
     * here declare.
     */
    fun clearServiceRecords()

    fun onRequestStarted(requestType: RequestType)

    //签约服务未完成时的数据
    fun showIncompleteItems(
        incompleted_spkg: List<ApiImcompletedSpkgItem>,
        incompleted_spkg_count: Long,
        data: ApiDoctorServiceRecord?
    )

    fun showServiceRecordDetail(data: ApiDoctorServiceRecord)

}
