package cn.com.braletor.health.doctor.event

/**
 * 切割图片的路径
 */
class EventChison(val path: String)
