package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.network.httpservice.response.ApiHealthRecord
import java.util.Date

class HealthRecordupdata {
    val list = mutableListOf<ApiHealthRecord>()
    var date: Date? = Date()
    /**
     * Appends one page of records; null adds nothing.
     */
    fun addDatas(data: List<ApiHealthRecord>?) {
        data?.let { list.addAll(it) }
    }

    /**
     * Empties the list and resets date to now.
     */
    fun clear() {
        date = Date()
        list.clear()
    }
}
