package cn.com.braletor.health.doctor.event

import cn.com.braletor.health.doctor.wymachine.ecg.EcgConfig

/**
 * 心电设备配置
 */
class EventChangeEcgConfig(val ecgConfig: EcgConfig)
