/*
 * Loads a paged, filterable list of referrals and syncs a single referral on request.
 * getDoctorReferral builds the request from the doctor, region and date filters. It keeps the
 * counts only from a successful response, sets the next page from the page just sent, and passes
 * the rows to the view with a has-more flag. syncReferral sends the referral's transId and turns
 * each failure status into a view action; a retry sends it again.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.DoctorModel
import cn.com.braletor.health.doctor.kt.view.DoctorAdministrationReferralView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.TimeDate

class DoctorAdministrationReferralPresenter(view: DoctorAdministrationReferralView) : LifecyclePresenter<DoctorAdministrationReferralView>(view) {

    private val model: DoctorModel = DoctorModel()

    /**
     * Rows per request, and the limit used to decide hasMore.
     */
    private var pageSize = 10

    /**
     * Next page for a non-refresh load; only a successful response changes it.
     */
    private var pageIndex = 1

    /**
     * A failed response leaves these counts at their previous values.
     */
    var dataCount: Int = 0

    var syncCount: Int = 0

    var unSyncCount: Int = 0

    fun getDoctorReferral(type: RequestType, doctorId: Int?, region: RegionCode?,
                          startTime: Long?, endTime: Long?, referralType: Int? = null) {

        // DOWN always requests page 1, and any other type requests the stored page.
        val pageIndex = if (type == RequestType.DOWN) 1 else pageIndex
        var beginDate: String? = null
        var endDate: String? = null
        if (startTime != null) {
            beginDate = TimeDate.of(startTime).format("yyyy/MM/dd")
        }
        if (endTime != null) {
            endDate = TimeDate.of(endTime).format("yyyy/MM/dd")
        }

        model.getDoctorReferral(pageIndex, pageSize, doctorId, region?.regionCode, beginDate, endDate, referralType)
                .map { c ->
                    if (c.isSuccess) {
                        dataCount = c.dataCount
                        unSyncCount = c.unSyncCount
                        syncCount = c.syncCount
                    }
                    c
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ApiReferral>>(false) {
                    override fun onSuccess(t: List<ApiReferral>?) {
                        // With this rule, a refresh sets the next page to 2, and a successful load
                        // of page 3 sets it to 4.
                        super.onSuccess(t)

                        // Next page follows the page that was just requested
                        this@DoctorAdministrationReferralPresenter.pageIndex = pageIndex + 1

                        // With pageSize 10, a full page of 10 rows means there may be more; 7 rows
                        // or a null list mean there are no more.
                        val hasMore = (t?.size ?: 0) >= pageSize

                        view?.showReferrals(type, t?.toMutableList(), hasMore)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)

                        // The request type is passed back to the view after the base failure
                        // handling.
                        view?.onRequestStarted(type)
                    }
                })
    }


    fun syncReferral(referral: ApiReferral?) {
        // A null referral ends the call. transId is sent as it is, with no empty check.
        if (referral == null) return

        val transId = referral.transId


        model.syncReferral(transId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SyncHttpObserver<String>(true) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)

                        view?.showEmptyState()
                    }

                    // Retry sends the same referral again without calling the base retry.
                    override fun retry() {
                        syncReferral(referral)
                    }

                    override fun onFail(e: Throwable?) {
                        if (e is ResponseException) {
                            val status = e.status
                            val errorMsg = "同步出错，但是服务器未返回错误信息"

                            // Without a status, or for other exceptions and unlisted statuses, the
                            // base handler deals with the failure.
                            status ?: return super.onFail(e)
                            when (status) {
                                Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                    // When no archive matches, the referral itself is opened as a
                                    // detail view.
                                    view?.showReferralDetail(referral)
                                }
                                // Error statuses show the exception's message, or the fixed text
                                // if it is null.
                                Status.ERROR_PHIS -> view?.showErrorMessage(e.message ?: errorMsg)
                                Status.ERROR_SHOW_DATA -> view?.showErrorMessage(e.message ?: errorMsg)
                                // The toast text comes from the status, not the exception.
                                Status.SYNCING -> view?.showToast(status.message)
                                Status.FAILURE -> view?.clearSearch()
                                else -> super.onFail(e)
                            }
                        } else {
                            super.onFail(e)
                        }
                    }

                })
    }
}
