package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status

/**
 * Holds referral fields together with resident fields. Unlike ApiDoctorServiceRecord,
 * perfectState, csvId and nodeId are nullable here, so missing values stay null instead of 0.
 */
class ApiReferral {
    var serverTitle:String? = null
    //同步状态 null 没请求过 0 未同步 1 已同步 2 同步异常
    var syncStatus:Int? = null
    //同步失败信息
    var syncErrorMsg:String? = null
    //【是否必填】否
    //接口扩展码
    private var extendCode:Int = 0
    //扩展code带额外数据  json
    private var extendData:Any? = null
    //请求成功后返回的结果 json
    var data:Any? = null

    /**
     * Both ids default to 0 when absent.
     */
    var transId:Long = 0
    var spkgId:Long = 0
    //转诊目标机构名称
    var targetorgname:String? = null
    //转诊过期日期
    var tranoutdate:String? = null
    //转诊原因
    var tranoutreasons:String? = null
    /**
     * 是否同步 0 未同步 1 已同步 2 同步失败
     */
    fun isSynced(): Boolean {
        // Only 1 counts as synced. Null, 0 and 2 all read false.
        return syncStatus!=null && syncStatus == 1
    }

    /**
     * 同步失败信息
     */
    fun getErrorMsg():String {
        // Gives an empty string when there is no message, never null.
        return syncErrorMsg?:""
    }

    /**
     * Always has OK status. syncErrorMsg becomes msg, and extendData goes through the setter
     * instead of direct assignment.
     */
    fun buildResponse(): BaseResponse<*> {
        val response = BaseResponse<Any?>(Status.OK, data)
        response.msg = syncErrorMsg
        response.extendCode = extendCode
        response.setExtendData(extendData)
        return response
    }


    //【是否必填】否
    //居民姓名
    var name:String? = null
    //性别 1 男 2 女
    var gender:Int? = null
    //姓名拼音
    var namePinyin:String? = null
    //身份证号码
    var idCard:String? = null
    //生日
    var birthDay:String? = null
    //【是否必填】是
    //手机号
    var phoneNumber:String? = null
    //头像
    var profilePhoto:String? = null
    //个人健康档案
    var residentHealthRecordId:String? = null
    //【是否必填】是
    //个人健康档案状态（0 创建 1成功 2失败 3 待更新）
    var rhrStatus:Int? = null
    //【是否必填】是
    //数据完整性状态，0 不完整 1 完整
    var perfectState:Int? = null
    //户籍地址
    var residenceAddress:String? = null
    //综合地址  规则：区县+街道+小区+户籍地址
    var address:String? = null
    //行政区划标识
    var areaCode:String? = null
    //行政区划地址路径
    var csvId:Long? = null
    //内部的唯一id
    var nodeId:Long? = null
    //标签
    var listTags:MutableList<String>? = null
    var tags:String? = null
    //规则：0年以内：-岁-月 （12月）
    //1岁到18岁：岁+月 （16岁1月）
    //18岁以上：岁 （25岁）
    var age:String? = null

    var familyId:String? = null
}
