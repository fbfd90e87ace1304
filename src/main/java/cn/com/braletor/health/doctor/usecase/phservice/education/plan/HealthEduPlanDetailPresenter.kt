/*
 * Holds the health education plan being edited and moves it between the detail form, local storage
 * and the server. restoreState fills the plan and the showDelete flag from the fragment arguments.
 * initView then loads the activity types and either fills defaults for a new plan or pushes the
 * restored plan to the form. addOrEdit and deletePlan use local storage in offline mode and the
 * API otherwise; on success they post an EventChangeEduPlan on RxBus and tell the view to close.
 * The plan object is shared with the fragment, which writes picked values straight into it.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.event.EventChangeEduPlan
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.request.RequestEduPlan
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

const val SHOW_DELETE = "showDelete"

class HealthEduPlanDetailPresenter : JobBasePresenter<HealthEduPlanDetailFragment>() {

    /**
     * Mutated in place by the fragment and by initView's child coroutines; restoreState copies
     * into this instance rather than replacing it.
     */
    var plan: HealthEducationPlan = HealthEducationPlan()
    /**
     * Set by restoreState from the arguments. It selects the restore-and-show path in initView and
     * enables the delete menu.
     */
    var showDelete: Boolean = false

    /**
     * Prepends a placeholder with key "-1" so that index 0 means no type. For example, the map
     * {"1":"A","2":"B"} yields the keys -1, 1, 2 in insertion order, and a null map yields only
     * the placeholder.
     */
    private fun mapToSelectors(dataMap: LinkedHashMap<String, String>?): List<SelectorData> {
        val result = mutableListOf<SelectorData>()
        result.add(SelectorData("-1", "请选择"))
        if (dataMap == null) {
            return result
        }
        for (key in dataMap.keys) {
            result.add(SelectorData(key, dataMap[key]!!))
        }
        return result
    }

    /**
     * Each child job gets a handler that prints the stack trace of any uncaught exception. UI
     * updates go through widthMainThread after a short delay.
     */
    fun initView() {
        launch {
            val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
                throwable.printStackTrace()
            }
            // The selector child below writes this, and showPlan reads it in the showDelete branch
            // after the selector child has finished.
            var defaultSelectorIndex = 0
            // Parses the activity-type map from a string resource and finds the index of
            // plan.activitiesType; the index stays 0 when the type is empty or unmatched.
            val selectorJob = launch(newChildSupervisorJob() + handler) {
                val dataMap: LinkedHashMap<String, String> =
                    Gson().fromJson<LinkedHashMap<String, String>>(
                        view.context!!.getString(R.string.health_education_activity_mode),
                        LinkedHashMap::class.java
                    )
                val selectors = mapToSelectors(dataMap)
                if (!TextUtils.isEmpty(plan.activitiesType)) {
                    for (i in selectors.indices) {
                        if (TextUtils.equals(selectors[i].keyAlias, plan.activitiesType)) {
                            defaultSelectorIndex = i
                            break
                        }
                    }
                }
                widthMainThread {
                    delay(10)
                    view.setActivityTypes(selectors)
                }
            }
            // For a new plan, fills the organizer and the responsible doctor from the current
            // account and the stored doctor info, writing each into the plan and then to the form.
            if (!showDelete) {
                launch(newChildSupervisorJob() + handler) {
                    val organizer = Account.instance.orgName
                    plan.organizer = organizer
                    widthMainThread {
                        delay(10)
                        view.setOrganizer2(organizer)
                    }
                    // blockingFirst holds this coroutine's thread until the stored doctor info
                    // emits.
                    val apiDoctor = DictionaryStorage.getInstance().doctorInfo.blockingFirst()
                    plan.doctorId = apiDoctor.jwmsPersonId
                    plan.doctorName = apiDoctor.realName
                    widthMainThread {
                        delay(100)
                        view.showDoctor(apiDoctor)
                    }
                }
            } else {
                // Waits for the selector child so that defaultSelectorIndex is final before
                // showPlan uses it.
                selectorJob.join()
                widthMainThread {
                    delay(100)
                    view.showPlan(plan, defaultSelectorIndex)
                }
            }
        }
    }

    val apiModel = ApiBaseModel()

    /**
     * Offline, the plan goes to local storage with an unsynced status. Online, it is copied field
     * by field onto a RequestEduPlan.
     */
    fun addOrEdit() {
        if (OfflineModeManager.isOfflineMode()) {
            // The stored ids are read before the save, so the id is set before the plan is stored.
            // With stored plans -1 and -3, a new plan gets id -4; an edited plan keeps its own id.
            HealthEducationPlanStorage.getInstance().loadAllKeys().map {
                Timber.tag("EduPlan").d("keys:${it}")
                // A new local plan gets a negative id below every stored one
                if (plan.id == null) plan.id = minOf(it.minOrNull() ?: 0L, 0L) - 1
                plan.syncMsg = "离线数据"
                plan.syncStatus = "未同步"
                return@map
            }.concatMap {
                return@concatMap HealthEducationPlanStorage.getInstance().save(plan)
            }.subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<HealthEducationPlan>(true) {
                    override fun onNext(t: HealthEducationPlan) {
                        super.onNext(t)
                        Timber.tag("EduPlan").d("离线保存:${plan}")
                        RxBus.post(EventChangeEduPlan(2))
                        view.onSaveFinished()
                    }
                })
        } else {
            val request = RequestEduPlan()
            // Only positive ids are sent. A plan with a negative local id such as -4, or with no
            // id, therefore reaches the server without an id.
            if ((plan.id ?: -1) > 0) {
                request.id = plan.id
            }
            request.activitiesType = plan.activitiesType
            request.activityContent = plan.planContent
            request.activityLocation = if (TextUtils.isEmpty(plan.activityLocation)) null else plan.activityLocation
            request.activityTime = TimeDate.getInstance(plan.activityTime).format()
            request.activityTitle = plan.planTitle
            request.doctorId = plan.doctorId
            request.doctorName = plan.doctorName
            request.organizer = plan.organizer
            request.personAmount = plan.personAmount
            request.peopleType = plan.peopleType
            request.planId = plan.planId
            apiModel.addEduPlan(request)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<HealthEducationPlan>(true) {
                    override fun onSuccess(result: HealthEducationPlan?) {
                        super.onSuccess(result)
                        Timber.tag("EduPlan").d("在线保存:${plan}")
                        RxBus.post(
                            EventChangeEduPlan(
                                2
                            )
                        )
                        view.onSaveFinished()
                    }
                })
        }
    }

    fun deletePlan() {
        // Both branches post an EventChangeEduPlan with code 1 and then call onPlanDeleted through
        // a null-safe view access.
        if (OfflineModeManager.isOfflineMode()) {
            HealthEducationPlanStorage.getInstance().delete(plan)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<HealthEducationPlan>(true) {
                    override fun onNext(t: HealthEducationPlan) {
                        super.onNext(t)
                        RxBus.post(EventChangeEduPlan(1))
                        view?.onPlanDeleted()
                    }
                })
        } else {
            // Requires plan.id: the !! throws when the plan has no id.
            apiModel.fetchStatusByLong(plan.id!!)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        RxBus.post(EventChangeEduPlan(1))
                        view?.onPlanDeleted()
                    }
                })
        }
    }

    /**
     * Reads the plan under "extra_data" and the flag under "showDelete". A null bundle leaves the
     * defaults, an empty plan with showDelete false, and a bundle without a plan still sets the
     * flag.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            savedInstanceState.getParcelable<HealthEducationPlan>("extra_data")?.cloneTo(
                plan
            )
            showDelete = savedInstanceState.getBoolean("showDelete", false)
        }
    }

    /**
     * A positive id gets the edit message; a null or negative id, such as a new offline plan with
     * -1, gets the create message. An online create does not update plan.id from the response, so
     * the id stays null.
     */
    fun getSaveMessage(): String {
        return if ((plan.id ?: -1) > 0) "修改健康教育计划成功" else "创建健康教育计划成功"
    }
}
