/*
 * Builds the paged result of an offline resident search from HealthRecord rows that were already
 * read. Each row is copied into a ResidentRecord, and the status is always Status.OK.
 */
package cn.com.braletor.health.doctor.kt.model

import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage

import io.reactivex.functions.Function

internal object SearchOfflineMapper : Function<List<HealthRecord>, CountResponse<List<ResidentRecord>>> {
                override fun apply(it: List<HealthRecord>): CountResponse<List<ResidentRecord>> {
                    return CountResponse<List<ResidentRecord>>().apply {
                        status = Status.OK
                        data = mutableListOf<ResidentRecord>().also { residentRecords ->
                            val count = HealthRecordStorage.getInstance().count2().blockingFirst(0L)
                            if (it.isNotEmpty()) {
                                // Records keep the order of the query result.
                                it.forEach { healthRecord ->
                                    residentRecords.add(
                                            ResidentRecord().also { residentRecord ->
                                                residentRecord.cloneToHealthRecord(healthRecord)
                                            }
                                    )
                                }
                            }
                            dataCount = count.toInt()
                        }
                    }
                }
            }
