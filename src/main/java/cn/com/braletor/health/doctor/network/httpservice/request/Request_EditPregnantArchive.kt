/*
 * Data class that groups the parts of a pregnancy archive edit, keyed by rhrId, with every part
 * nullable and defaulting to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

data class Request_EditPregnantArchive(
        var CyesisBaseInfo: CyesisBaseInfo? = null,
        var ExamMenstrual: ExamMenstrual? = null,
        var OtherOptionText: Array<OtherOptionText>? = null,
        var Person: Person? = null,
        var PmcHealthHistory: PmcHealthHistory? = null,
        var rhrId: String? = null,
        var DrugAllergyHistory: Int? = null,
        var OtherDrugAllergyHistory: String? = null
)
