package cn.com.braletor.health.doctor.ui.homepage

import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.storage.bean.Advertisement
import cn.com.braletor.health.doctor.storage.bean.MicroApp
import cn.com.braletor.health.doctor.view.base.BaseView

/** The home tab: banners, the unread message count, the micro-apps and a health-code lookup. */
interface HomePageView2 : BaseView {

    fun showAdvertisements(data: List<Advertisement>)

    fun showNewMsgCount(count: Int)

    fun showMicroApps(t: MutableList<MicroApp>)

    fun showElectronicHealthCode(code: ElectronicHealthCode?)
}
