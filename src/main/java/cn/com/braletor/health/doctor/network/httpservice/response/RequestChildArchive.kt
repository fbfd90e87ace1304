/*
 * Holds a child archive request for Jackson, with three description entries kept out of JSON;
 * refreshOtherJson gathers the non-null ones into a list but leaves otherJson itself unchanged.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

class RequestChildArchive {

    @JsonProperty("ChildBaseInfo")
    var childBaseInfo: ChildBaseInfo? = null
    @JsonProperty("MasterID")
    var masterId: String? = null
    @JsonProperty("ProductCode")
    var productCode: String? = null
    @JsonProperty("OtherJson")
    var otherJson: List<OtherJson>? = null

    @JsonIgnore
    var bornSituationDes: OtherJson? = null

    @JsonIgnore
    var neonatalIllnessScreeningDes: OtherJson? = null

    @JsonIgnore
    var birthDefectDes: OtherJson? = null

    var rhrId: String? = null

    /**
     * 收集非空的描述项, 无任何项时返回null
     */
    fun refreshOtherJson(): List<OtherJson>? {
        val list = ArrayList<OtherJson>()
        // The list order is birth defect, neonatal screening, then born situation, whatever order
        // they were set in.
        birthDefectDes?.let { list.add(it) }
        neonatalIllnessScreeningDes?.let { list.add(it) }
        bornSituationDes?.let { list.add(it) }

        // If only birthDefectDes is set, this gives a one-element list; if all three are null, it
        // gives null.
        return if (list.size > 0) list else null
    }
}
