/*
 * Screen callbacks for a paged referral list, tagged with the loading request type and hasMore. It
 * also has error, empty, search-reset and request-start signals and a detail callback.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral
import cn.com.braletor.health.doctor.view.base.BaseView

interface DoctorAdministrationReferralView : BaseView {

    fun showReferrals(currentLoadTask: RequestType, data: MutableList<ApiReferral>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun clearSearch()

    fun showEmptyState()

    fun onRequestStarted(requestType: RequestType)

    /**
     * The detail takes the same ApiReferral type as each list item.
     */
    fun showReferralDetail(data: ApiReferral)
}
