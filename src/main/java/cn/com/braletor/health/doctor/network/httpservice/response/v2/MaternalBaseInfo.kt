/*
 * Maps a stored HealthRecord onto the person section of a maternal case. The no-argument
 * constructor leaves every field null. The HealthRecord constructor copies the archive id, name,
 * contact and work fields, converts job, education and nation to Int, and formats the birth date.
 * When an ID card number exists, it also wraps that number in a one-entry certificate list.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.util.TimeDate

class MaternalBaseInfo {

    var name: String? = null //姓名
    var residentHealthRecordId: String? = null //档案id
    var idCard: String? = null
    var jobCodeSpecial: String? = null // 职业工种
    var jobCodeOther: String? = null // 有害工种
    var birthDay: String? = null // 被筛查者出生日期
    var certificateCardList: List<MaternalCard>? = null //被筛查者证件信息列表
    var jobCode: Int? = null //职业
    var education: Int? = null //学历
    var nation: Int? = null // 民族
    var workOrgName: String? = null //工作单位
    var residenceAddress: String? = null //户籍地址
    var address: String? = null //现居地址
    var phoneNumber: String? = null //联系电话

    constructor()

    constructor(healthRecord: HealthRecord) {
        residentHealthRecordId = healthRecord.healthRecordId
        name = healthRecord.name
        // A null birth date stays null; any other value is reformatted through TimeDate as a date
        // string.
        birthDay = healthRecord.birthDay?.let { TimeDate.getInstance(it).toDateString() }
        healthRecord.idCard?.let {
            idCard = it
            val maternalCard = MaternalCard()
            maternalCard.certificateNumber = healthRecord.idCard
            // residentHealthRecordId was assigned above, so the card gets this record's archive
            // id; moving this step before that assignment would leave the card unlinked.
            maternalCard.residentHealthRecordId = residentHealthRecordId
            // Type 1 is the ID-card code, the same value MaternalCard.getIDCardType returns.
            maternalCard.certificateType = 1
            certificateCardList = mutableListOf(maternalCard)
        }

        jobCode = healthRecord.jobCode?.toInt()
        education = healthRecord.education?.toInt()
        nation = healthRecord.nation?.toInt()

        workOrgName = healthRecord.workOrgName
        residenceAddress = healthRecord.residenceAddress
        address = healthRecord.address
        phoneNumber = healthRecord.phoneNumber
    }
}
