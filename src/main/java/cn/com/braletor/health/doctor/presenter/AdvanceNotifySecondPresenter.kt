/*
 * Drives the list for a single notification type. register stores the type and subscribes to
 * storage changes. loadMsgForDB pages that type out of the database, and loadMsgForCloud syncs
 * with the server and marks the type read. Both database paging and change-triggered reloads use
 * msgType, so register must run before loadMsgForDB.
 */
package cn.com.braletor.health.doctor.presenter

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.view.AdvanceNotifySecondView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdvanceNotifySecondPresenter : BasePresenter<AdvanceNotifySecondView>() {

    val model = ApiBaseModel()

    /**
     * Type shown by this screen; it is 0 until register is called.
     */
    var msgType: Int = 0

    /**
     * Any storage change reloads the first page (offset 0, size 10) as a DOWN request.
     */
    val observer = object : DataObserver {
        override fun onDataChanged(tableId: Int) {
            loadMsgForDB(KTRecyclerViewFragment.RequestType.DOWN, 0, 10)
        }
    }

    /**
     * Stores the type for later queries and subscribes to storage changes, which onDestroyView
     * undoes.
     */
    fun register(type: Int) {
        this.msgType = type
        AdvanceNotifyMsgStorage.getInstance().registerObserver(observer)
    }

    /**
     * 从云端拉取消息
     */
    fun loadMsgForCloud(type: Int) {
        // The refresh indicator is ended on every path: at once when offline, otherwise after the
        // sync succeeds or fails. The type argument is used only for marking messages read.
        if (OfflineModeManager.getCurrentInstance()) {
            view.finishRefresh()
        } else {
            model.syncAdvanceNotifies()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleHttpObserver<List<AdvanceNotifyMsg>>(false) {
                        override fun onSuccess(t: List<AdvanceNotifyMsg>?) {
                            super.onSuccess(t)
                            // The mark-read result is ignored through EmptyObserver, so
                            // finishRefresh runs without waiting for it.
                            AdvanceNotifyMsgStorage.getInstance().markReadAndSync(type)
                                    .subscribe(EmptyObserver())
                            view.finishRefresh()
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            view.finishRefresh()
                        }
                    })
        }
    }

    /**
     * 从db拉取消息
     */
    fun loadMsgForDB(type: KTRecyclerViewFragment.RequestType,
                     pageOffset: Int,
                     pageSize: Int) {
        // Queries with msgType from register rather than with a parameter, then delivers the page
        // on the main thread with the caller's request type.
        AdvanceNotifyMsgStorage.getInstance().queryPage(pageOffset, pageSize, msgType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<List<AdvanceNotifyMsg>>(false) {
                    override fun onNext(t: List<AdvanceNotifyMsg>) {
                        super.onNext(t)
                        view.showData(BaseResponse(Status.OK, t), type)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        // On failure, ends the indicator that this request started: refresh for
                        // DOWN, load-more for any other type.
                        if (type == KTRecyclerViewFragment.RequestType.DOWN) {
                            view.finishRefresh()
                        } else {
                            view.finishLoadMore()
                        }
                    }
                })
    }

    /**
     * After the base teardown, stops storage changes from reloading this list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AdvanceNotifyMsgStorage.getInstance().unregisterObserver(observer)
    }

    /**
     * Sends fetchCountByType for the given type; the observer overrides nothing, so the response
     * is not used here.
     */
    fun readMsg(type:Int){
        model.fetchCountByType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<Any>(false) {})
    }
}
