package cn.com.braletor.health.doctor.event

/**
 * 名医专区-健康教育刷新UI
 */
class EventChangeHealthEducation
