/*
 * Nullable request bodies for a person's profile, with fields named as the JSON keys they map to;
 * every field defaults to null.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

data class Person(
        @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        var BIRTHDAY: Date? = null,
        var BUILDEMPLOYEENAME: String? = null,
        var BUILDORGNAME: String? = null,
        var BloodType: Int? = null,
        var CARD_ID: String? = null,
        var CardType: String? = null,
        var DrugAllergyHistory: Int? = null,
        var NAME: String? = null,
        var OtherDrugAllergyHistory: String? = null,
        var PENAME: String? = null,
        var RhBlood: Int? = null,
        var WORK_ORG_NAME: String? = null,
        var XML_TEL: String? = null
)
