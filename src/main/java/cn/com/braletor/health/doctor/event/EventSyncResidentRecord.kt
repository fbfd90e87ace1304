package cn.com.braletor.health.doctor.event

/**
 * 同步完成
 */
class EventSyncResidentRecord
