/*
 * Screen callbacks for a paged population record list, tagged with the loading request type and
 * hasMore. It also takes a count, a message flagged as error or not, and refresh, clear, empty and
 * request-start signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface PopulationStatisticsView : BaseView {

    /**
     * Both the list and each of its elements may be null.
     */
    fun showPopulationRecords(
        currentRequestType: RequestType,
        data: MutableList<ResidentRecord?>?,
        hasMore: Boolean
    )

    fun showEmptyState()

    fun onRequestStarted(requestType: RequestType)

    fun setRefreshing(refresh: Boolean)

    fun showStatisticsCount(count: Int)

    fun showStatisticsMessage(msg: String, isError: Boolean)

    fun clearStatistics()

}
