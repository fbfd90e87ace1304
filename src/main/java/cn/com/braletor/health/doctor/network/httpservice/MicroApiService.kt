/*
 * Declares Retrofit calls for the micro-app catalogue and for container APIs on doctors, archives,
 * residents and verification codes, each returning an RxJava Observable. Every path is a full URL
 * built from baseUrl, and Retrofit uses an absolute URL as given, ignoring the base URL its
 * instance was built with. Only loadMicroApps and getMicroAppDetail decode the body into
 * BaseResponse. The others return the raw Response, so callers check the HTTP status and parse the
 * body themselves.
 */
package cn.com.braletor.health.doctor.network.httpservice

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.bean.MicroApp
import cn.com.braletor.health.doctor.storage.bean.MicroAppInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface MicroApiService {

    @GET("${baseUrl}containerMicroapp/microApp/loadList")
    fun loadMicroApps(@Query("userId") userId: Long): Observable<BaseResponse<List<MicroApp>>>

    @GET("${baseUrl}containerMicroapp/microApp/getDetail")
    fun getMicroAppDetail(@Query("appCode") appCode: String?, @Query("appVersion") appVersion: String?): Observable<BaseResponse<MicroAppInfo>>

    @FormUrlEncoded
    @POST("${baseUrl}containerApi/security/createVerificationCode")
    fun createVerificationCode(
            @Field("userId") userId: Long?,
            @Field("appKey") appKey: String?
    ): Observable<Response<ResponseBody>>

    /**
     * Here appCode and appVersion travel as request headers, not as query keys as in
     * getMicroAppDetail. Retrofit drops null headers and null query values, so a null page or size
     * is simply not sent.
     */
    @GET("${baseUrl}containerApi/doctor/list")
    fun queryDoctorList(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Query("userId") userId: Long?,
            @Query("keyword") keyword: String?,
            @Query("page") page: Int?,
            @Query("size") size: Int?
    ): Observable<Response<ResponseBody>>

    @GET("${baseUrl}containerApi/residents/bind/inspection")
    fun queryBindInspection(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Query("healthRecordId") healthRecordId: String?,
            @Query("measureType") measureType: Long?
    ): Observable<Response<ResponseBody>>

    @GET("${baseUrl}containerApi/archives/info")
    fun queryArchiveInfo(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Query("residentHealthRecordId") residentHealthRecordId: String?
    ): Observable<Response<ResponseBody>>

    @GET("${baseUrl}containerApi/doctor/account")
    fun queryDoctorAccount(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Query("userId") userId: Long?
    ): Observable<Response<ResponseBody>>

    /**
     * The body is sent exactly as the caller built it, so the caller chooses its media type and
     * encoding when creating the RequestBody.
     */
    @POST("${baseUrl}containerApi/archives/list")
    fun postArchivesList(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Body body: RequestBody
    ): Observable<Response<ResponseBody>>

    @GET("${baseUrl}containerApi/residents/sign/status")
    fun querySignStatus(
            @Header("appCode") appCode: String?,
            @Header("appVersion") appVersion: String?,
            @Query("healthRecordId") healthRecordId: String?,
            @Query("spkgId") spkgId: Long?
    ): Observable<Response<ResponseBody>>

    companion object {

        // This must stay a compile-time constant, because the annotation arguments above and the
        // URL constants below are all built from it by string templates.
        const val baseUrl = "http://203.0.113.10:8088/"

        private const val secondaryBaseUrl = "http://203.0.113.10:8088/"

        // Each of these constants spells out the same URL as the matching annotated method. A path
        // changed in one place must also be changed in the other, or the two will diverge.
        const val loadListUrl = "${baseUrl}containerMicroapp/microApp/loadList"

        const val getDetailUrl = "${baseUrl}containerMicroapp/microApp/getDetail"

        const val createVerificationCodeUrl = "${baseUrl}containerApi/security/createVerificationCode"

        const val doctorAccountUrl = "${baseUrl}containerApi/doctor/account"

        const val doctorListUrl = "${baseUrl}containerApi/doctor/list"

        const val archivesListUrl = "${baseUrl}containerApi/archives/list"

        const val bindInspectionUrl = "${baseUrl}containerApi/residents/bind/inspection"

        const val signStatusUrl = "${baseUrl}containerApi/residents/sign/status"

        const val archivesInfoUrl = "${baseUrl}containerApi/archives/info"

    }
}
