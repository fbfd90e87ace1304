package cn.com.braletor.health.doctor.event

/**
 * 名医专区-健康教育组刷新事件
 */
class EventGroupHealthEducation
