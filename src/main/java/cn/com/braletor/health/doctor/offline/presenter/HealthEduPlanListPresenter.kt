/*
 * Presenter for the offline education plan list. It counts and pages local plans that match both
 * the sync-status and data-source filters, uploads single plans, and starts a bulk sync. Local
 * reads go through the HealthEducationPlanStorage query builder, while uploads go through
 * BusinessBaseModel. A successful upload deletes the local row, so later counts and pages no
 * longer include it. Results reach the view on the UI thread through showUnuploadedCount,
 * onDataReceived and onUploadSuccess.
 */
package cn.com.braletor.health.doctor.offline.presenter

import android.text.TextUtils
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment2
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.network.httpservice.request.RequestEduPlan
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.offline.ui.HealthEduPlansFragment
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.dao.HealthEducationPlanDao
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage
import cn.com.braletor.health.doctor.util.TimeDate
import io.reactivex.functions.Function

class HealthEduPlanListPresenter : JobBasePresenter<HealthEduPlansFragment>() {

    val model: BusinessBaseModel = BusinessBaseModel()

    fun refreshUnsyncedCount() {
        launch {
            // Both where clauses must match. They are the same filters queryLocal uses, so the
            // count agrees with what the list pages show.
            val count: Long = HealthEducationPlanStorage.getInstance()
                    .queryBuilder()
                    .where(HealthEducationPlanDao.SyncStatus.eq("未同步"))
                    .where(HealthEducationPlanDao.DataSource.eq("离线数据"))
                    .count()
            // The count is taken inside launch, and the view is only touched inside
            // widthMainThread.
            widthMainThread {
                view.showUnuploadedCount(count)
            }
        }

    }


    fun queryLocal(type: KTRecyclerViewFragment2.RequestType, pageIndex: Int, pageSize: Int, showLoading: Boolean) {

        // pageIndex starts at 1. For example, pageIndex 3 with pageSize 20 gives offset 40, which
        // returns rows 41 to 60.
        HealthEducationPlanStorage.getInstance()
                .queryBuilder()
                .offset((pageIndex - 1) * pageSize)
                .limit(pageSize)
                .where(HealthEducationPlanDao.SyncStatus.eq("未同步"))
                .where(HealthEducationPlanDao.DataSource.eq("离线数据"))
                .rx()
                .list()
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<List<HealthEducationPlan>>(showLoading) {
                    override fun onNext(t: List<HealthEducationPlan>) {
                        super.onNext(t)
                        // The request type is passed back with the rows so the fragment can choose
                        // how to apply this page.
                        view?.onDataReceived(t, type)
                    }
                })
    }

    fun syncPlan(plan: HealthEducationPlan) {
        val rp: RequestEduPlan = RequestEduPlan()
        // The id is only copied when it is positive; otherwise it keeps RequestEduPlan's default.
        if (plan.id > 0) {
            rp.id = plan.id
        }
        rp.activitiesType = plan.activitiesType
        rp.activityContent = plan.planContent
        // An empty location is sent as null rather than as an empty string.
        rp.activityLocation = if (TextUtils.isEmpty(plan.activityLocation)) null else plan.activityLocation
        rp.activityTime = TimeDate.getInstance(plan.activityTime).format()
        rp.activityTitle = plan.planTitle
        rp.doctorId = plan.doctorId
        rp.doctorName = plan.doctorName
        rp.organizer = plan.organizer
        rp.personAmount = plan.personAmount
        rp.peopleType = plan.peopleType
        rp.planId = plan.planId

        model.addEduPlan(rp)
                .map(object : Function<BaseResponse<HealthEducationPlan>, BaseResponse<HealthEducationPlan>> {
                    override fun apply(t: BaseResponse<HealthEducationPlan>): BaseResponse<HealthEducationPlan> {

                        // Once uploaded, the local offline copy is removed
                        if (t.isSuccess) {
                            // The delete uses the plan's local key. It happens inside map, before
                            // the observer sees success, and its own result is not awaited.
                            HealthEducationPlanStorage.getInstance().deleteByKey(plan.id).subscribe()
                        }

                        return t
                    }

                })
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<HealthEducationPlan>(true) {
                    override fun onSuccess(t: HealthEducationPlan?) {
                        super.onSuccess(t)
                        // The view is only told of the upload from onSuccess.
                        view?.onUploadSuccess()
                    }
                })


    }

    fun syncAll() {
        // The toast is shown before the request starts. The empty observer means that finishing
        // the sync neither refreshes the list nor updates the count from here.
        view.showToast("开始同步")
        model.syncOfflineEduPlans()
                .subscribeOn(rxIo())
                .subscribe(object : SimpleObserver<Any>(false) {})
    }

}
