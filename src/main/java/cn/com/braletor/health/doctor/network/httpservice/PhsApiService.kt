/*
 * Declares Retrofit endpoints for public-health service packages, sign contracts and sign
 * applications, each returning an RxJava Observable of a decoded envelope. Most calls wrap their
 * data in BaseResponse, but checkSignContract and syncSignContractV2 use PhisBaseResponse, so
 * callers must read results through the matching type. Paths that begin with a slash resolve from
 * the host root of the Retrofit base URL and drop any path it has. phs/sign/latest,
 * phs/sign/history and phs/sign/cache/rhr2 resolve beneath it instead: with a base URL ending in
 * /api/, /phs/sign/sync goes to /phs/sign/sync but phs/sign/latest goes to /api/phs/sign/latest.
 */
package cn.com.braletor.health.doctor.network.httpservice

import cn.com.braletor.health.doctor.network.httpservice.response.ApiHandleSpkgApply
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.Page
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.phs.Api0221
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApplyDetail
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContractInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PhsApiService {

    /**
     * 同步签约
     */
    @GET("/phs/sign/sync")
    fun syncSignContract(@Query("id") id: Long): Observable<BaseResponse<String>>

    /**
     * 检查签约
     */
    @GET("/phs/sign/check")
    fun checkSignContract(
            @Query("spkgId") spkgId: Long,
            @Query("idCard") idCard: String?,
            @Query("personid") personId: String?
    ): Observable<PhisBaseResponse<String>>

    /**
     * 同步签约
     */
    @GET("/phs/sign/sync2")
    fun syncSignContractV2(): Observable<PhisBaseResponse<Any>>

    /**
     * 按条件查询公卫档案
     */
    @GET("/phs/resident/phis2")
    fun queryPhisArchiveInfosAdvanced(
            @Query("code") code: String,
            @Query("gender") gender: Int? = null,
            @Query("ageStart") ageStart: Int? = null,
            @Query("ageEnd") ageEnd: Int? = null,
            @Query("page") page: Int? = null
    ): Observable<BaseResponse<List<ApiBaseArchive>>>

    /**
     * 处理签约申请
     */
    @FormUrlEncoded
    @POST("/phs/sign/apply/hand")
    fun handleSignApply(
            @Field("spkgApplyId") spkgApplyId: Long,
            @Field("status") status: Byte,
            @Field("reason") reason: String? = null
    ): Observable<BaseResponse<ApiHandleSpkgApply>>

    /**
     * 查询签约申请详情
     */
    @GET("/phs/sign/apply/details")
    fun querySignApplyDetail(@Query("id") id: Long): Observable<BaseResponse<ApiSignApplyDetail>>

    /**
     * 查询公卫档案
     */
    @GET("/phs/resident/phis")
    fun queryPhisArchives(
            @Query("code") code: String,
            @Query("page") page: Int?
    ): Observable<BaseResponse<List<PhisApiArchiveInfo>>>

    /**
     * 查询签约记录
     */
    @GET("/phs/sign/contract/list")
    fun querySignContracts(
            @Query("type") type: Byte? = null,
            @Query("spkgId") spkgId: Long? = null,
            @Query("startTime") startTime: String? = null,
            @Query("endTime") endTime: String? = null,
            @Query("status") status: Int = 0,      // 签约记录状态
            @Query("code") code: String? = null,   // 姓名或者身份证
            @Query("pageNo") pageNo: Int = 1,
            @Query("classify") classify: Byte? = null,
            @Query("pageSize") pageSize: Int = 20
    ): Observable<BaseResponse<Page<Api0221>>>

    /**
     * 查询服务包
     */
    @GET("/phs/spkg/cache")
    fun updateSpkgs(
            @UpdateTimeParam @Query("updated") updated: String = ""
    ): Observable<BaseResponse<List<ApiSpkg>>>

    /**
     * 查询签约详情
     */
    @GET("/phs/sign/info")
    fun querySignContract(@Query("contractId") contractId: Long): Observable<BaseResponse<ApiSignContractDetail>>

    /**
     * 查询签约详情
     */
    @GET("phs/sign/latest")
    fun queryLatestSignContract(
            @Query("spkgId") spkgId: Long = 0,
            @Query("residentHealthRecordId") residentHealthRecordId: String? = null
    ): Observable<BaseResponse<ApiSignContractDetail>>

    /**
     * Pages through the sign-contract history. By default it starts at pageNo 1 with 20 rows per
     * page, so a call with no arguments fetches the first 20. The path has no leading slash, so it
     * resolves beneath the base URL's path. The result is a Page whose element type is itself a
     * List of ApiSignContract2, unlike querySignContracts, whose Page holds Api0221 directly.
     */
    @GET("phs/sign/history")
    fun querySignContractsHistory(
            @Query("pageNo") pageNo: Int = 1,
            @Query("pageSize") pageSize: Int= 20
    ): Observable<BaseResponse<Page<List<ApiSignContract2>>>>

    /**
     * 家庭成员签约
     */
    @FormUrlEncoded
    @POST("/phs/sign/family")
    fun createFamilySign(
            @Field("names") names: List<String>,
            @Field("idCards") idCards: List<String>,
            @Field("phones") phones: List<String>,
            @Field("spkgId") spkgId: Long,
            @Field("front") front: String,
            @Field("back") back: String?,
            @Field("teamId") teamId: Long?,
            @Field("autograph") autograph: String?,
            @Field("remark") remark: List<String>,
            @Field("contactPhone") contactPhone: List<String>,
            @Field("medicareType") medicareType: List<String>,
            @Field("workContent") workContent: List<String>,
            @Field("populationClassifications") populationClassifications: List<Long>
    ): Observable<BaseResponse<Any>>

    /**
     * 续约
     */
    @FormUrlEncoded
    @POST("/phs/sign/renew")
    fun renewSignContract(@FieldMap fields: Map<String, String>?): Observable<BaseResponse<Any>>

    /**
     * 合作签约
     */
    @FormUrlEncoded
    @POST("/phs/sign/cooperate")
    fun cooperateSignContract(
            @Field("name") name: String,
            @Field("phoneNum") phoneNum: String?,
            @Field("idCard") idCard: String,
            @Field("contactName") contactName: String?,
            @Field("contactPhone") contactPhone: String?,
            @Field("spkgId") spkgId: Long,
            @Field("front") front: String?,
            @Field("back") back: String?,
            @Field("upfnc") upfnc: String,
            @Field("teamId") teamId: Long?,
            @Field("autograph") autograph: String?,
            @Field("jwmsPersonId") jwmsPersonId: String?,
            @Field("customNumber") customNumber: String?,
            @Field("remark") remark: String?,
            @Field("medicareType") medicareType: String?,
            @Field("workContent") workContent: String?,
            @Field("populationClassification") populationClassification: Long
    ): Observable<BaseResponse<Any>>

    /**
     * 注销签约
     */
    @FormUrlEncoded
    @POST("/phs/sign/rescission")
    fun cancelSignContract(
            @Field("id") id: Long,
            @Field("reason") reason: String? = null
    ): Observable<BaseResponse<String>>

    /**
     * 更新签约居民
     */
    @GET("/phs/sign/cache/rhr")
    fun updateSignResidents(
            @Query("spkgId") spkgId: Long,
            @UpdateTimeParam @Query("updated") updated: String = ""
    ): Observable<BaseResponse<ApiSignContractInfo>>


    /**
     * 分页更新签约居民
     */
    @GET("phs/sign/cache/rhr2")
    fun updateSignResidents2(
            @Query("spkgId") spkgId: Long,
            @Query("pageNo") pageNo: Long,
            @Query("pageSize") pageSize: Long,
            @UpdateTimeParam @Query("updated") updated: String = ""
    ): Observable<BaseResponse<Page<ApiSignContractInfo>>>

    /**
     * 查询签约申请列表
     */
    @GET("/phs/sign/apply/list")
    fun querySignApplies(
            @Query("code") code: String? = null,   // 个人姓名或者身份证
            @Query("pageNo") pageNo: Int = 1,
            @Query("pageSize") pageSize: Int = 20
    ): Observable<BaseResponse<Page<List<ApiSignApply>>>>
}
