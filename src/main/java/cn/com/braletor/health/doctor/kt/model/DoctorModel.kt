package cn.com.braletor.health.doctor.kt.model

import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import io.reactivex.Observable

/**
 * The doctor's work records (archives, families, follow-ups, referrals, screenings): one page of
 * each with its synced and unsynced counts, and the upload of one record to the third-party system.
 * Dates are yyyy/MM/dd; a null filter is left out of the request.
 */
class DoctorModel : ApiBaseModelV2() {

    private val syncApiService get() = GlobalRetrofitManager.GLOBAL.syncApiService

    fun queryDoctorModifyArchives(page: Int, size: Int, doctorId: Int?, regionCode: String?, beginDate: String?,
                                  endDate: String?, syncStatus: Int?): Observable<CountResponse<List<ResidentRecord>>> {
        return apiService.queryDoctorModifyArchives(page, size, doctorId, regionCode, beginDate, endDate, syncStatus)
    }

    fun queryAdministrationFamilies(page: Int, size: Int, doctorId: Int?, regionCode: String?, beginDate: String?,
                                    endDate: String?, syncStatus: Int?): Observable<CountResponse<List<FamilyV2>>> {
        return apiService.queryAdministrationFamilies(page, size, doctorId, regionCode, beginDate, endDate, syncStatus)
    }

    fun getDoctorReferral(page: Int, size: Int, doctorId: Int?, regionCode: String?, beginDate: String?,
                          endDate: String?, referralType: Int?): Observable<CountResponse<List<ApiReferral>>> {
        return apiService.getDoctorReferral(page, size, doctorId, regionCode, beginDate, endDate, referralType)
    }

    fun queryDoctorAdministrationServiceRecord(page: Int, size: Int, doctorId: Long, serviceType: Int?, regionCode: String?,
                                               beginDate: String?, endDate: String?, syncStatus: Int?,
                                               recordType: Int?): Observable<CountResponse<List<ApiDoctorServiceRecord>>> {
        return apiService.queryDoctorAdministrationServiceRecord(page, size, doctorId, serviceType, regionCode, beginDate,
                endDate, syncStatus, recordType)
    }

    fun queryHealthScreenings(page: Int, size: Int, status: Int?, keyword: String?, fullName: String?,
                              idCardNoOrPassportCode: String?, areaId: Int?,
                              institutionId: Int?): Observable<CountResponse<List<ApiDoctorHealthScreen>>> {
        return apiService.queryHealthScreenings(page, size, status, keyword, fullName, idCardNoOrPassportCode, areaId, institutionId)
    }

    fun queryServiceRecordUncompletedItems(nodeId: Long): Observable<BaseResponse<List<ApiImcompletedSpkgItem>>> {
        return getIncompleteItems(nodeId)
    }

    fun syncHealthRecord(residentHealthRecordId: String?): Observable<BaseResponse<String>> =
            syncApiService.syncArchives(residentHealthRecordId)

    fun syncFamily(familyId: String?): Observable<BaseResponse<String>> = syncApiService.syncFamily(familyId)

    fun syncReferral(transId: Long): Observable<BaseResponse<String>> = syncApiService.syncVisitTrans(transId)

    fun syncRecord(nodeId: Long): Observable<BaseResponse<Any>> = syncApiService.syncVisitNode(nodeId)

    fun syncHealthScreening(recordId: Long): Observable<BaseResponse<Any>> = syncApiService.syncScreening(recordId)
}
