package cn.com.braletor.health.doctor.event

/**
 * 添加对应节点的电子病历时在上一个页面有数据修改才同步数据
 */
class EventUpdateNodeId(val oldId: Long, val newId: Long)
