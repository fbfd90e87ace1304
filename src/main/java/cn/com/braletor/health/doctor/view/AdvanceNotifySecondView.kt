package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.view.base.BaseView

/** The notifications of one kind, a page at a time. */
interface AdvanceNotifySecondView : BaseView {

    fun showData(response: BaseResponse<List<AdvanceNotifyMsg>>, type: KTRecyclerViewFragment.RequestType)

    fun finishRefresh()

    fun finishLoadMore()

    fun showLoading3()
}
