/*
 * Holds one child's health-record base data as sent by the server. Jackson maps each property to
 * the capitalised JSON key in its @JsonProperty, so the Kotlin names can differ from the wire
 * names. The fields cover the record's creator and organisation, the child's identity and address,
 * both parents' details, birth measurements, motor-milestone months, blood type, and family and
 * allergy history. Coded values such as gender, occupation, blood type and screening results stay
 * as raw numbers and are not decoded here. The only behaviour is the hand-written toString.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * This is a plain class rather than a data class, so equals and hashCode compare identity and
 * toString is written by hand. Every property is mutable and nullable except birthOrder, which
 * starts at 1 and keeps that value when the JSON has no BirthOrder key. Dates are read and written
 * as yyyy-MM-dd in GMT+8, so the time of day is dropped. A parsed day becomes midnight GMT+8,
 * which is 16:00 UTC on the previous day. The JSON keys must match the server's spelling exactly,
 * including FatheBirthday and FatheWorkUnit.
 */
class ChildBaseInfo {
    //数据日期
    @JsonProperty("RecordDate")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var buildDate: Date? = null
    //创建人ID
    @JsonProperty("BuildEmployeeID")
    var buildEmploybeeId: String? = null
    //身份证号
    @JsonProperty("CardID")
    var iDcard: String? = null
    //建立机构id
    @JsonProperty("BuildOrgID")
    var buildOrgId: String? = null
    //建立机构名字
    @JsonProperty("BuildOrgName")
    var buildOrgName: String? = null
    //姓名
    @JsonProperty("Name")
    var name: String? = null
    //性别代码
    @JsonProperty("GenderCode")
    var genderCode: Int? = null
    //出生日期
    @JsonProperty("BirthDay")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var birthDay: Date? = null
    //当前地址
    @JsonProperty("CurrentAddress")
    var address: String? = null
    //个人电话
    @JsonProperty("PersonTel")
    var personTel: String? = null
    //父亲身份证号
    @JsonProperty("FatherID")
    var fatherId: String? = null
    //父亲姓名
    @JsonProperty("FatherName")
    var fatherName: String? = null
    //父亲出生日期
    @JsonProperty("FatheBirthday")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var fatherBirthday: Date? = null
    //父亲职业
    @JsonProperty("FatherOccupation")
    var fatherOccupation: Byte? = null
    //父亲工作单位
    @JsonProperty("FatheWorkUnit")
    var fatheWorkUnit: String? = null
    //母亲身份证号
    @JsonProperty("MotherID")
    var motherId: String? = null
    //母亲姓名
    @JsonProperty("MotherName")
    var motherNam: String? = null
    //母亲出生日期
    @JsonProperty("MotherBirthday")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var motherBirthday: Date? = null
    //母亲职业
    @JsonProperty("MotherOccupation")
    var motherOccupation: Byte? = null
    //母亲工作单位
    @JsonProperty("MotherWorkUnit")
    var motherWorkUnit: String? = null
    //出生状况
    @JsonProperty("BornSituation")
    var bornSituation: Int? = null
    //孕周
    @JsonProperty("GestationalWeek")
    var gestationalWeek: Int? = null
    //出生时体重
    @JsonProperty("BornWeight")
    var bornWeight: Float? = null
    //出生时身长
    @JsonProperty("BornHeight")
    var bornHeight: Float? = null
    //头围
    @JsonProperty("HeadSize")
    var headSize: Float? = null
    //胸围
    @JsonProperty("Chest")
    var chest: Float? = null
    //出生缺陷
    @JsonProperty("BirthDefect")
    var  birthDefect: String? = null
    //新生儿患疾病筛查
    @JsonProperty("NeonatalIllnessScreening")
    var neonatalIllnessScreening: Int? = null
    //抬头月龄
    @JsonProperty("LookUpMonth")
    var lookUpMonth: Int? = null
    //翻身月龄
    @JsonProperty("TurnOverMonth")
    var turnOverMonth: Int? = null
    //坐月龄
    @JsonProperty("SitMonth")
    var sitMonth: Int? = null
    //爬月龄
    @JsonProperty("CrawlMonth")
    var crawlMonth: Int? = null
    //出生顺序
    @JsonProperty("BirthOrder")
    var birthOrder: Int = 1
    //血型
    @JsonProperty("BloodType")
    var bloodType: Int? = null
    //RH血型
    @JsonProperty("RhBlood")
    var rhBlood: Int? = null
    //家族史
    @JsonProperty("MyHeredityFamily")
    var myHeredityFamily: Int? = null
    //家族史  其他填写内容
    @JsonProperty("MyHeredityFamilyOther")
    var myHeredityFamilyOther: String? = null
    //有家族史情况下是否携带疾病
    @JsonProperty("MyHeredityRelation")
    var myHeredityRelation: Int? = null
    //药物过敏史
    @JsonProperty("DrugAllergyHistory")
    var drugAllergyHistory: Int? = null
    //其他药物过敏史  String
    @JsonProperty("OtherDrugAllergyHistory")
    var otherDrugAllergyHistory: String? = null

    /**
     * Builds the string from every property in declaration order. A property added to the class is
     * left out of the output until it is also added here.
     */
    override fun toString(): String {
        // Dates are printed through Date.toString, in the device's default time zone rather than
        // the yyyy-MM-dd form used in JSON. The output includes identity-card numbers, names and
        // phone numbers as they are held.
        return "ChildBaseInfo(buildDate=$buildDate, buildEmploybeeId=$buildEmploybeeId, iDcard=$iDcard, buildOrgId=$buildOrgId, buildOrgName=$buildOrgName, name=$name, genderCode=$genderCode, birthDay=$birthDay, address=$address, personTel=$personTel, fatherId=$fatherId, fatherName=$fatherName, fatherBirthday=$fatherBirthday, fatherOccupation=$fatherOccupation, fatheWorkUnit=$fatheWorkUnit, motherId=$motherId, motherNam=$motherNam, motherBirthday=$motherBirthday, motherOccupation=$motherOccupation, motherWorkUnit=$motherWorkUnit, bornSituation=$bornSituation, gestationalWeek=$gestationalWeek, bornWeight=$bornWeight, bornHeight=$bornHeight, headSize=$headSize, chest=$chest, birthDefect=$birthDefect, neonatalIllnessScreening=$neonatalIllnessScreening, lookUpMonth=$lookUpMonth, turnOverMonth=$turnOverMonth, sitMonth=$sitMonth, crawlMonth=$crawlMonth, birthOrder=$birthOrder, bloodType=$bloodType, rhBlood=$rhBlood, myHeredityFamily=$myHeredityFamily, myHeredityFamilyOther=$myHeredityFamilyOther, myHeredityRelation=$myHeredityRelation, drugAllergyHistory=$drugAllergyHistory, otherDrugAllergyHistory=$otherDrugAllergyHistory)"
    }
}
