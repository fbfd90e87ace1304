package cn.com.braletor.health.doctor.event

/**
 * 服务节点数据变更
 */
data class EventServiceDataChange(val serviceNodeId: Long)
