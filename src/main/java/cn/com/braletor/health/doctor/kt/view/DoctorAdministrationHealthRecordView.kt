/*
 * Screen callbacks for a paged list of resident records, tagged with the loading request type and
 * hasMore. It also carries error, empty, search-reset and request-start signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface DoctorAdministrationHealthRecordView : BaseView {

    fun showResidentRecords(currentLoadTask: RequestType, data: MutableList<ResidentRecord>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun clearSearch()

    fun showEmptyState()

    fun onRequestStarted(requestType: RequestType)

    /**
     * The detail is a HealthRecord, a different type from the ResidentRecord list items.
     */
    fun showHealthRecordDetail(data: HealthRecord)

}
