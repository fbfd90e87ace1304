/*
 * Screen callbacks for a paged list of family records. Each page arrives with the request type
 * that loaded it and a hasMore flag, next to error, empty, search-reset and request-start signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.view.base.BaseView

interface DoctorAdministrationFamilyRecordView : BaseView {

    fun showFamilyPage(currentLoadTask: RequestType, data: MutableList<FamilyV2>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun clearSearch()

    fun showEmptyState()

    fun onRequestStarted(requestType: RequestType)

}
