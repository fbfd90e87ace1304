/*
 * Shows one page of resident notices chosen by a tag type read from the fragment arguments, with
 * search, item clicks and a count banner that all switch on that type. Only types 11 and 13 fetch
 * data: createRequest stores the server's total in dataCount while mapping the response, and
 * onResponse then writes that total into the banner. The list reloads on every resume, and for
 * types 11 and 12 it also resets when a SignContractEvent arrives. The companion starters are the
 * entry points: type 14 opens a separate activity, and the others host this fragment with its
 * arguments.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.SignContractEvent
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.ResidentServiceRecordFragment
import cn.com.braletor.health.doctor.kt.fragment.ResidentSignFragment
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter.AdvanceNotifyThirdAdapter

/**
 * 提前通知
 */

class AdvanceNotifyThirdFragment : KTRecyclerViewFragment<AdvanceNotifyDataProxy>() {
    // 11: renewal list, 12: expired sign list, 13: follow-up list, 14: sign apply list
    private var tagType: Int = 11
    /**
     * Service package item id that is sent with follow-up requests, searches and clicks. It stays
     * 0 unless the tag type is 13.
     */
    private var spkgItemId: Long = 0
    /**
     * Total count from the last type 11 or 13 response. It is written inside createRequest's map
     * and read later by updateCountView.
     */
    private var dataCount = 0

    override fun getSearchHint(): String = "请输入居民姓名或者身份证号码"

    override fun getSearchLayoutId(): Int {
        return R.layout.view_search_text_m_tips
    }

    override fun onSearchClick(view: View?) {
        // Search runs with the same type and item id, so it can scope its results to the list
        // shown here.
        SearchFragment.start(this, tagType, spkgItemId)
    }

    /**
     * The search flag and the arguments are set before super.onCreate, so they are already in
     * place when the base class runs its own setup. A missing bundle falls back to type 11.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isSearchViewEnabled = true

        val arguments = arguments
        tagType = arguments?.getInt("extra_tag_type") ?: 11

        // The item id is read only for follow-up lists, so a stray id in other argument bundles is
        // ignored.
        if (tagType == 13) {
            spkgItemId = arguments?.getLong("extra_spkg_item_id", 0) ?: 0L
        }

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Reloading from the top on every resume refreshes the list after returning from a detail
        // screen.
        loadData(RequestType.DOWN, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (tagType) {
            11 -> setTitle("待续约列表")
            12 -> setTitle("已过期签约列表")
            14 -> setTitle("签约申请列表")
            // Type 13 hides its own toolbar, and types outside 11, 12, 13 and 14 keep the default
            // title.
            13 -> setToolbarVisibility(View.GONE)
            else -> {
            }
        }

        if (tagType == 11 || tagType == 12) {
            bindEvent(SignContractEvent::class.java, io.reactivex.functions.Consumer { resetLoadMore() })
        }
    }

    override fun createAdapter(): DefaultAdapter<AdvanceNotifyDataProxy> {
        return AdvanceNotifyThirdAdapter(this, tagType, spkgItemId)
    }

    /**
     * Types 11 and 13 map the paged response into a plain BaseResponse after saving its dataCount.
     * Every other type gets an immediate OK response with an empty list and makes no network call.
     */
    override fun createRequest(apiService: ApiService, page: Int): io.reactivex.Observable<BaseResponse<List<AdvanceNotifyDataProxy>>> {
        val observable: io.reactivex.Observable<BaseResponse<List<AdvanceNotifyDataProxy>>>

        when (tagType) {
            11 -> {
                observable = apiService.listRenewNotices(page, getPageSize(), null)
                        .map({ response ->
                            dataCount = response.dataCount
                            BaseResponse<List<AdvanceNotifyDataProxy>>(response.status, response.data)
                        })
            }
            13 -> {
                observable = apiService.listVisitNotices(page, getPageSize(), null, spkgItemId)
                        .map({ response ->
                            dataCount = response.dataCount
                            BaseResponse<List<AdvanceNotifyDataProxy>>(response.status, response.data)
                        })
            }
            else -> observable = io.reactivex.Observable.just(BaseResponse(Status.OK, ArrayList()))
        }

        return observable
    }

    override fun onItemClick(position: Int, item: View, proxy: AdvanceNotifyDataProxy?) {
        if (proxy == null) {
            return
        }
        val residentId = proxy.getHealthRecordId()
        // A proxy without a health record id cannot open a resident page, so a toast is shown
        // instead.
        if (TextUtils.isEmpty(residentId)) {
            showToast("该居民档案不存在或档案已被删除")
            return
        }
        // Only types 13 and 11 navigate, and clicks on type 12 or 14 rows do nothing past the id
        // check.
        when (tagType) {
            13 -> {
                ResidentServiceRecordFragment.launch(this, residentId, proxy.servicePackageId(), spkgItemId)
            }
            11 -> {
                ResidentSignFragment.startRenewal(context!!, residentId, proxy.targetId())
            }
        }
    }

    override fun onResponse(response: BaseResponse<List<AdvanceNotifyDataProxy>>?, type: RequestType) {
        super.onResponse(response, type)
        // The isAdded check skips updating the banner when the response arrives after the fragment
        // has been detached.
        if (isAdded) {
            updateCountView()
        }
    }

    /**
     * The banner exists only for types 11 and 13. The view is looked up by id and left alone if
     * the layout lacks it. For example, a dataCount of 25 becomes HTML with 25 in a colored font
     * tag, which Html.fromHtml renders.
     */
    private fun updateCountView() {
        val tv: TextView?
        when (tagType) {
            11 -> kotlin.run {
                tv = view?.findViewById(R.id.tvCountTips)
                if (tv != null) {
                    val html = String.format("共 <font color=\"#ecae10\">%s</font> 人待续约", dataCount)
                    tv!!.text = Html.fromHtml(html)
                }
            }
            13 -> kotlin.run {
                tv = view?.findViewById(R.id.tvCountTips)
                if (tv != null) {
                    val html = String.format("共 <font color=\"#ecae10\">%s</font> 人待随访", dataCount)
                    tv!!.text = Html.fromHtml(html)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun startByTagType(fragment: Fragment, tagType: Int) {
            // Type 14 opens OnlineSignApplyActivity instead of this fragment. Other types are
            // passed without an item id, so spkgItemId stays 0 for them.
            if (tagType == 14) {
                fragment.startActivity(Intent(fragment.activity, OnlineSignApplyActivity::class.java))
            } else {
                val bundle = Bundle().apply {
                    putInt("extra_tag_type", tagType)
                }
                KotlinFragmentUnFoldActivity.startFromFragment(fragment, AdvanceNotifyThirdFragment::class.java, bundle)
            }
        }

        @JvmStatic
        fun startForSpkgItem(fragment: Fragment, spkgItemId: Long) {
            val bundle = Bundle().apply {
                putInt("extra_tag_type", 13)
                putLong("extra_spkg_item_id", spkgItemId)
            }
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, AdvanceNotifyThirdFragment::class.java, bundle)
        }
    }
}
