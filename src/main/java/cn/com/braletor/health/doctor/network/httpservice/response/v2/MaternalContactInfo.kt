/*
 * Holds the contact-person section of a maternal case. The HealthRecord constructor fills name,
 * formatted birth date, phone and work unit, and leaves job, education, nation and relationship
 * null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.TimeDate

class MaternalContactInfo {

    var name: String? = null // 就医者姓名
    var birthDay: String? = null // 被筛查者出生日期
    var idType: Int? = null // 证件类型
    var idCardNum: String? = null // 证件号
    var jobCode: String? = null //职业
    var contractPhone: String? = null // 联系电话
    var cyesisRelationship: String? = null // 与被筛查人关系
    var workOrgName: String? = null //工作单位
    var education: String? = null //学历
    var nation: String? = null // 民族

    constructor()

    constructor(residentRecord: HealthRecord) {
        name = residentRecord.name
        birthDay = residentRecord.birthDay?.let { TimeDate.getInstance(it).toDateString() }
        // idType and idCardNum are set only when an ID card number exists, so otherwise both stay
        // null together.
        residentRecord.idCard?.let {
            idType = MaternalCard.getIDCardType()
            idCardNum = it
        }
        contractPhone = residentRecord.phoneNumber
        workOrgName = residentRecord.workOrgName
    }
}
