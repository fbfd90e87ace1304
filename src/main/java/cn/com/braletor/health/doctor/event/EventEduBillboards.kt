package cn.com.braletor.health.doctor.event

/**
 * 名医专区-我的宣教、我的专区 右上角首次编辑，刷新首页
 */
class EventEduBillboards
