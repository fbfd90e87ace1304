/*
 * Callbacks LostFollowsPresenter uses to fill the list screen: the resident header, the title, the
 * lost-follow-up counts and pages of records.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.view.base.BaseView

/**
 * 已失访 - 失访随访 - [LostOfFollowsUpFragment]
 *
 */
interface LostOfFollowupsView : BaseView {

    fun showContacts(contacts: Contacts)

    fun showTitle(string: String)

    /**
     * In LostOfFollowsUpFragment this replaces all rows, while appendFollowUps adds a page; in
     * both, hasMore decides whether load-more stays enabled.
     */
    fun showFollowUps(list: MutableList<ApiLostOfFollowUp>?, hasMore: Boolean)

    fun appendFollowUps(list: MutableList<ApiLostOfFollowUp>?, hasMore: Boolean)

    fun showLostCount(totalCount: Int, yearCount: Int)

}
