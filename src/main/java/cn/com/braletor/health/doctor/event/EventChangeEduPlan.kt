package cn.com.braletor.health.doctor.event

/**
 * 宣教计划模块刷新操作
 */

data class EventChangeEduPlan(val type:Int)
