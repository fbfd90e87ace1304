@file:JvmName("EventChangeEduPlanKt")

package cn.com.braletor.health.doctor.event

//tab切换
const val TYPE_ONE=1
//页面刷新
const val TYPE_TWO=2
