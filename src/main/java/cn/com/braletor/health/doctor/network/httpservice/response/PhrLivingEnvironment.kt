package cn.com.braletor.health.doctor.network.httpservice.response

/**
 * 生活环境信息
 * @param residentHealthRecordId    索引
 * @param kitchenExhaust    厨房排风设施
 * @param fuelType          燃料类型
 * @param drinkingwater     饮水来源
 * @param toilet            厕所
 * @param livestockColumn   禽畜栏
 */
data class PhrLivingEnvironment(
        var residentHealthRecordId: String? = null,
        var kitchenExhaust: Int? = null,
        var fuelType: Int? = null,
        var drinkingwater: Int? = null,
        var toilet: String? = null,
        var livestockColumn: String? = null)
