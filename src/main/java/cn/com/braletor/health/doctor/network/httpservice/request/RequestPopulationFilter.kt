/*
 * Holds the filter conditions and paging for a population classification query as mutable
 * properties that callers set one by one. Every condition starts as null, so only the fields a
 * caller assigns carry a value. The exceptions are specialCaseType, which starts at 0 and can't be
 * null, and paging, which starts at page 1 with 10 items per page.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

/**
 * 人群分类条件请求类
 *
 */
class RequestPopulationFilter {
    var controlClassification: Int? = null
    var createBeginDate: String? = null
    var createEndDate: String? = null
    var diagnosisBeginDate: String? = null
    var diagnosisEndDate: String? = null
    var endLatestScreeningDate: String? = null
    var endNextScreeningDate: String? = null
    var gender: Int? = null
    var maxAge: String? = null
    var minAge: String? = null
    var nextFollowEndDate: String? = null;
    var nextFollowBeginDate: String? = null;
    var presenceFollowRecordThisYear: Int? = null;
    var presenceOfChildArchives: Int? = null;
    var presenceScreeningThisYear: Int? = null;
    var regionCode: String? = null
    var residentHealthRecordId: String? = null
    var searchKey: String? = null
    var serviceBeginDate: String? = null
    var serviceEndDate: String? = null
    /**
     * Non-null, unlike the other conditions, so it always carries a value, 0 by default.
     */
    var specialCaseType: Long = 0
    var startLatestScreeningDate: String? = null
    var startNextScreeningDate: String? = null
    var status: Int? = null
    /**
     * Page size and page number default to 10 and 1.
     */
    var size: Int = 10
    var page: Int = 1
}
