package cn.com.braletor.health.doctor.event

/**
 * 当标签新增和删除时上报此数据
 */
class EventCrowTagChange(val healthRecordId: String? = null, val type: Long, val isDelete:Boolean = false)
