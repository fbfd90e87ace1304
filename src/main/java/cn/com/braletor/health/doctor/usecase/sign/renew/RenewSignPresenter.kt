package cn.com.braletor.health.doctor.usecase.sign.renew

import android.os.Bundle
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.RequestRenewSignBody
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.view.RenewSignView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Renewal (or, with "again", re-signing) of a contract: loads the contract and its team, and sends
 * the renewal (ApiBaseModel.renewSign).
 */
class RenewSignPresenter : BasePresenter<RenewSignView>() {
    private val model = Model()
    private val apiModel = PhsApiBaseModel()
    private var contractId = 0L
    private var again = false
    private var contractDetail: ApiSignContractDetail? = null

    fun initArguments(arguments: Bundle?) {
        contractId = arguments?.getLong("extra_long_id") ?: 0L
        again = arguments?.getBoolean("again") ?: false
    }

    fun getContractId(): Long = contractId

    fun getSpkg(): ApiSpkg? = contractDetail?.spkg

    /** The contract is shown with its team; a contract without one gets the doctor's team. */
    fun loadData() {
        view.setToolbarTitle(again)
        apiModel.querySignContractDetail(contractId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<ApiSignContractDetail>(true) {
                    override fun onSuccess(t: ApiSignContractDetail?) {
                        super.onSuccess(t)
                        contractDetail = t
                        val teamId = t?.teamId
                        val team = if (teamId != null && teamId > 0) model.getTeamInfo(teamId) else model.fetchTeamInfo()
                        team.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .defaultIfEmpty(TeamInfo())
                                .subscribe(SimpleObserver<TeamInfo>(false, Consumer {
                                    view.showContractInfo(t, if (it.id == null) null else it)
                                }, Consumer { view.showContractInfo(t, null) }))
                    }
                })
    }

    /** Phone numbers the server rejects are offered for editing; any other failure is shown as usual. */
    fun renewSign(body: RequestRenewSignBody) {
        model.renewSign(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<Any>(true) {
                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        view.onRenewSuccess()
                    }

                    override fun onFail(e: Throwable?) {
                        val data = (e as? ResponseException)?.data
                        if (e is ResponseException && e.status == Status.EDIT_TEL_PHONE_NUM && data is List<*>) {
                            view.showSignError(data.firstOrNull() as? ApiSignErrorMsg)
                            return
                        }
                        super.onFail(e)
                    }
                })
    }
}
