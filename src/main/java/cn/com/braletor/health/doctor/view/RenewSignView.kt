package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.view.base.BaseView

/** Renewing a signing contract. */
interface RenewSignView : BaseView {

    fun showSignConfirm(remainSignCount: Long?, contractId: Long?)

    fun showSignConfirmDialog(remainSignCount: Long?, contractId: Long?)

    fun onRenewSuccess()

    fun showContractInfo(contractDetail: ApiSignContractDetail?, teamInfo: TeamInfo?)

    fun showTeamInfo(teamInfo: TeamInfo?)

    fun setToolbarTitle(isEdit: Boolean)

    fun showSignError(msg: ApiSignErrorMsg?)
}
