package cn.com.braletor.health.doctor.storage.bean

import cn.com.braletor.health.doctor.network.httpservice.response.ApiHealthRecord
import java.util.Date

class HealthRecordupdata {
    val list = mutableListOf<ApiHealthRecord>()
    var date: Date? = Date()
    /**
     * Replaces the list instead of appending; null leaves it empty.
     */
    fun addDatas(data: List<ApiHealthRecord>?) {
        list.clear()
        data?.let { list.addAll(it) }
    }

    /**
     * Unlike addDatas, this also resets date to now.
     */
    fun clear() {
        date = Date()
        list.clear()
    }
}
