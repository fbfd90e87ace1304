package cn.com.braletor.health.doctor.event

/**
 * 删除服务记录
 */
data class EventDeleteServiceMemories(val id: Long)
