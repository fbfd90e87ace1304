/*
 * Holds one lost-to-follow-up patient record from the HTTP response, with every field nullable or
 * defaulted so that partial data still builds an object. Derived properties turn the numeric
 * reason and the sync flag into display text and a boolean. The companion maps service package
 * item ids to codes.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

/**
 * Describe : 失访患者
 */
class ApiLostOfFollowUp(
    var id: Long? = null,
    var residentHealthRecordId: String? = null,
    var title: String? = null,
    var code: Int? = null,
    // 失访原因   1:外出;2:外出务工;3:常住外地;4:住院;5:无法联系;6:拒绝随访;99:其他
    var reasons: Int? = null,
    var otherRemark: String? = null,
    var followUpDate: String? = null,
    var recordDate: String? = null,
    var nextFollowUpDate: String? = null,

    var responsibilityId: String? = null,
    var responsibilityDoctor: String? = null,
    var pUserId: String? = null,
    var pUserName: String? = null,
    var isPhisRecord: Int = 0,  // 是否同步病历
    var updated: String? = null,
    var created: String? = null
) {

    val reasonsDes: String
        get() {
            // A null reason, or a value outside the listed cases, leaves the empty string; for
            // example, reasons = 7 gives "".
            var reasonsDes: String? = ""
            val reasons = reasons
            if (reasons != null) {
                when (reasons) {
                    1 -> reasonsDes = "外出"
                    2 -> reasonsDes = "外出务工"
                    3 -> reasonsDes = "常住外地"
                    4 -> reasonsDes = "住院"
                    5 -> reasonsDes = "无法联系"
                    6 -> reasonsDes = "拒绝随访"
                    // Code 99 shows the free-text remark when present and falls back to the
                    // generic label otherwise.
                    99 -> reasonsDes = otherRemark ?: "其他"
                }
            }
            return reasonsDes!!
        }

    /**
     * Only the value 1 counts as synced; 0 or any other value gives false.
     */
    val isSynced: Boolean
        get() = isPhisRecord == 1


    companion object {
        /**
         * Fixed lookup in which any unlisted id, such as 5, returns 0.
         */
        fun getCode(spkgItemId: Long): Int {
            return if (spkgItemId == 3L) 1
            else if (spkgItemId == 4L) 2
            else if (spkgItemId == 10L) 10
            else if (spkgItemId == 20L) 9
            else if (spkgItemId == 7L) 3
            else if (spkgItemId == 9L) 16
            else if (spkgItemId == 8L) 17
            else 0
        }
    }
}
