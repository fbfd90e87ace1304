package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.view.base.BaseView

/** A paged list: the answer to a page request, or its error. */
interface KTRecyclerViewFragmentView<T> : BaseView {

    fun onResponse(response: BaseResponse<List<T>>?, type: RequestType)

    fun showError(errorMsg: String, type: RequestType)
}
