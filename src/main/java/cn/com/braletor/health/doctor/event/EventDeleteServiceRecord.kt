package cn.com.braletor.health.doctor.event

/**
 * 删除服务节点
 */
data class EventDeleteServiceRecord(val nodeId: Long)
