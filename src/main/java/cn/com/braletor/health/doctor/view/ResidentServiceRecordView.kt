package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.view.base.BaseView

/** One resident's service records, with their statistics and sync state. */
interface ResidentServiceRecordView : BaseView {

    fun refreshList()

    fun showUncompletedItems(list: List<ApiImcompletedSpkgItem>, record: ServiceRecord2)

    fun onLoadFailed(requestType: RequestType)

    fun onLoadSucceeded(requestType: RequestType, record: List<ServiceRecord2>, isSynced: Boolean)

    fun updateCaseState(caseState: Int)

    fun onHealthRecordLoaded(healthRecord: HealthRecord)

    fun showInstitutionalInfo(institutional: DoctorInstitutional)

    fun showNoBindThirdPartyWindow()

    fun showSyncErrorTips(data: String)

    fun showNoRecordTips()

    fun onRefreshFinished()

    fun showServiceStatistics(totalCount: Int, notUploadCount: Int)

    fun showGuideTips(isOffline: Boolean)
}
