/*
 * Holds the filter and paging fields for a sign-record query, with paging starting at page 1 and
 * 10 rows per page.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import com.fasterxml.jackson.annotation.JsonProperty

class RequestSignRecordParameters {
    var regionCode: String? = null
    var beginTime: String? = null
    var endTime: String? = null
    var searchKey: String? = null
    var gender: Int? = null
    var syncStatus: Int? = null

        /**
         * Sent under the JSON key "page" instead of the property name.
         */
        @JsonProperty("page")
    var requestPage: Int = 1
    var size: Int = 10

    var confineToSearch: Int? = 0

    constructor() {}

}
