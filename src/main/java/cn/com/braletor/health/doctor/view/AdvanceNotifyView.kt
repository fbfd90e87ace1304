package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.view.base.BaseView

/** The notification centre: one entry a kind of notification. */
interface AdvanceNotifyView : BaseView {

    fun showData(response: BaseResponse<List<AdvanceNotifyMsg>>, type: KTRecyclerViewFragment.RequestType)
}
