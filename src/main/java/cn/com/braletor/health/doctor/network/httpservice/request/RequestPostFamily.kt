/*
 * Holds the paging and filter parameters for a family query. The two refresh methods change the
 * region or search key only when given a non-empty value, so null or "" keeps the previous value.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import android.text.TextUtils

class RequestPostFamily {

    var familyId: String? = null
    var regionCodeArray: Array<String>? = null
    var residentHealthRecordId: String? = null
    var searchKey: String? = null
    var page: Int = 1
    var size: Int = 10
    /**
     * Starts as a one-element list holding "0".
     */
    var rhrStatusArray: List<String> = listOf("0")


    fun refreshRegionCode(regionCode: String?) {
        if (TextUtils.isEmpty(regionCode)) {
            return
        }

        // Replaces any earlier array with a one-element array, for example "A" gives ["A"]; the !!
        // holds because isEmpty has already rejected null.
        regionCodeArray = Array(1) { regionCode!! }
    }

    fun refreshSearchKey(searchKey: String?) {
        if (TextUtils.isEmpty(searchKey)) {
            return
        }

        // An equal key leaves the stored key unchanged.
        if (TextUtils.equals(searchKey, this.searchKey)) {
            return
        }

        this.searchKey = searchKey
    }
}
