package cn.com.braletor.health.doctor.event

/**
* 收到签约申请通知后刷新工作台上方签约量数据
*/
class ApplySignApplicationEvent(val msgId: Long)
