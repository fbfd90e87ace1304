package cn.com.braletor.health.doctor.network.httpservice.response.v2

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.service.Status

class ApiDoctorServiceRecord {
    //【是否必填】是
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
    //数字化签约包id
    var spkgId:Long = 0
    //家庭数字化档id
    var familyId:String? = null
    //个人健康档案
    var residentHealthRecordId:String? = null
    //【是否必填】是
    //个人健康档案状态（0 创建 1成功 2失败 3 待更新）
    var rhrStatus:Int? = null
    //【是否必填】是
    //数据完整性状态，0 不完整 1 完整
    var perfectState:Int = 0
    //户籍地址
    var residenceAddress:String? = null
    //综合地址  规则：区县+街道+小区+户籍地址
    var address:String? = null
    //行政区划标识
    var areaCode:String? = null
    //行政区划地址路径
    var csvId:Long = 0
    //内部的唯一id
    var nodeId:Long = 0
    //标签
    var listTags:MutableList<String>? = null
    var tags:String? = null
    //规则：0年以内：-岁-月 （12月）
    //1岁到18岁：岁+月 （16岁1月）
    //18岁以上：岁 （25岁）
    var age:String? = null
    //【是否必填】否
    //同步状态 null 没请求过 0 未同步 1 已同步 2 同步异常
    var syncStatus:Int? = null
    //同步失败信息
    var syncErrorMsg:String? = null
    //【是否必填】否
    //接口扩展码
    private var extendCode:Int = 0
    //扩展code带额外数据  json
    private var extendData: Any? = null
    //请求成功后返回的结果 json
    var data: Any? = null
    //服务时间
    var serviceTime:String? = null


    /**
     * Only 1 counts as synced. Null (never requested), 0 and 2 all read false.
     */
    val isSynced: Boolean
        get() = syncStatus == 1

    /**
     * perfectState defaults to 0, so a record without the field reads as incomplete.
     */
    val isComplete: Boolean
        get() = perfectState == 1

    fun getErrorMsg():String? {
        return syncErrorMsg
    }

    /**
     * The response status is always OK, whatever syncStatus holds. syncErrorMsg becomes msg, and
     * the private extension fields are copied across.
     */
    fun buildResponse(): BaseResponse<*> {
        val response: BaseResponse<*> = BaseResponse<Any?>(Status.OK, data)
        response.msg = syncErrorMsg
        response.extendCode = extendCode
        response.extendData = extendData
        return response
    }
}
