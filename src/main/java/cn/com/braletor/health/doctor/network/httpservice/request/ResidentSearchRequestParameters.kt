/*
 * Holds the paging values and filters for a resident search request. Callers set the fields
 * directly or use the two helpers, which create the region and crowd lists only when first needed.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import cn.com.braletor.health.doctor.storage.bean.RegionCode

class ResidentSearchRequestParameters {
    var page = 1
    var size = 10
    var gender: IntArray? = null

    var minAge: Int? = null
    var maxAge: Int? = null

    var signStatus = 4
    var crowdClassificationArray: MutableList<String>? = null // 重点人群
    var regionCodeArray: MutableList<String>? = null // 区域
    var spkgIds: MutableList<Long>? = null // 签约包
    var rhrStatusArray: MutableList<String>? = null // 居民端状态
    var searchKey: String? = null // 搜索关键词

    /**
     * Keeps at most one region code. Null empties an existing list but leaves a null list null;
     * otherwise the list is created or cleared, then given the code.
     */
    fun setRegionCode(regionCode: RegionCode?) {
        if (regionCode == null) {
            this.regionCodeArray?.clear()
        } else {
            if (this.regionCodeArray == null) {
                this.regionCodeArray = mutableListOf()
            } else {
                this.regionCodeArray?.clear()
            }
            this.regionCodeArray?.add(regionCode.regionCode)
        }
    }

    /**
     * Appends the type as a decimal string and keeps duplicates, so adding 3 twice gives ["3",
     * "3"].
     */
    fun addCrowdType(type: Long) {
        if (this.crowdClassificationArray == null) {
            this.crowdClassificationArray = mutableListOf()
        }
        this.crowdClassificationArray?.add(type.toString())
    }

    var residentHealthRecordId: String? = null // 居民id
}
