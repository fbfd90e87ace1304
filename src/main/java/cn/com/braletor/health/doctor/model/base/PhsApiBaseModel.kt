/*
 * Wraps the PHS Retrofit service and post-processes its responses before passing them on.
 * Contract-detail calls copy each package's addition onto the package itself. The resident-sync
 * calls first read the first valid package from SpkgStorage and use its id in the request. They
 * then delete the contracts of removed teams and load the returned contracts into
 * SpkgContractStorage and HealthRecordStorage. updateSignResidents2 pages through results by
 * resubscribing while records remain. Storage writes are subscribed and left to run, and the
 * response is emitted without waiting for them.
 */
package cn.com.braletor.health.doctor.model.base

import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager
import cn.com.braletor.health.doctor.network.httpservice.PhsApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.Page
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContractInfo
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage

import io.reactivex.Observable

/**
 * Desc: 基础数据模块
 */

class PhsApiBaseModel () : BaseModel() {

    val apiService: PhsApiService = GlobalRetrofitManager.GLOBAL
            .phsRetrofit.create(PhsApiService::class.java)

    fun queryLatestSignContract(teamId: Long, comId: String?): Observable<BaseResponse<ApiSignContractDetail>> {
        return apiService.queryLatestSignContract(teamId, comId)
                .map {
                    // Safe calls skip the copy when data, spkg or addition is null; the response
                    // is returned as it is either way.
                    it.data?.spkg?.addition?.cloneTo(it.data?.spkg)
                    return@map it
                }
    }

    fun querySignContractDetail(id: Long): Observable<BaseResponse<ApiSignContractDetail>> {
        return apiService.querySignContract(id)
                .map {
                    it.data?.spkg?.addition?.cloneTo(it.data?.spkg)
                    return@map it
                }
    }

    @Deprecated(message = "Does not support paging")
    fun updateSignResidents(): Observable<BaseResponse<ApiSignContractInfo>> {
        // Makes one request with no page parameters, and every returned contract is loaded in one
        // batch.
        return SpkgStorage.getInstance().queryFirstValid()
                .concatMap {
                    apiService.updateSignResidents(it.id)
                }
                .map {
                    if (it.data != null) {
                        it.data?.deleteTeamIds?.let {deleteTeamIds ->
                            SpkgContractStorage.getInstance().deleteByIds(*deleteTeamIds)
                                    .subscribe()
                        }
                        SpkgContractStorage.getInstance().loadEntityArray(it.data?.contracts)
                                .subscribe()
                        HealthRecordStorage.getInstance().loadEntityArray(it.data?.contracts)
                                .subscribe()
                    }
                    return@map it
                }
    }

    fun updateSignResidents2(): Observable<BaseResponse<Page<ApiSignContractInfo>>> {
        // The lambdas below share page and hasMore, which belong to this call, so each call starts
        // again at page 1 with its own state.
        var page = 1L
        var hasMore = true
        return SpkgStorage.getInstance().queryFirstValid()
                .concatMap {
                    // page is read again on each resubscription, so each request uses the value
                    // raised in takeWhile.
                    apiService.updateSignResidents2(it.id, page, 1000)
                }
                .map {
                    if (it.isSuccess) {
                        if (it.data == null) {
                            hasMore = false
                        } else {
                            // With 1000 per page and a total of 2500, page 1 gives 1000 < 2500 and
                            // page 2 gives 2000 < 2500. Page 3 gives 3000 < 2500, which is false,
                            // so three requests are made. A total of exactly 1000 stops after one
                            // request.
                            hasMore = 1000 * page < it.data!!.total
                            it.data?.results?.deleteTeamIds?.let {deleteTeamIds ->
                                SpkgContractStorage.getInstance().deleteByIds(*deleteTeamIds)
                                        .subscribe()
                            }
                            val contracts = it.data?.results?.contracts
                            SpkgContractStorage.getInstance().loadEntityArray(contracts).subscribe()
                            HealthRecordStorage.getInstance().loadEntityArray(contracts).subscribe()
                        }
                    } else {
                        hasMore = false
                    }
                    return@map it
                }
                .doOnError {
                    hasMore = false
                }
                // a round that brings no page (no valid package) ends the paging too
                .doOnSubscribe { hasMore = false }
                .repeatWhen {
                    it.takeWhile {
                        // page is raised before hasMore is checked, so the next round asks for the
                        // following page. When hasMore is false, the repeat completes the stream.
                        page++
                        hasMore
                    }
                }
    }

    fun updateSpkgs(): Observable<BaseResponse<List<ApiSpkg>>> {
        return apiService.updateSpkgs()
                .map {
                    it.data?.run {
                        for (spkg in this) {
                            // Each package has its addition copied onto it before the whole list
                            // is saved.
                            spkg.addition?.cloneTo(spkg)
                        }
                        SpkgStorage.getInstance().saveAll(this).subscribe()
                    }
                    return@map it
                }
    }
}
