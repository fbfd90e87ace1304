package cn.com.braletor.health.doctor.event

/**
 * 名医专区-我的宣教刷新界面
 */
class EventHealthEducation
