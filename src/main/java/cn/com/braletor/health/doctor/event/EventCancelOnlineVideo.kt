package cn.com.braletor.health.doctor.event

/**
 * 断开视频问诊
 */
class EventCancelOnlineVideo
