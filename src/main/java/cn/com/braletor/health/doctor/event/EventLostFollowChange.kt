package cn.com.braletor.health.doctor.event

/**
 * 慢病管控移除失访时上报此数据
 */
class EventLostFollowChange
