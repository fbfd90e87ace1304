package cn.com.braletor.health.doctor.event

/**
 * 绑定员工账号结果
 */
class EventBindStaffAccount
