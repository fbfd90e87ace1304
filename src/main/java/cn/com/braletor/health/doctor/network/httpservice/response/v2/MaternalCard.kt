/*
 * Describes one certificate of the screened person, linked to a health record by its archive id.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

class MaternalCard {

    /*证件号*/
    var certificateNumber: String? = null
    /*证件照片路径*/
    var certificatePhotos: String? = null
    /*证件类型
        (0:其他，1：身份证)
    */
    var certificateType: Int? = null // 证件类型
    var createTime: String? = null // 创建时间
    var residentHealthRecordId: String? = null // 被筛查者档案id

    companion object {
        /**
         * Always returns the ID-card type code 1.
         */
        fun getIDCardType() : Int {
            return 1
        }
    }
}
