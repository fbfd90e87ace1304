/*
 * Turns a resident health-record API response into a HealthRecord and saves it locally. A record
 * is copied, with its sign and case fields, only from a successful response that carries one.
 * Otherwise a blank HealthRecord is returned and nothing is saved.
 */
package cn.com.braletor.health.doctor.kt.model

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiV2ResidentHealthRecord
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage

import io.reactivex.functions.Function

internal object QueryResidentHealthRecordInfoMapper : Function<BaseResponse<ApiV2ResidentHealthRecord>, HealthRecord> {
                override fun apply(it: BaseResponse<ApiV2ResidentHealthRecord>): HealthRecord {
                    return HealthRecord().apply {
                        if (it.isSuccess) {
                            it.data?.let { data ->
                                data.residentHealthRecord?.let { residentHealthRecord ->
                                    residentHealthRecord.cloneTo(this)
                                    signState = data.signState
                                    isCase = data.isCase
                                    caseId = data.caseId
                                    case2Id = data.case2Id
                                    // The save is started here and never awaited. Both handlers
                                    // are empty, so a storage error is dropped.
                                    HealthRecordStorage.getInstance().insertOrReplace(this).subscribe({ }, { })
                                }
                            }
                        }
                    }
                }
            }
