/*
 * Holds one family record from the server: its master member, other members, member and signing
 * counts, and sync state. The boolean helpers read these fields only. buildResponse repackages
 * data, syncErrorMsg, extendCode and extendData into a BaseResponse.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status

data class FamilyV2(
    /**
     * 档案号
     */
    var familyId: String? = null,

    /**
     * 家庭主档
     */
    var master: FamilyMember? = null,

    /**
     * 可添加的成员数
     */
    var memberCount: Int = 0,

    /**
     * 家庭地址 节点省市区街道门牌号
     */
    var familyAddress: String? = null,

    /**
     * 建档地址
     */
    var buildOrgId: String? = null,

    /**
     * 医院名称
     */
    var buildOrgName: String? = null,

    /**
     * 建档人id
     */
    var buildStaffId: String? = null,

    /**
     * 建档人名字
     */
    var buildStaffName: String? = null,

    /**
     * 最多添加成员数
     */
    var maxMemberCount: Int = 99,

    /**
     * 成员信息,
     */
    var member: List<FamilyMember>? = null,

    /**
     * 用于绑定H5户籍号,新增第一个成员的身份证
     */
    var customNumber: String? = null,

    /**
     * -1 未完善档案 0已完善档案
     */
    var perfectState: Int? = null,

    /**
     * 户籍档案同步数据库状态 0未同步 1已同步
     */
    var syncStatus: Int? = null,

    /**
     * 上次更新时间
     */
    var lastUpdateDate: String? = null,

    /**
     * 创建人
     */
    var operatorId: String? = null,

    /**
     * 创建人名称
     */
    var operatorName: String? = null,

    var signedCount: Int = 0,

    /**
     * 未具备家庭签约条件成员数
     */
    var noSignCount: Int? = null,

    /**
     * 具备家庭签约条件签约情况,详见签约情况说明
     */
    var familySignResult: String? = null,

    var data: Any? = null,
    var syncErrorMsg: String? = null,
    var extendCode: Int = 0,
    var extendData: Any? = null
) {

    fun buildResponse(): BaseResponse<*> {
        // The status is hard-coded to Status.OK even when syncErrorMsg is set, so the error text
        // is carried only in msg.
        val response = BaseResponse(Status.OK, data)
        response.msg = syncErrorMsg
        response.extendCode = extendCode
        response.extendData = extendData
        return response
    }

    fun getErrorMsg(): String {
        // A null syncErrorMsg becomes an empty string.
        return syncErrorMsg ?: ""
    }

    /**
     * 没有未签约
     */
    fun isAllSign(): Boolean {
        // A null noSignCount is treated the same as zero, so a record without this count reads as
        // fully signed.
        return noSignCount == null || noSignCount == 0
    }

    /**
     * 是否为空档
     */
    fun isEmpty(): Boolean {
        // The record counts as empty only when there is no master and the member list is null or
        // empty. A master with no other members is not empty. The !! runs only after the null
        // check has failed.
        return master == null && (member == null || member!!.isEmpty())
    }

    /**
     * 是否已同步
     */
    fun isSynced(): Boolean {
        // Both null and 0 count as not synced.
        return syncStatus == 1
    }

    /**
     * 户主是否死亡 rhrStatus==2
     */
    fun masterIsDead(): Boolean {
        // With no master the result is false.
        val member = master ?: return false
        return member.rhrStatus == 2
    }
}
