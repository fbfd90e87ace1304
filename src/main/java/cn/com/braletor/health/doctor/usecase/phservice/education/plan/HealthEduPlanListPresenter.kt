/*
 * Loads health education plans for HealthEduPlanListFragment and pushes single plans to the
 * server. load reads the local database when offline mode is on and the remote API otherwise. Both
 * paths run on the IO scheduler and deliver to the fragment's onDataReceived on the UI thread
 * through the inner observers. syncPlan builds a request from a stored plan, and SyncMapper marks
 * a locally created plan "已同步" in storage while still on the IO thread. SyncObserver then shows a
 * toast and reloads the list on success, and its retry repeats the whole sync.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.text.TextUtils
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment2.RequestType
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.request.RequestEduPlan
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.dao.HealthEducationPlanDao
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage
import cn.com.braletor.health.doctor.util.TimeDate
import io.reactivex.functions.Function

/**
 * 健康教育计划列表界面相关操作.
 */
class HealthEduPlanListPresenter : JobBasePresenter<HealthEduPlanListFragment>() {

    private val apiModel = ApiBaseModel()

    /**
     * The offline check runs on every call, so a mode switch takes effect on the next load.
     */
    fun load(type: RequestType, page: Int, pageSize: Int, isShowLoading: Boolean) {
        if (OfflineModeManager.isOfflineMode()) {
            loadLocal(type, page, pageSize, isShowLoading)
        } else {
            loadRemote(type, page, pageSize, isShowLoading)
        }
    }

    /**
     * The offset counts from page 1, so page 3 with pageSize 20 skips 40 rows. A row is listed
     * only if both its sync status and its sync message match the offline values, so synced plans
     * drop out. The one isShowLoading flag serves as both the loading flag and the error-message
     * flag.
     */
    fun loadLocal(type: RequestType, page: Int, pageSize: Int, isShowLoading: Boolean) {
        // Page through the locally stored offline plans that are not yet synced
        HealthEducationPlanStorage.getInstance()
                .queryBuilder()
                .offset((page - 1) * pageSize)
                .limit(pageSize)
                .where(HealthEducationPlanDao.syncStatus.eq("未同步"))
                .where(HealthEducationPlanDao.syncMsg.eq("离线数据"))
                .rx()
                .list()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(QueryLocalObserver(type, isShowLoading, isShowLoading))
    }

    /**
     * Paging is done by the API call itself, and the same flag again controls both loading and
     * error display.
     */
    fun loadRemote(type: RequestType, page: Int, pageSize: Int, isShowLoading: Boolean) {
        apiModel.fetchHealthEducationPlans(page, pageSize)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(QueryRemoteObserver(type, isShowLoading, isShowLoading))
    }

    fun getApiModel(): ApiBaseModel {
        return apiModel
    }

    fun syncPlan(data: HealthEducationPlan) {
        val requestEduPlan = RequestEduPlan().apply {
            // A plan with id 0 or below is sent without an id; SyncMapper uses the same rule to
            // spot locally created plans.
            if (data.id > 0) {
                id = data.id
            }
            activitiesType = data.activitiesType
            activityContent = data.planContent
            // An empty location is sent as null rather than as an empty string.
            activityLocation = if (TextUtils.isEmpty(data.activityLocation)) null else data.activityLocation
            // activityTime is reformatted through TimeDate before it is sent.
            activityTime = TimeDate.getInstance(data.activityTime).format()
            activityTitle = data.planTitle
            doctorId = data.doctorId
            doctorName = data.doctorName
            organizer = data.organizer
            personAmount = data.personAmount
            peopleType = data.peopleType
            planId = data.planId
        }

        apiModel.addEduPlan(requestEduPlan)
                .subscribeOn(rxIo())
                .map(SyncMapper(data))
                .observeOn(rxUI())
                .subscribe(SyncObserver(data, true))
    }

    inner class QueryLocalObserver(private val requestType: RequestType,
                                   private val isShowLoading: Boolean,
                                   isShowErrorMsg: Boolean) : SimpleObserver<List<HealthEducationPlan>>(isShowErrorMsg) {
        /**
         * Forwards the rows together with the direction of the request that started this load.
         */
        override fun onNext(t: List<HealthEducationPlan>) {
            super.onNext(t)
            this@HealthEduPlanListPresenter.view?.onDataReceived(t, requestType)
        }
    }

    inner class QueryRemoteObserver(private val requestType: RequestType,
                                    private val isShowLoading: Boolean,
                                    isShowErrorMsg: Boolean) : SimpleHttpObserver<List<HealthEducationPlan>>(isShowErrorMsg) {

        /**
         * Same hand-off as the local path, for rows that come from the API.
         */
        override fun onSuccess(data: List<HealthEducationPlan>?) {
            super.onSuccess(data)
            this@HealthEduPlanListPresenter.view.onDataReceived(data, requestType)
        }

    }

    /**
     * Returns the response unchanged; its only effect is on the local copy of the plan.
     */
    inner class SyncMapper(private val data: HealthEducationPlan) : Function<BaseResponse<HealthEducationPlan>, BaseResponse<HealthEducationPlan>> {

        override fun apply(data: BaseResponse<HealthEducationPlan>): BaseResponse<HealthEducationPlan> {
            // Only plans with id 0 or below have their stored record marked synced, and the
            // update's result and errors are ignored.
            if (this.data.id <= 0) {
                this.data.syncStatus = "已同步"
                HealthEducationPlanStorage.getInstance().update(this.data).subscribe({ }, { })
            }
            return data
        }

    }

    inner class SyncObserver(private val data: HealthEducationPlan, isShowLoading: Boolean) : SyncHttpObserver<HealthEducationPlan>(isShowLoading) {
        /**
         * Judges the outcome by the plan it receives, not by the local copy held in data, which is
         * kept for retry.
         */
        override fun onSuccess(data: HealthEducationPlan?) {
            super.onSuccess(data)
            // On success it shows a toast and reloads from the first page. Otherwise it shows the
            // plan's syncMsg, or a generic failure text when that is null.
            if (TextUtils.equals(data?.syncStatus, "已同步")) {
                this@HealthEduPlanListPresenter.view?.showToast("同步成功")
                this@HealthEduPlanListPresenter.view?.refresh()
            } else {
                this@HealthEduPlanListPresenter.view?.showToast(data?.syncMsg ?: "同步失败")
            }
        }

        override fun retry() {
            // Retry rebuilds the request and submits it again, so SyncMapper runs again as well.
            syncPlan(data)
        }
    }

}
