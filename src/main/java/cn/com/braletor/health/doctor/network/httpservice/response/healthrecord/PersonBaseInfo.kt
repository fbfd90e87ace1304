package cn.com.braletor.health.doctor.network.httpservice.response.healthrecord

/**
 * Base record of one resident. A null coded Int field means the key was absent, which differs from
 * that field's own "unfilled" code. The code is -1 for gender, education, blood type, Rh, marital
 * status and document type, but -500 for hukou, family planning, flowing, payment and residence
 * cycle, so compare each field against its own code. Only birthDay is a non-null Long defaulting
 * to 0, so a missing birth date reads as 0, the same as a real zero.
 */
class PersonBaseInfo {
        /**
         * 居住地址
         */
        var address:String? = null
        /**
         * 出生日期
         */
        var birthDay:Long = 0
        /**
         * 1 A型 2 B型 3 AB型 4 O型 5 不详 -1 未填
         */
        var bloodType:Int? = null
        /**
         * 联系人
         */
        var contactPerson:String? = null
        /**
         * 联系电话
         */
        var contactTel:String? = null
        /**
         * 死亡原因
         */
        var deathCause:String? = null
        /**
         * 药物过敏史，1：无，2：其他，3：未知
         */
        var drugAllergyHistory:Int? = null
        /**
         * 文化程度，1 文盲 2 小学 3 初中 4 高中或高中中专 5 大专或高职 6 大学（本科） 7 大学以上 -1 未填
         */
        var education:Int? = null
        /**
         * 暴露史，11019：毒物,11020：射线,11021：粉尘,11022：苯,11023：煤尘,11024：其他,9：无,26：不详
         */
        var exposureHistory:Int? = null
        /**
         * 性别 1.男 2 女 -1 未填
         */
        var gender:Int? = null
        /**
         * 是否户籍，1：本地，2：外地，-500：未填
         */
        var hukouFlag:Int? = null
        /**
         * 身份证号
         */
        var idCard:String? = null
        /**
         * 是否计生服务对象，0：否，1：是，-500:未填
         */
        var isFamilyPlanning:Int? = null
        /**
         * 是否流动人口，0：常住，1：流动, -500:未填
         */
        var isFlowing:Int? = null
        /**
         * 是否贫困,0:否,1:是
         */
        var isPoor:Int? = null
        /**
         * 职业
         */
        var jobCode:Int? = null
        /**
         * 其他职业
         */
        var jobCodeOther:String? = null
        /**
         * 婚姻状况 1 未婚 2 已婚 3 丧偶 4 离婚 5 其它 -1
         */
        var marryStatus:Int? = null
        /**
         * 姓名
         */
        var name:String? = null
        /**
         * 1 汉族维吾尔族 3 哈萨克族
         */
        var nation:Int? = null
        /**
         * 其他过敏史
         */
        var otherDrugAllergyHistory:String? = null
        /**
         * 其他支付方式
         */
        var otherPaymentWaystring:String? = null
        /**
         * 医疗支付方式，1：城镇职工医保，2：城镇居民医保，3：农村合作,4：贫困救助,5：商业医疗保险,6：全公费,7：全自费,8：其他,-500:未填
         */
        var paymentWaystring:Int? = null
        /**
         * 电话号码
         */
        var phoneNumber:String? = null
        /**
         * 头像图片地址
         */
        var profilePhoto:String? = null
        /**
         * 1 身份证 2 部队系列居民身份证 3 军官证4 士官证 5 护照6 港澳台居民居住证 99 其他法定有效证件 -1 未填
         */
        var resType:Int? = null
        /**
         * 居住地址编码
         */
        var residenceAddress:String? = null
        /**
         * 居住周期，1：暂住 2：经常居住，-500:未填
         */
        var residenceCycleType:Int? = null
        /**
         * 档案ID
         */
        var residentHealthRecordId:String? = null
        /**
         * 1 阴性 2 阳性 3 不详 -1 未填
         */
        var rhBlood:Int? = null
        /**
         * 档案状态,0：草稿 1：未关联，2：正常启用，3:注销
         */
        var status:Int? = null
        /**
         * 注销原因
         */
        var statusRemark:String? = null
        /**
         * 最后修改时间
         */
        var updated:String? = null
        /**
         * 工作单位名称
         */
        var workOrgName:String? = null
}
