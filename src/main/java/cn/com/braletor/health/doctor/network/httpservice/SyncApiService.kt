/*
 * Declares Retrofit endpoints that ask the server to sync single records (families, visit
 * transactions and nodes, residents, special cases, sign records, education, archives and
 * screenings), plus a status query and a raw data post. Every path is relative, so each resolves
 * beneath the Retrofit base URL's path. Most results arrive as BaseResponse; syncEducation alone
 * uses PhisBaseResponse.
 */
package cn.com.braletor.health.doctor.network.httpservice

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SyncApiService {

    @GET("phealth/family/v2/syncFamily")
    fun syncFamily(@Query("familyId") familyId: String?): Observable<BaseResponse<String>>

    @GET("phealth/visit/v2/sync/trans")
    fun syncVisitTrans(@Query("transId") transId: Long): Observable<BaseResponse<String>>

    @GET("staff/phis/sync/rhr")
    fun syncPhisResident(@Query("phisId") phisId: String): Observable<BaseResponse<String>>

    /**
     * specialCaseType is a non-null Int and is always sent, while a null specialCaseId is omitted
     * from the query.
     */
    @GET("phealth/specialCase/v2/sync/specialCase")
    fun syncSpecialCase(
            @Query("specialCaseId") specialCaseId: String?,
            @Query("specialCaseType") specialCaseType: Int
    ): Observable<BaseResponse<String>>

    @GET("phealth/sign/v2/sync/signRecord")
    fun syncSignRecord(@Query("contractId") contractId: Long): Observable<BaseResponse<String>>

    /**
     * A form post. A null id drops the field, so the body then goes out with no id.
     */
    @FormUrlEncoded
    @POST("phisb/edu/sync")
    fun syncEducation(@Field("id") id: Long?): Observable<PhisBaseResponse<String>>

    @GET("phealth/archives/v2/third/syncArchive")
    fun syncThirdArchive(@Query("thirdArchiveId") thirdArchiveId: String?): Observable<BaseResponse<String>>

    @GET("phealth/visit/v2/sync/node")
    fun syncVisitNode(@Query("nodeId") nodeId: Long): Observable<BaseResponse<Any>>

    @GET("phealth/screening/v2/syncScreening")
    fun syncScreening(@Query("recordId") recordId: Long): Observable<BaseResponse<Any>>

    /**
     * csvId is always sent, but residentHealthRecordId only when it is non-null.
     */
    @GET("phealth/visit/v2/syncAllByArchivesId")
    fun syncAllByArchivesId(
            @Query("residentHealthRecordId") residentHealthRecordId: String?,
            @Query("csvId") csvId: Long
    ): Observable<BaseResponse<String>>

    @GET("phealth/archives/v2/syncArchives")
    fun syncArchives(@Query("residentArchivesId") residentArchivesId: String?): Observable<BaseResponse<String>>

    /** A resident's sync status; ResidentModel.getResidentStatus reads it. */
    @GET("phealth/archives/v2/status")
    fun getStatus(@Query("id") id: String, @Query("flag") flag: Int): Observable<BaseResponse<String>>

    /**
     * The whole payload travels as one form field named data, which Retrofit URL-encodes. Any
     * structure inside that string is left to the caller.
     */
    @FormUrlEncoded
    @POST("phealth/sync/data")
    fun postData(@Field("data") data: String): Observable<BaseResponse<String>>

}
