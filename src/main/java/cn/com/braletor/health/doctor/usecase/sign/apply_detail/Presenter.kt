/*
 * Drives a sign-application detail screen and the doctor's agree or reject decision on it.
 * `refresh` fetches the application detail by id, then loads the service package from local
 * storage and the team info, and the team info step in turn resolves a provider name. Each load
 * branch, whether success, empty or error, pushes a value (possibly null) to the view.
 * `agreeApply` and `rejectApply` send the decision. `HandleApplyObserver` then syncs state, marks
 * the linked notification read, posts a `SignApplyEvent` on `RxBus` and leaves the screen.
 * `loadArguments` has to run before `refresh` or the handle calls, since the application id stays
 * 0 until it does.
 */
package cn.com.braletor.health.doctor.usecase.sign.apply_detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.event.SignApplyEvent
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.ApiHandleSpkgApply
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApplyDetail
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.isValid

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class Presenter : BasePresenter<SpkgApplicationDetailFragment>() {

    /**
     * Key for the detail query and for both handle calls; set only by `loadArguments`.
     */
    private var spkgApplicationId = 0L
    /**
     * Last loaded detail, or null after a failed or skipped load. `loadSpkg`, `loadTeamInfo` and
     * `loadStaffName` all read it, so it is assigned before they are called.
     */
    var applyDetail: ApiSignApplyDetail? = null
        private set
    var spkg: Spkg? = null
        private set
    private val signModel = Model()


    /**
     * -1 means the screen was opened without a notification message, so nothing is marked read
     * after handling.
     */
    var msgId: Long = -1L
    private val apiModel = PhsApiBaseModel()

    /**
     * Falls back from the given id to `applyDetail.staffId`. For example, a team without a valid
     * leader id passes null here and the application's staff is named instead. With neither id
     * valid the name is cleared without a query.
     */
    private fun loadStaffName(familyDoctorId: Long?) {
        var id: Long? = familyDoctorId
        if (!id.isValid()) {
            id = applyDetail?.staffId
        }
        if (!id.isValid()) {
            view?.setProviderName(null)
        } else {
            // An empty result clears the name through `switchIfEmpty`, and an error clears it in
            // the second `Consumer`, so the view gets an answer in each case.
            signModel.getUserInfo(id!!, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(object : ObservableSource<User> {
                        override fun subscribe(observer: Observer<in User>) {
                            view?.setProviderName(null)
                            observer.onComplete()
                        }
                    })
                    .subscribe(SimpleObserver(true, Consumer {
                        view?.setProviderName(it.showName)
                    }, Consumer {
                        view?.setProviderName(null)
                    }))
        }
    }

    /**
     * No schedulers are set on this chain, so its callbacks run on whatever thread the storage
     * observable emits on. Both the empty and the error path reset `spkg` to null before showing
     * it.
     */
    @SuppressLint("CheckResult")
    private fun loadSpkg() {
        if (applyDetail?.spkgId.isValid()) {
            SpkgStorage.getInstance()
                    .loadByKey(applyDetail?.spkgId)
                    .switchIfEmpty(object : ObservableSource<Spkg> {
                        override fun subscribe(observer: Observer<in Spkg>) {
                            spkg = null
                            view?.showSpkg(spkg)
                            observer.onComplete()
                        }

                    })
                    .doOnError { t: Throwable ->
                        spkg = null
                        view?.showSpkg(spkg)
                    }
                    .subscribe({
                        spkg = it
                        view?.showSpkg(spkg)
                    })
        } else {
            spkg = null
            view?.showSpkg(spkg)
        }
    }

    /**
     * Each of the three outcomes assigns `applyDetail` first and then calls `loadSpkg` and
     * `loadTeamInfo`, because both of those read the detail just stored.
     */
    private fun loadApplyDetail() {
        if (spkgApplicationId.isValid()) {
            apiModel
                    .apiService
                    .querySignApplyDetail(spkgApplicationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleHttpObserver<ApiSignApplyDetail>(true, Consumer {
                        applyDetail = it
                        view?.showDetail(applyDetail)
                        loadSpkg()
                        loadTeamInfo()
                    }, Consumer {
                        applyDetail = null
                        view?.showDetail(applyDetail)
                        loadSpkg()
                        loadTeamInfo()
                    }))
        } else {
            applyDetail = null
            view?.showDetail(applyDetail)
            loadSpkg()
            loadTeamInfo()
        }
    }

    /**
     * With a valid team id, the team's `leaderUserId` becomes the staff to name. Without one, or
     * on empty or failed team data, null is passed and `loadStaffName` falls back to the
     * application's staff.
     */
    fun loadTeamInfo() {
        val teamId = applyDetail?.teamId
        if (!teamId.isValid()) {
            view?.showTeamInfo(null)
            loadStaffName(null)
        } else {
            signModel.getTeamInfo(teamId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(object : ObservableSource<TeamInfo> {
                        override fun subscribe(observer: Observer<in TeamInfo>) {
                            view?.showTeamInfo(null)
                            loadStaffName(null)
                            observer.onComplete()
                        }

                    })
                    .subscribe(SimpleObserver(false, Consumer {
                        view?.showTeamInfo(it)
                        loadStaffName(it.leaderUserId)
                    }, Consumer {
                        view?.showTeamInfo(null)
                        loadStaffName(null)
                    }))
        }
    }

    /**
     * The byte 1 marks the decision as agree. This chain subscribes on `Schedulers.single()`,
     * while the reject call uses `io`.
     */
    fun agreeApply() {
        apiModel.apiService.handleSignApply(spkgApplicationId, 1.toByte())
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HandleApplyObserver(true))
    }

    /**
     * The byte 0 marks the decision as reject, and the optional reason is sent along.
     */
    fun rejectApply(reason: String?) {
        apiModel.apiService.handleSignApply(spkgApplicationId, 0.toByte(), reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HandleApplyObserver(false))
    }

    /**
     * A null bundle keeps the current values. A bundle without the application id key yields 0
     * from `getLong`, while a missing message id yields -1.
     */
    fun loadArguments(bundle: Bundle?) {
        spkgApplicationId = bundle?.getLong("extra_spkg_application_id")
                ?: spkgApplicationId
        msgId = bundle?.getLong("extra_msg_id", -1L)
                ?: msgId
    }

    /**
     * True only when type is 1 and belong is 0. A null `spkg` gives false, because null never
     * equals either byte.
     */
    fun isPrivateSpkg(): Boolean {
        return spkg?.type == 1.toByte() && spkg?.belong == 0.toByte()
    }

    fun refresh() {
        loadApplyDetail()
    }

    /**
     * The `agree` flag picks the success toast text and the status written back into
     * `applyDetail`.
     */
    private inner class HandleApplyObserver(private val agree: Boolean) : SimpleHttpObserver<ApiHandleSpkgApply>(true) {

        override fun onSuccess(data: ApiHandleSpkgApply?) {
            super.onSuccess(data)
            // If the applicant's name is null or empty, a generic message is shown instead of one
            // naming the applicant.
            val noName = applyDetail?.user?.name.isNullOrEmpty()
            syncApplyStatus(agree)
            if (agree) {
                view?.showToast(if (noName) "签约申请已同意" else "已同意${applyDetail?.user?.name}的签约申请")
            } else {
                view?.showToast(if (noName) "签约申请已拒绝" else "已拒绝${applyDetail?.user?.name}的签约申请")
            }
            // Writing the status locally lets the event posted below carry the new value (1 or 0).
            applyDetail?.apply {
                status = if (agree) 1 else 0
            }
            // Marks the message read both in local storage and through `signModel`. Neither result
            // is observed.
            if (msgId != -1L) {
                AdvanceNotifyMsgStorage.getInstance()
                        .markRead(msgId)
                        .subscribe(EmptyObserver())
                signModel.markApplyRead(msgId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(EmptyObserver())
            }
            // The posted event carries the status as just written into `applyDetail`, which is
            // null when no detail was loaded.
            postResultEvent(SignApplyEvent(spkgApplicationId, applyDetail?.status))
        }

        /**
         * Only an agree triggers `updateSignResidents2`; a false argument does nothing.
         */
        private fun syncApplyStatus(agree: Boolean) {
            if (agree) {
                apiModel.updateSignResidents2()
                        .subscribeOn(Schedulers.io())
                        .subscribe(EmptyObserver())
            }
        }

        override fun onFail(e: Throwable) {
            if (e is ResponseException) {
                when (e.status) {
                    // A `FAILURE` that carries an application reports the status another doctor
                    // already set and then closes like a success. A status other than 1 or 0 shows
                    // no toast but still marks the message read and posts the event. Without an
                    // application payload this falls through to the default error handling.
                    Status.FAILURE -> {
                        // the application may already have been handled by another doctor
                        val data = e.data as ApiHandleSpkgApply?
                        if (data?.application != null) {
                            val status = data.application!!.status
                            if (status == 1.toByte()) {
                                syncApplyStatus(true)
                                if (data.handler?.name.isNullOrBlank()) {
                                    view?.showToast("该签约申请已被其他医生同意")
                                } else {
                                    view?.showToast(String.format("该签约申请已被%s医生同意", data.handler?.name))
                                }
                            } else if (status == 0.toByte()) {
                                syncApplyStatus(false)
                                if (data.handler?.name.isNullOrBlank()) {
                                    view?.showToast("该签约申请已被其他医生拒绝")
                                } else {
                                    view?.showToast(String.format("该签约申请已被%s医生拒绝", data.handler?.name))
                                }
                            }
                            if (msgId != -1L) {
                                AdvanceNotifyMsgStorage.getInstance()
                                        .markRead(msgId)
                                        .subscribe(EmptyObserver())
                                signModel.markApplyRead(msgId)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(EmptyObserver())
                            }
                            postResultEvent(SignApplyEvent(spkgApplicationId, status))
                            return
                        }
                    }
                    // For these three statuses the default error handling runs, then an event with
                    // the third argument set to true is posted and the screen closes.
                    Status.DATA_NOT_EXSIST,
                    Status.ACCOUNT_FREEZE,
                    Status.ACCESS_DENIED -> {
                        super.onFail(e)
                        postResultEvent(SignApplyEvent(spkgApplicationId, null, true))
                        return
                    }
                    else -> {

                    }
                }
            }
            // Any other error gets only the default handling, so loading is not closed here and
            // the screen stays open.
            super.onFail(e)
        }

        /**
         * Shared exit for handled outcomes: broadcast the result, hide the loading state, then
         * navigate back.
         */
        fun postResultEvent(event: SignApplyEvent) {
            RxBus.post(event)
            view?.closeLoading()
            view?.back()
        }

    }
}
