/*
 * Builds the advance-notification overview list: one row for each of the notification types 11,
 * 12, 14, 13 and 10, in that order. Each row is either the stored message for that type or a
 * placeholder. showDefaultMessages shows five placeholder rows at once, registers a storage
 * observer and then reads the database. getRequest syncs from the server, unless offline, and then
 * rereads the database. Every database read goes through loadMsgForDB, which collects the rows in
 * a coroutine, fills in unread counts and hands the list to the view as a DOWN refresh.
 */
package cn.com.braletor.health.doctor.presenter

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.view.AdvanceNotifyView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

class AdvanceNotifyPresenter : JobBasePresenter<AdvanceNotifyView>() {

    /**
     * API access, used here only for the server sync in getRequest.
     */
    val model = ApiBaseModel()

    /**
     * Storage listener that ignores tableId and rebuilds the whole list on any change; it is
     * registered in showDefaultMessages and removed in onDestroyView.
     */
    val observer = object : DataObserver {
        override fun onDataChanged(tableId: Int) {
            loadMsgForDB()
        }
    }

    /**
     * Gives the screen a complete five-row list before any database access, so the view has
     * content while loadMsgForDB runs. The negative ids -1 to -5 mark placeholder rows, and the
     * type order matches the order loadMsgForDB uses.
     */
    fun showDefaultMessages() {
        // From here on, storage changes reload the list; this must be paired with the unregister
        // in onDestroyView.
        AdvanceNotifyMsgStorage.getInstance().registerObserver(observer)
        val messages = ArrayList<AdvanceNotifyMsg>()
        AdvanceNotifyMsg().apply { this@apply.id=-1L;this@apply.type=11;this@apply.title="续约通知";this@apply.content="暂无消息";this@apply.created=null;this@apply.unReadNum=0}.also { messages.add(it) }
        AdvanceNotifyMsg().apply { this@apply.id=-2L;this@apply.type=12;this@apply.title="签约过期通知";this@apply.content="暂无消息";this@apply.created=null;this@apply.unReadNum=0}.also { messages.add(it) }
        AdvanceNotifyMsg().apply { this@apply.id=-3L;this@apply.type=14;this@apply.title="签约申请通知";this@apply.content="暂无消息";this@apply.created=null;this@apply.unReadNum=0}.also { messages.add(it) }
        AdvanceNotifyMsg().apply { this@apply.id=-4L;this@apply.type=13;this@apply.title="公卫服务通知";this@apply.content="暂无消息";this@apply.created=null;this@apply.unReadNum=0}.also { messages.add(it) }
        AdvanceNotifyMsg().apply { this@apply.id=-5L;this@apply.type=10;this@apply.title="登录操作通知";this@apply.content="暂无消息";this@apply.created=null;this@apply.unReadNum=0}.also { messages.add(it) }
        // Wrapped as an OK response so the view handles the placeholders through the same showData
        // path as database results.
        BaseResponse<List<AdvanceNotifyMsg>>().also { it.status=Status.OK;it.data=messages }.let {
            (view as AdvanceNotifyView).showData(it, KTRecyclerViewFragment.RequestType.DOWN)
        }
        // Replaces the placeholders with stored data once the queries finish.
        loadMsgForDB()
    }

    /**
     * 从网络拉取消息
     */
    fun getRequest(type: KTRecyclerViewFragment.RequestType,
                   showLoading: Boolean) {
        // Offline: no network call is made, and only the local copy is reloaded.
        if (OfflineModeManager.getCurrentInstance()) {
            loadMsgForDB()
        } else {
            // The sync runs on the io scheduler and reports on the main thread; this observer
            // reloads only in onSuccess, so after a failed sync the list keeps what it already
            // showed.
            model.syncAdvanceNotifies()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleHttpObserver<List<AdvanceNotifyMsg>>(showLoading) {
                        override fun onSuccess(t: List<AdvanceNotifyMsg>?) {
                            super.onSuccess(t)
                            loadMsgForDB()
                        }
                    })
        }
    }

    /**
     * 从db拉取消息
     */
    fun loadMsgForDB() {
        // Filled in the fixed order 11, 12, 14, 13, 10, so row positions follow the type order
        // rather than message dates.
        val messages = ArrayList<AdvanceNotifyMsg>()
        SupervisorJob()
        // The five reads below run one after another inside this coroutine, each blocking on
        // blockingFirst until its query emits.
        launch {
            try {
                // Reads page 0 with page size 1 for type 11. An empty list gives a placeholder,
                // and so does a stream that ends without emitting, because blockingFirst then
                // throws NoSuchElementException, which the catch below handles. Either way, type
                // 11 always contributes a row.
                AdvanceNotifyMsgStorage.getInstance().queryPage(0,1,11).blockingFirst().apply {
                    if (ArrayUtil.isEmpty(this)){
                        AdvanceNotifyMsg().apply {
                            id=-1L
                            type=11
                            content="暂无通知"
                            created=null}.also {messages.add(it)  }
                    }else{
                        messages.addAll(this)
                    }
                }
            }catch (e:NoSuchElementException){
                // Same placeholder as the empty-list case, except that created is not set and
                // keeps its default.
                AdvanceNotifyMsg().apply {
                    id=-1L
                    type=11
                    content="暂无通知"}.also {messages.add(it)  }
            }
            // Same pattern for type 12, with placeholder id -2.
            try{
                AdvanceNotifyMsgStorage.getInstance().queryPage(0,1,12).blockingFirst().apply {
                    if (ArrayUtil.isEmpty(this)){
                        AdvanceNotifyMsg().apply {
                            id=-2L
                            type=12
                            content="暂无通知"}.also {messages.add(it)  }
                    }else{
                        messages.addAll(this)
                    }
                }
            }catch (e:NoSuchElementException){
                AdvanceNotifyMsg().apply {
                    id=-2L
                    type=12
                    content="暂无通知"}.also {messages.add(it)  }
            }
            // Same pattern for type 14, with placeholder id -3.
            try {
                AdvanceNotifyMsgStorage.getInstance().queryPage(0,1,14).blockingFirst().apply {
                    if (ArrayUtil.isEmpty(this)){
                        AdvanceNotifyMsg().apply {
                            id=-3L
                            type=14
                            content="暂无通知"}.also {messages.add(it)  }
                    }else{
                        messages.addAll(this)
                    }
                }
            }catch (e:NoSuchElementException){
                AdvanceNotifyMsg().apply {
                    id=-3L
                    type=14
                    content="暂无通知"}.also {messages.add(it)  }
            }
            // Same pattern for type 13, with placeholder id -4.
            try {
                AdvanceNotifyMsgStorage.getInstance().queryPage(0,1,13).blockingFirst().apply {
                    if (ArrayUtil.isEmpty(this)){
                        AdvanceNotifyMsg().apply {
                            id=-4L
                            type=13
                            content="暂无通知"}.also {messages.add(it)  }
                    }else{
                        messages.addAll(this)
                    }
                }
            }catch (e:NoSuchElementException){
                AdvanceNotifyMsg().apply {
                    id=-4L
                    type=13
                    content="暂无通知"}.also {messages.add(it)  }
            }
            // Same pattern for type 10, with placeholder id -5.
            try {
                AdvanceNotifyMsgStorage.getInstance().queryPage(0,1,10).blockingFirst().apply {
                    if (ArrayUtil.isEmpty(this)){
                        AdvanceNotifyMsg().apply {
                            id=-5L
                            type=10
                            content="暂无通知"}.also {messages.add(it)  }
                    }else{
                        messages.addAll(this)
                    }
                }
            }catch (e:NoSuchElementException){
                AdvanceNotifyMsg().apply {
                    id=-5L
                    type=10
                    content="暂无通知"}.also {messages.add(it)  }
            }
            // Unread counts are filled in only after all five reads are done, and placeholder rows
            // are included in the list passed.
            AdvanceNotifyMsgStorage.getInstance().fillUnreadCounts(messages,11,14,13,12,10)
            BaseResponse<List<AdvanceNotifyMsg>>().also { it.status = Status.OK;it.data=messages }
                    .let {
                        // showData is called inside widthMainThread and is skipped when the
                        // coroutine is no longer active.
                        widthMainThread {
                            if (isActive) {
                                (view as AdvanceNotifyView).showData(it, KTRecyclerViewFragment.RequestType.DOWN)
                            }
                        }
                    }
        }
    }

    /**
     * Unregisters before the base teardown, so storage changes stop triggering loadMsgForDB for
     * this view.
     */
    override fun onDestroyView() {
        AdvanceNotifyMsgStorage.getInstance().unregisterObserver(observer)
        super.onDestroyView()
    }

}
