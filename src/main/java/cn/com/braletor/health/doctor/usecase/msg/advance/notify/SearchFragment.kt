package cn.com.braletor.health.doctor.usecase.msg.advance.notify

import android.app.Fragment
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.ResidentServiceRecordFragment
import cn.com.braletor.health.doctor.kt.fragment.ResidentSignFragment
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyDataProxy
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter.AdvanceNotifyThirdAdapter
import io.reactivex.Observable

/**
 * Searches one notice list by the resident's name or ID card number: 11 renewals due, 12 expired
 * signings, 13 follow-ups of a package item.
 */
class SearchFragment : AbstractSearchFragment<AdvanceNotifyDataProxy>() {
    private var tagType = 11
    private var spkgItemId = 0L

    override fun getSearchHint(): String = "请输入居民姓名或者身份证号码"

    override fun onCreate(savedInstanceState: Bundle?) {
        tagType = arguments?.getInt("extra_tag_type", 11) ?: 11
        spkgItemId = arguments?.getLong("extra_spkg_item_id", 0L) ?: 0L
        super.onCreate(savedInstanceState)
    }

    override fun createAdapter(): DefaultAdapter<AdvanceNotifyDataProxy> {
        return AdvanceNotifyThirdAdapter(this, tagType, spkgItemId)
    }

    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<AdvanceNotifyDataProxy>>> {
        return when (tagType) {
            11 -> apiService.listRenewNotices(page, getPageSize(), keywords)
                    .map { BaseResponse<List<AdvanceNotifyDataProxy>>(it.status, it.data) }
            12 -> apiService.listExpiredNotices(page, getPageSize(), keywords)
                    .map { BaseResponse<List<AdvanceNotifyDataProxy>>(it.status, it.data) }
            else -> apiService.listVisitNotices(page, getPageSize(), keywords, spkgItemId)
                    .map { BaseResponse<List<AdvanceNotifyDataProxy>>(it.status, it.data) }
        }
    }

    override fun onItemClick(position: Int, item: View, proxy: AdvanceNotifyDataProxy?) {
        val residentId = proxy?.getHealthRecordId()
        if (TextUtils.isEmpty(residentId)) {
            showToast("该居民档案不存在或档案已被删除")
            return
        }
        when (tagType) {
            13 -> ResidentServiceRecordFragment.launch(this, residentId!!, proxy!!.servicePackageId(), spkgItemId)
            11 -> ResidentSignFragment.startRenewal(context!!, residentId!!, proxy!!.targetId())
        }
    }

    companion object {
        @JvmStatic
        fun start(fragment: Fragment, tagType: Int, spkgItemId: Long) {
            val bundle = Bundle().apply {
                putInt("extra_tag_type", tagType)
                putLong("extra_spkg_item_id", spkgItemId)
            }
            KotlinFragmentUnFoldActivity.startFromFragment(fragment, SearchFragment::class.java, bundle)
        }
    }
}
