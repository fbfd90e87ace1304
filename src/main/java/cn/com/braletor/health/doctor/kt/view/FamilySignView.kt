/*
 * Screen callbacks for batch signing. It receives a signed count, sign errors and team info, then
 * the records and requests to sign. Each submission result comes back through its own callback.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.view.base.BaseView

interface FamilySignView : BaseView {


    fun showSignedCount(count: Int)

    fun showSignErrors(data: List<ApiSignErrorMsg>?)

    fun showTeamInfo(data: TeamInfo)

    /**
     * Requests are keyed by Int, and any value may be null.
     */
    fun showSignRequests(healthRecords: MutableList<HealthRecord>, spkg: Spkg, requests: MutableMap<Int, RequestSign?>)

    /**
     * One result per submission, identified by position, with its HealthRecord, Spkg, optional
     * TeamInfo, optional RequestSign and a success flag.
     */
    fun onSignSubmitted(
        position: Int,
        healthRecord: HealthRecord,
        spkg: Spkg,
        teamInfo: TeamInfo?,
        request: RequestSign?,
        isSuccess: Boolean
    )

}
