package cn.com.braletor.health.doctor.micro.app.parameters

import cn.com.braletor.health.doctor.storage.bean.HealthRecord

/**
 * JS桥入参，设备数据
 * */
class DeviceParameters(
    /**
     * 身高
     * */
    var height: String? = null,

    /**
     * 血糖类型
     * */
    var bloodGlucoseType: Int? = null,

    /**
     * 健康记录
     * */
    var healthRecord: HealthRecord? = null,

    /**
     * 检测索引
     * */
    var indexCode: Long = 0,

    /**
     * 心电参数
     * */
    var ecgParams: String? = null,

) : MicroAppJsParameters()
