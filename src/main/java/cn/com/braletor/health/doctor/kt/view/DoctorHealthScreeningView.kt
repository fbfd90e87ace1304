/*
 * Screen callbacks for a paged health screening list, tagged with the loading request type and
 * hasMore. It also has error, search-reset and request-start signals, and ways to hide the
 * screening panel or show one record.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface DoctorHealthScreeningView : BaseView {

    fun showScreeningList(currentLoadTask: RequestType, data: MutableList<ApiDoctorHealthScreen>?, hasMore: Boolean)

    fun showErrorMessage(error: String)

    fun clearSearch()

    fun hideScreeningPanel()

    /**
     * The record may be null, unlike the non-null detail callbacks of the other list views here.
     */
    fun showScreeningRecord(data: HealthRecord?)

    fun onRequestStarted(requestType: RequestType)

}
