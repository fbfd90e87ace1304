/*
 * Screen callbacks for a paged sign record list, tagged with the loading request type and hasMore.
 * It also has empty, error, detail, search-reset and request-start signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface SignRecordView : BaseView {

    fun showEmptyState()

    fun showSignRecords(currentLoadTask: RequestType, data: MutableList<ApiSignRecord>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun showSignRecordDetail(data: ApiSignRecord)

    fun clearSearch()

    fun onRequestStarted(requestType: RequestType)
}
