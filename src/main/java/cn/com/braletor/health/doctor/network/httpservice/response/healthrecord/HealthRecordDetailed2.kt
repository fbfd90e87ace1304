package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord

/**
 * 电子健康档案
 * @property familyInfo FamilyInfo 家庭信息
 */
class HealthRecordDetailed2 {
        /**
         * 家庭信息
         */
        var familyInfo: FamilyInfo? = null
}
