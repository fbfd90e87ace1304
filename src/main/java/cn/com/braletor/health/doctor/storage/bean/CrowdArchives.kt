/*
 * Holds a hypertension archive record whose properties bind to the short lowercase JSON keys named
 * in their annotations. toHypertensionMap flattens the non-null fields into a string map keyed by
 * those same JSON names.
 */
package cn.com.braletor.health.doctor.storage.bean

import com.fasterxml.jackson.annotation.JsonProperty

class CrowdArchives {
    @JsonProperty("personid")
    var phisHealthRecordId: String? = null

    @JsonProperty("id_card")
    var idCard: String? = null

    @JsonProperty("hylevel")
    var bpLevel: String? = null // 高血压风险等级

    @JsonProperty("doctorid")
    var doctorId: String? = null
    @JsonProperty("doctorname")
    var doctorName: String? = null

    @JsonProperty("recorddate")
    var createTime: String? = null // 档案创建时间

    @JsonProperty("buildType")
    var crowdTagType: String? = null // 建档方式

    @JsonProperty("rightdbp")
    var diastolicBloodPressure: Int? = null // 舒张压

    @JsonProperty("rightsbp")
    var systolicBloodPressure: Int? = null // 收缩压

    @JsonProperty("otherriskfactors")
    var otherRiskFactors: String? = null // 其他风险因素

    @JsonProperty("diagnosisdate")
    var diagnosisdate: String? = null // 诊断时间

    @JsonProperty("clinicalcomplications")
    var clinicalcomplications: String? = null // 合并症

    @JsonProperty("targetorgandamage")
    var targetOrganDamage: String? = null

    var diagnosisdateDiabetes: String? = null // 诊断时间(糖尿病)

    /**
     * Walks the class's declared fields by reflection. Each key is the field's JsonProperty value,
     * or the field name when there is no annotation, so diagnosisdateDiabetes keeps its own name.
     * Null fields are left out, and other values are stored by toString, so a
     * systolicBloodPressure of 135 becomes "rightsbp" → "135".
     */
    fun toHypertensionMap(): HashMap<String, String> {
        val ret = HashMap<String, String>()
        val clazz = CrowdArchives::class.java
        clazz.declaredFields.forEach {
            val field = it
            val property = field.getAnnotation(JsonProperty::class.java)
            val key = property?.value ?: field.name
            val value = field.get(this)
            value?.run {
                ret[key] = this.toString()
            }
        }
        return ret
    }
}
