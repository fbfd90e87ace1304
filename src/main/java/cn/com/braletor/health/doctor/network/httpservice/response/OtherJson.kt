/*
 * Holds one attribute entry read from JSON. Jackson binds each capitalized key, such as
 * "AttrName", to a nullable string property, and a missing key leaves that property null.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonProperty

class OtherJson {

    @JsonProperty("ID")
    var id: String? = null
    @JsonProperty("AttrName")
    var attrName: String? = null
    @JsonProperty("DataMtID")
    var dataMtId: String? = null
    @JsonProperty("OtherText")
    var otherText: String? = null
    @JsonProperty("RecID")
    var recId: String? = null
    /**
     * This field has no annotation, so Jackson maps it under its default name examId.
     */
    var examId: String? = null

    override fun toString(): String {
        return "OtherJson(id=$id, attrName=$attrName, dataMtId=$dataMtId, otherText=$otherText, recId=$recId, examId=$examId)"
    }

}
