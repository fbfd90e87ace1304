/*
 * Lists the messages of one notification type, tagType, which comes from the "extra_tag_type"
 * argument. When the view is created, it marks that type read and syncs it. It then fetches from
 * the cloud unless offline mode is on, and loads the first 10 rows from the local database through
 * the presenter. Later pull-down refreshes go to the cloud, while other requests page the
 * database. Presenter results come back through showData. An ApplySignApplicationEvent marks the
 * matching row processed in the adapter. Clicks route by tagType to different screens and are
 * blocked in offline mode.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.ApplySignApplicationEvent
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.AdvanceNotifySecondPresenter
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage
import cn.com.braletor.health.doctor.ui.activity.ChangeLoginPasswordActivity
import cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity
import cn.com.braletor.health.doctor.ui.activity.SignHistoryActivity
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter.AdvanceNotifySecondAdapter
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.SpkgApplicationDetailActivity
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.view.AdvanceNotifySecondView

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class AdvanceNotifySecondFragment : KTRecyclerViewFragment<AdvanceNotifyMsg>(),
    AdvanceNotifySecondView {

    private var presenter = AdvanceNotifySecondPresenter()

    /**
     * tag type代表通知的类型
     * 10: 登录操作通知、修改登录密码
     * 11: 续约通知
     * 12: 签约过期通知
     * 13: 公卫服务通知
     * 14: 签约申请通知
     */
    private var tagType: Int = 0

    override fun createAdapter(): DefaultAdapter<AdvanceNotifyMsg> {
        // tagType is passed by value, so calling setTagType after the adapter exists does not
        // change what the adapter holds.
        return AdvanceNotifySecondAdapter(this, tagType)
    }

    /**
     * Each of these callbacks returns early once the fragment is detached. showLoading3 ends the
     * refresh animation, and hideLoading and finishLoadMore both end load-more.
     */
    override fun showLoading3() {
        if (!isAdded) return
        getRefreshLayout().finishRefresh()
    }

    override fun hideLoading() {
        if (!isAdded) return
        getRefreshLayout().finishLoadMore()
    }

    override fun finishLoadMore() {
        if (!isAdded) return
        getRefreshLayout().finishLoadMore()
    }

    override fun createRequest(
        apiService: ApiService,
        page1: Int
    ): Observable<BaseResponse<List<AdvanceNotifyMsg>>> {
        return Observable.empty()
    }

    override fun loadData(type: RequestType, isAdd: Boolean) {
        // DOWN (refresh) fetches this type from the cloud. Any other type reads the database with
        // offset equal to the current item count and page size 10. For example, with 25 rows shown
        // this calls loadMsgForDB(type, 25, 10). A null adapter gives offset 0.
        if (type == RequestType.DOWN) {
            presenter.loadMsgForCloud(tagType)
        } else {
            presenter.loadMsgForDB(type, requireAdapter()?.itemCount ?: 0, 10)
        }
    }

    override fun requireAdapter(): AdvanceNotifySecondAdapter? {
        // The cast exposes markProcessed to callers, and a null adapter stays null.
        return super.requireAdapter() as AdvanceNotifySecondAdapter?
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so tagType is already set when base setup runs. With no
        // arguments Bundle the value is 11. A Bundle that lacks the key gives getInt's default of
        // 0, which matches no case below.
        tagType = arguments?.getInt("extra_tag_type") ?: 11
        super.onCreate(savedInstanceState)
        // The presenter is registered for this tagType before the view is attached.
        presenter.register(tagType)
        presenter.addView(this)
        bindEvent(ApplySignApplicationEvent::class.java,
            Consumer {
                // Events that arrive while the fragment is detached are dropped. Otherwise the row
                // whose id matches the event's msgId is marked processed.
                if (!isAdded) return@Consumer
                val adapter = requireAdapter()
                adapter?.markProcessed(it.msgId)
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values outside 10 to 14 leave the title unset.
        when (tagType) {
            10 -> {
                setTitle("登录操作通知")
            }
            11 -> {
                setTitle("续约通知")
            }
            12 -> {
                setTitle("签约过期通知")
            }
            13 -> {
                setTitle("公卫服务通知")
            }
            14 -> {
                setTitle("签约申请通知")
            }
        }
        // The result is discarded by subscribing an EmptyObserver.
        AdvanceNotifyMsgStorage.getInstance().markReadAndSync(tagType).subscribe(EmptyObserver())
        // In offline mode the cloud fetch is skipped, but the local first page (offset 0, limit
        // 10) still loads.
        if (!OfflineModeManager.getCurrentInstance()) {
            presenter.loadMsgForCloud(tagType)
        }
        presenter.loadMsgForDB(RequestType.DOWN, 0, 10)
    }

    fun getAdvanceNotifySecondPresenter(): AdvanceNotifySecondPresenter {
        return presenter
    }

    /**
     * Replacing the presenter here does not register it or attach this view, because those steps
     * happen only in onCreate.
     */
    fun setPresenter(presenter: AdvanceNotifySecondPresenter) {
        this.presenter = presenter
    }

    fun getTagType(): Int {
        return tagType
    }

    /**
     * Changes only the field. It does not re-register the presenter, reset the title or rebuild
     * the adapter.
     */
    fun setTagType(tagType: Int) {
        this.tagType = tagType
    }

    override fun onItemClick(position: Int, item: View, information: AdvanceNotifyMsg?) {
        if (!isAdded) return
        if (information == null) return
        // In offline mode every click shows a prompt and navigates nowhere.
        if (OfflineModeManager.getCurrentInstance()) {
            DialogUtil.showOfflineUnsupportedPrompt(context)
            return
        }
        when (tagType) {
            10 -> {
                ActivityNavigator.navigate(activity, ChangeLoginPasswordActivity::class.java)
            }
            11 -> {
                AdvanceNotifyThirdFragment.startByTagType(this, tagType)
            }
            12 -> {
                context?.startActivity(Intent(context, SignHistoryActivity::class.java))
            }
            13 -> {
                // The follow-up screen receives the message's "serviceId" value.
                FollowUpsFragment.start(this,information.getLong("serviceId"))
            }
            14 -> {
                // For type 14 the tapped child view decides the action. itemClickTv opens the
                // online sign-apply screen. Any other view opens the application detail, unless
                // the message is already processed.
                val id = item.id
                if (id == R.id.itemClickTv) {
                    context?.startActivity(Intent(context, OnlineSignApplyActivity::class.java))
                } else {
                    if (information.processed == 1) return
                    val applyId = information.getString("applyId") ?: ""
                    // applyId must be non-empty and all digits before toLong runs. For example,
                    // "123" opens detail 123, while "" or "12a" does nothing.
                    if (!TextUtils.isEmpty(applyId) && TextUtils.isDigitsOnly(applyId)) {
                        SpkgApplicationDetailActivity.startWithMessage(
                            context, applyId.toLong(), information.id
                        )
                    }
                }
            }
        }
    }

    override fun showData(
        response: BaseResponse<List<AdvanceNotifyMsg>>,
        type: RequestType
    ) {
        // Passes results to handleResponse along with their request type.
        handleResponse(response, type)
    }

    companion object {

        @JvmStatic
        fun launch(fragment: Fragment, tagType: Int) {
            val bundle = Bundle()
            // This key is the one onCreate reads back into tagType.
            bundle.putInt("extra_tag_type", tagType)
            KotlinFragmentUnFoldActivity.startFromFragment(
                fragment,
                AdvanceNotifySecondFragment::class.java,
                bundle
            )
        }
    }
}
