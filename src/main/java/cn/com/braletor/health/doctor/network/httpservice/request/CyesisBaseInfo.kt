/*
 * Holds one pregnancy record as a flat set of mutable, nullable properties, each defaulting to
 * null, so an instance can be created empty and filled in one field at a time. Dates such as Lmp
 * and RecDate are kept as strings, as are most counts. Only five values are Int: Fetuses, both
 * HeredityFamily fields, PreDeliveryWay and PreviousHistory.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

/**
 * As a data class, its equals, hashCode, toString and copy use every constructor property, so two
 * records with identical field values compare equal. Nothing checks or converts values when they
 * are assigned.
 */
data class CyesisBaseInfo(

    //先天性畸形
    var BirthDefectsNumber: String? = null,
    //是否为高危孕妇
    var BusinessID: String? = null,
    var ContactID: String? = null,
    //紧急联系人
    var ContactInfo: String? = null,
    var ContactRelationship: String? = null,
    //孕周数
    var CreateWeek: String? = null,
    var DoctorID: String? = null,
    var DoctorName: String? = null,
    //难产
    var Dystocia: String? = null,
    //胚胎停育
    var Embryolema: String? = null,
    //死胎
    var FetalDeath: String? = null,
    //胎儿数
    var Fetuses: Int? = null,
    //孕次
    var Gravidity: String? = null,
    //手术史
    var GynecologicalSurgeryHistory: String? = null,
    //家族遗传史（配偶）
    var HusbandHeredityFamily: Int? = null,
    var HusbandHeredityRelation: String? = null,
    var ID: String? = null,
    //中期妊娠/妊娠引产
    var MidTermGestation: String? = null,
    //家族遗传史（本人）
    var MyHeredityFamily: Int? = null,
    var MyHeredityRelation: String? = null,
    //既往产检异常
    var OtherAbnormalHistory: String? = null,
    var Parity: String? = null,
    var PersonID: String? = null,
    //产后地址
    var PostpartumPostcode: String? = null,
    var PostpartumRegionID: String? = null,
    var PostpartumTel: String? = null,
    //预产期娩出方式
    var PreDeliveryWay: Int? = null,
    //足月引产
    var PrePregnancyTermWay: String? = null,
    //妊娠合并症
    var PregnancyComplications: String? = null,
    //早产
    var PrematureDelivery: String? = null,
    //疾病史
    var PresentIllnessHistory: String? = null,
    //既往史
    var PreviousHistory: Int? = null,
    //自然流产
    var SpontaneousAbortion: String? = null,
    //死产
    var StillbirthNumber: String? = null,
    //人工终止妊以/异位妊娠
    var Terminations: String? = null,
    var RecDate: String? = null,
    var Lmp: String? = null,
    var PrePregnancyTermDate: String? = null,
    var PreDeliveryTime: String? = null
)
