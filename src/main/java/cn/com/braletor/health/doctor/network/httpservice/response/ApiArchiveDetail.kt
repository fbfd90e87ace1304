/*
 * Holds one resident health archive as returned by the HTTP service, gathering personal, contact,
 * insurance, medical-history and management fields into one mutable record. Every property is
 * nullable and defaults to null, so a field missing from the response is left null. Coded
 * attributes such as gender or blood type arrive as bare integers, and most dates stay as unparsed
 * strings. Related records nest as single living-environment and mapping objects plus arrays of
 * family, illness and accident history entries.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor for
 * building an empty instance. Only birthDay becomes a Date, read as yyyy-MM-dd in GMT+8, so
 * "1990-05-01" means 16:00 UTC on April 30. The generated equals and hashCode compare the history
 * arrays by reference, not by their contents.
 */
data class ApiArchiveDetail(
    var id: String? = null,
    var name: String? = null,
    var profilePhoto: String? = null,
    var phoneNumber: String? = null,
    var idCard: String? = null,
    var gender: Int? = null,
    @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var birthDay: Date? = null,
    var address: String? = null,
    var workOrgName: String? = null,//工作单位
    var contactPerson: String? = null,
    var contactTel: String? = null,
    var hukouFlag: Int? = null,
    var resType: String? = null,
    var nation: Int? = null,
    var bloodType: Int? = null,//血型
    var education: Int? = null,
    var jobCode: Int? = null,//职业类别
    var marryStatus: Int? = null,//婚姻
    var paymentWaystring: Int? = null,//医保类别
    var otherPaymentWaystring: String? = null,//其他医保类别
    var drugAllergyHistory: Int? = null,//药物过敏史
    var otherDrugAllergyHistory: String? = null,//其他药物过敏史
    var exposureHistory: Int? = null,//暴露史
    var disability: Int? = null,//残疾情况
    var otherDisability: String? = null,//其他残疾情况
    var residenceAddress: String? = null,//现住址
    var rhBlood: String? = null,//rh血型
    var disabilityNumber: String? = null,//残疾人证号
    var workDate: String? = null,//工作日期
    var nhNumber: String? = null,//新农合编码
    var incomeType: Int? = null,//家庭收入
    var inOrgDate: String? = null,
    var nationalityCode: String? = null,//国籍
    var namePinyin: String? = null,//名字简拼
    var buildOrgId: String? = null,
    var familyId: String? = null,
    var inFamilyDate: String? = null,
    var responsibilityId: String? = null,
    var responsibilityDoctor: String? = null,
    var buildEmployeeId: String? = null,
    var buildEmployeeName: String? = null,
    var pUserId: String? = null,
    var pUserName: String? = null,
    var status: Int? = null,
    var statusRemark: String? = null,
    var deathCause: String? = null,
    var tags: String? = null,
    var householderRelationship: Int? = null,//与户主关系
    var isFlowing: Int? = null,
    var isPoor: Int? = null,
    var updated: String? = null,
    var userId: Long? = null,
    var jwmsPersonId: String? = null,
    var areaCode: String? = null,
    var personCode: String? = null,
    var customNumber: String? = null,
    var createDate: String? = null,
    var phrLivingEnvironment: PhrLivingEnvironment? = null,//生活环境
    var phrFamilyHistories: Array<PhrFamilyHistory>? = null,//家族史
    var phrIllnessHistories: Array<PhrIllnessHistory>? = null,//疾病史
    var phrAccidentHistories: Array<PhrAccidentHistory>? = null,//外伤史
    var phisResidentMapping: PhisResidentMapping? = null

) {

}
