package cn.com.braletor.health.doctor.event

/**
 * 心电详情 来源 签约-长护险 处理 申请/恢复 签约
 */
class EventSignChange {
     /**
      * Null until assigned, so receivers must check it before use.
      */
     var signId: Long? = null
}
