/*
 * Screen callbacks for a service list, which can be shown whole or appended. It also carries
 * error, tip, refresh, empty, loading, search-reset and URL-loading signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.view.base.BaseView
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData

interface ServiceView : BaseView {

    fun showServices(items: MutableCollection<WIO_ServiceData>)

    fun showErrorMessage(msg: String)

    fun showServiceTip(tip: String?)

    fun setRefreshing(refresh: Boolean)

    fun appendServices(items: Collection<WIO_ServiceData>)

    fun showServiceEmpty()

    fun showLoadingState()

    fun clearSearch()

    fun loadUrl(url: String)

}
