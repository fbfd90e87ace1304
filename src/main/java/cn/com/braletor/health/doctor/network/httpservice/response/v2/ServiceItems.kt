/*
 * Turns a numeric service item id into a display name and into a prompt for adding that item, next
 * to a caller-filled count and last service time. serviceItemName looks the name up from a fixed
 * id table and caches it in the private name. toastMsg recomputes its text on every read.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class ServiceItems(val id: Long) {

    var count: Int = 0
    var lastServiceTime: String? = null
    /**
     * Set only by the serviceItemName getter; null or empty triggers the id lookup.
     */
    private var name: String? = null

    val serviceItemName: String
        get() {
            // Unknown ids, for example 2 or 11, store "", so the lookup reruns on each read. Known
            // ids are looked up once.
            if (name == null || name!!.isEmpty()) {
                when (id) {
                    1L //健康体检
                    -> name = "健康体检"
                    3L //高血压患者随访
                    -> name = "高血压患者随访"
                    4L //糖尿病患者随访
                    -> name = "糖尿病患者随访"
                    5L //中医药健康管理
                    -> name = "中医药健康管理"
                    6L //高糖合并患者随访
                    -> name = "高糖合并患者随访"
                    7L //严重精神障碍患者随访
                    -> name = "严重精神障碍患者随访"
                    8L //COPD患者随访
                    -> name = "COPD患者随访"
                    9L //肺结核患者随访
                    -> name = "肺结核患者随访"
                    10L //孕产妇健康管理
                    -> name = "孕产妇健康管理"
                    20L //0~6岁儿童健康管理
                    -> name = "0~6岁儿童健康管理"
                    101L //个人健康教育
                    -> name = "个人健康教育"
                    102L //健康筛查
                    -> name = "健康筛查"
                    else -> name = ""
                }
            }
            // Safe to force-unwrap because every when branch assigns name.
            return name!!
        }

    /**
     * 添加服务项提示信息
     */
    val toastMsg: String
        get() {
            // Ids missing from the table below, for example 2, give an empty message.
            var msg = ""
            when (id) {
                1L //健康体检
                -> msg = "健康体检"
                3L  //高血压患者随访
                -> msg = "建立高血压专案后才能服务"
                4L  //糖尿病患者随访
                -> msg = "建立糖尿病患者专案后才能服务"
                5L  //中医药健康管理
                -> msg = "中医药健康管理"
                6L //高糖合并患者随访
                -> msg = "建立高血压和糖尿病患者专案后才能服务"
                7L //严重精神障碍患者随访
                -> msg = "建立重精患者专案后才能服务"
                8L  //COPD患者随访
                -> msg = "建立COPD患者专案后才能服务"
                9L  //肺结核患者随访
                -> msg = "建立肺结核患者专案后才能服务"
                10L  //孕产妇健康管理
                -> msg = "建立孕产妇专案后才能服务"
                20L  //0~6岁儿童健康管理
                -> msg = "该居民不是儿童，不能进行此项服务，如是儿童需服务请先建立专案"
                101L //个人健康教育
                -> msg = "个人健康教育服务"
                else -> msg = ""
            }
            return msg
        }
}
