/*
 * Mutable holder of a region, a callback, paging values, and family, person and ID-card
 * identifiers. Paging starts at page 1 with 20 items per page.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class H5FamilyCallBack {
    var regionId: String? = null
    var callback: String? = null
    var page: Int = 1
    var pageSize: Int = 20
    var familyId: String? = null
    var rhrId: String? = null
    var idCard: String? = null
    override fun toString(): String {
        // The text omits familyId, rhrId and idCard.
        return "H5FamilyCallBack(regionId=$regionId, callback=$callback, page=$page, pageSize=$pageSize)"
    }


}
