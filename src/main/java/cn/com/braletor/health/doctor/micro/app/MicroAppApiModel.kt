/*
 * Wraps the micro app API service from GlobalRetrofitManager and hands its Observables back to
 * callers. Most methods pass their arguments straight to one service call. A few fill in the
 * current account id from Account, and one builds a JSON request body. Most results are raw
 * Response<ResponseBody>, which leaves parsing to the caller; only fetchAppInfo returns a typed
 * BaseResponse.
 */
package cn.com.braletor.health.doctor.micro.app

import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.model.base.BaseModel
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.bean.MicroAppInfo

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

class MicroAppApiModel: BaseModel() {
    /**
     * This is read once when the model is created and reused by every call.
     */
    private val apiService = GlobalRetrofitManager.GLOBAL.microApiService

    /**
     * Wraps a JSON string as a request body with the UTF-8 JSON media type.
     */
    private fun createJsonBody(jsonStr: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
    }

    /**
     * The account id always comes from the shared Account, never from the caller.
     */
    fun fetchForAccount(verificationCode: String?): Observable<Response<ResponseBody>> {
        val accountId = Account.instance.accountId
        return apiService.createVerificationCode(accountId, verificationCode)
    }

    fun fetchRecords(accountId: String?, phoneNumber: String?,
                     verificationCode: String?, timeStamp: Long?
    ): Observable<Response<ResponseBody>> {
        return apiService.queryBindInspection(accountId, phoneNumber, verificationCode, timeStamp)
    }

    fun fetchAppInfo(appCode: String?, version: String?): Observable<BaseResponse<MicroAppInfo>> {
        return apiService.getMicroAppDetail(appCode, version)
    }

    fun fetchDetail(accountId: String?, recordId: String?,
                    inspectionCode: String?): Observable<Response<ResponseBody>> {
        return apiService.queryArchiveInfo(accountId, recordId, inspectionCode)
    }

    fun fetchAppPage(accountId: String?, phoneNumber: String?,
                     verificationCode: String?, timeStamp: Long?
    ): Observable<Response<ResponseBody>> {
        return apiService.querySignStatus(accountId, phoneNumber, verificationCode, timeStamp)
    }

    /**
     * Both ids are sent: the caller's accountId, and the stored account id as the open id
     * argument.
     */
    fun fetchAccountApps(accountId: String?, phoneNumber: String?): Observable<Response<ResponseBody>> {
        val openId = Account.instance.accountId
        return apiService.queryDoctorAccount(accountId, phoneNumber, openId)
    }

    /**
     * This uses the same open id source as fetchAccountApps; the search text and paging values
     * pass through unchanged.
     */
    fun searchApps(accountId: String?, phoneNumber: String?, searchKey: String,
                   currentPage: Int, size: Int): Observable<Response<ResponseBody>> {
        val openId = Account.instance.accountId
        return apiService.queryDoctorList(accountId, phoneNumber, openId, searchKey, currentPage, size)
    }

    /**
     * Builds a one-field JSON object and posts it as the body. For example, searchKey "abc"
     * becomes {"searchKey":"abc"}, and Gson escapes any quotes in the value.
     */
    fun searchAppsByBody(accountId: String?, phoneNumber: String?, searchKey: String):
            Observable<Response<ResponseBody>> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("searchKey", searchKey)
        val str = jsonObject.toString()
        val body = createJsonBody(str)
        return apiService.postArchivesList(accountId, phoneNumber, body)
    }
}
