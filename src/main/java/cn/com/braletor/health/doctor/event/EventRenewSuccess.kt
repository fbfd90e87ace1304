package cn.com.braletor.health.doctor.event

/**
 * 续签成功时 刷新数据
 */
class EventRenewSuccess
