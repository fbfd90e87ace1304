/*
 * Screen callbacks for a resident's special cases. It takes the HealthRecord, a nullable case
 * list, and empty, error, search-reset and loading signals.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.view.base.BaseView

interface ResidentSpecialCaseView : BaseView {

    fun showHealthRecord(healthRecord: HealthRecord)

    fun showSpecialCases(data: List<SpecialCaseData>?)

    fun showEmptySpecialCases()

    fun showErrorMessage(error: String)

    fun clearSearch()

    fun showSpecialCaseLoading()

}
