package cn.com.braletor.health.doctor.event

/**
 * 家庭签约添加家庭成员
 */
class EventChangeFamily
