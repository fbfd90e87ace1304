/*
 * Holds one resident's data as the backend returns it, together with the state and payload of a
 * sync. It converts both ways with the local HealthRecord. cloneToHealthRecord fills this object
 * from a stored record, and toHealthRecord builds a new record from this one. buildResponse wraps
 * the sync payload and message into a BaseResponse, and the boolean helpers compare signStatus and
 * syncStatus against fixed codes.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Tag
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate

/**
 * 居民信息
 * 后台接口返回字段
 */
class ResidentRecord {
    var contractId:Long ?= null
    // 档案编号
    var residentHealthRecordId:String ?= null
    var specialCaseId:String ?= null
    var profilePhoto:String ?= null
    var name:String ?= null
    var namePinyin:String ?= null
    var idCard:String ?= null
    var phoneNumber:String ?= null
    var gender:Int = 0
    // 出生日期
    var birthDay:String ?= null
    // 年龄
    var age:String ?= null
    var address:String ?= null
    var residenceAddress:String ?= null
    var originalTags:String ?= null
    var tags:String ?= null
    var serviceCount:Int = 0
    var lastUpdateDate:String ?= null
    var doctorId:String? = null
    // 档案状态
    var rhrStatus = -1

    /**
     * Never null: it returns syncErrorMsg, or an empty string when that is null.
     */
    val errorMsg: String
        get() = if (syncErrorMsg == null) "" else syncErrorMsg!!

    // 同步信息中的 同步状态
    var syncStatus = -1

    var syncErrorMsg:String?= null
    //同步信息中的数据
    var data:Any ?= null
    private var extendCode:Int = 0
    private var extendData:Any?= null
    // 家庭档案id
    var familyId:String ?= null
    var listTags:List<String> ?= null
    // 居民签约状态
    var signStatus:Int?= null

    var areaCode:String ?= null
    var jobCode:Int ?= null
    var workOrgName:String ?= null
    var education:Int ?= null
    // 是否完善了信息
    var perfectState = -1

    /**
     * The status is always Status.OK whatever syncStatus holds. data becomes the payload and
     * syncErrorMsg becomes msg.
     */
    fun buildResponse(): BaseResponse<*> {
        var baseResponse = BaseResponse<Any>(Status.OK,data)
        baseResponse.msg = syncErrorMsg
        baseResponse.extendCode = extendCode
        baseResponse.extendData = extendData
        return baseResponse
    }

    /**
     * A null signStatus makes this check, isOverdue and isSign all return false.
     */
    fun toBeRenewed():Boolean{
        return signStatus == 2 // 待续约
    }

    fun isOverdue():Boolean{
        return signStatus == 3
    }

    fun isSign():Boolean{
        return signStatus == 1
    }

    fun isSynced():Boolean{
        return syncStatus == 1
    }

    /**
     * Copies from the given record into this object, despite the name; a null argument changes
     * nothing. birthDay, age, tags and rhrStatus keep their old values when their source is null,
     * while the other fields are overwritten even with null.
     */
    fun cloneToHealthRecord(healthRecord: HealthRecord?){
        if (healthRecord == null){
            return
        }

        this.residentHealthRecordId = healthRecord.healthRecordId

        this.profilePhoto = healthRecord.profilePhoto
        this.name = healthRecord.name
        this.namePinyin = healthRecord.namePinyin
        this.idCard = healthRecord.idCard
        this.phoneNumber = healthRecord.phoneNumber
        // A null gender becomes 0.
        this.gender = healthRecord.gender?.toInt() ?: 0
        if (healthRecord.birthDay != null) {
            val timeDate = TimeDate.getInstance(healthRecord.birthDay)
            this.birthDay = timeDate.toDateString()
            // birthDay is stored as a formatted date string, while age is computed from the raw
            // stored birthDay.
            this.age = BaseUser.getAgeAccurateToMonth(healthRecord.birthDay)
        }
        this.address = healthRecord.address
        this.residenceAddress = healthRecord.address

        // Each tag map value is followed by a comma in iteration order, so values A and B give
        // "A,B,".
        if (healthRecord.tags != null) {
            val sb = StringBuilder()
            val iterator: Iterator<String> = healthRecord.tags.values.iterator()
            while (iterator.hasNext()) {
                val tag = iterator.next()
                sb.append(tag).append(",")
            }
            this.tags = sb.toString()
        }

        if (healthRecord.status != null){
            this.rhrStatus = healthRecord.status.toInt()
        }

        this.areaCode = healthRecord.areaCode

        this.jobCode = healthRecord.jobCode?.toInt()
        this.workOrgName = healthRecord.workOrgName
    }

    /**
     * Builds a fresh HealthRecord. Its tags are parsed from originalTags, not from the
     * comma-joined tags field.
     */
    fun toHealthRecord():HealthRecord{
        val healthRecord = HealthRecord()
        healthRecord.name = this.name
        // gender is narrowed to a Byte.
        healthRecord.gender = this.gender.toByte()
        healthRecord.address = this.address
        if (birthDay != null) {
            val timeDate = TimeDate.getInstance(birthDay)
            healthRecord.birthDay = timeDate.date
        }
        healthRecord.phoneNumber = this.phoneNumber
        healthRecord.id = this.residentHealthRecordId
        healthRecord.profilePhoto = this.profilePhoto
        // Null or empty originalTags give null tags. A conversion failure is logged and leaves
        // tags as the new record's default.
        if (originalTags.isNullOrEmpty()) {
            healthRecord.tags = null
        } else {
            try {
                healthRecord.tags = Tag.TagsConverter().execute(this.originalTags)
            } catch (e: Exception) {
                Timber.tag("ResidentRecordInfo").d("居民 tags 转换出错")
                e.printStackTrace()
            }
        }
        // Copied as is, so an rhrStatus that was never set arrives as -1.
        healthRecord.status = this.rhrStatus
        healthRecord.areaCode = this.areaCode
        healthRecord.namePinyin = this.namePinyin
        // jobCode is narrowed to a Byte, and null stays null.
        healthRecord.jobCode = this.jobCode?.toByte() ?: null
        healthRecord.workOrgName = this.workOrgName
        return healthRecord
    }
}
