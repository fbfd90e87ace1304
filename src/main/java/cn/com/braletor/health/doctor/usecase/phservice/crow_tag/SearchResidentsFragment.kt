package cn.com.braletor.health.doctor.usecase.phservice.crow_tag

import android.app.Fragment
import android.os.Bundle
import android.view.View
import cn.com.braletor.health.doctor.kt.fragment.SearchArchivesFragment
import cn.com.braletor.health.doctor.kt.fragment.base.AbstractSearchFragment
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment
import io.reactivex.Observable

/**
 * The roster's "archive" action: searches residents by name or ID card number and opens the archive screen of
 * the roster's crowd tag type for the chosen one.
 */
class SearchResidentsFragment : AbstractSearchFragment<ApiResident>() {

    private var tagType = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        tagType = arguments?.getLong("extra_tag_type") ?: 0L
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("搜索居民")
        applyKeywords(arguments?.getString("keywords"))
    }

    override fun getSearchHint() = "请输入居民名字或身份证号"

    override fun createAdapter() = SearchArchivesFragment.Adapter(this)

    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<ApiResident>>> {
        return apiService.searchResidents(keywords!!, page, 10, 2, null, null, null)
    }

    override fun onItemClick(position: Int, view: View, resident: ApiResident?) {
        val healthRecordId = resident?.residentHealthRecordId
        if (healthRecordId.isNullOrEmpty()) {
            showToast("该居民档案不存在或档案已被删除")
            return
        }
        AddChronicDiseaseTagFragment.startTagArchiveFromFragment(this, healthRecordId, tagType)
    }

    companion object {
        @JvmStatic
        fun start(fragment: Fragment, keywords: String?, tagType: Long) {
            val args = Bundle()
            args.putString("keywords", keywords)
            args.putLong("extra_tag_type", tagType)
            StartUpFragmentActivity.launchFromAny(fragment, null, SearchResidentsFragment::class.java, args, -1)
        }
    }
}
