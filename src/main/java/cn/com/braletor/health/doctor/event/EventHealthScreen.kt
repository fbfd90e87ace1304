package cn.com.braletor.health.doctor.event

/**
 * 转介后刷新居民档案信息
 */
class EventHealthScreen
