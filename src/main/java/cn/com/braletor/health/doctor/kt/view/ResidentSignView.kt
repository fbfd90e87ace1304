/*
 * Screen callbacks for signing one resident. It receives a message, a nullable error list,
 * optional team info and the HealthRecord and Spkg being signed, plus a sign record detail.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.view.base.BaseView

interface ResidentSignView : BaseView {
    fun showSignMessage(msg: String)

    fun showSignErrors(data: List<ApiSignErrorMsg>?)

    /**
     * TeamInfo may be null here, while FamilySignView's showTeamInfo takes a non-null value.
     */
    fun showTeamInfo(teamInfo: TeamInfo?)

    fun showSignTarget(healthRecord: HealthRecord, spkg: Spkg)

    fun showSignRecordDetail(data: ApiSignRecordDetail)
}
