/*
 * Carries a child's health archive record as exchanged in JSON, with Jackson annotations setting
 * the birthday format and the tag conversion.
 */
package cn.com.braletor.health.doctor.network.httpservice.response

import cn.com.braletor.health.doctor.storage.bean.Tag

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import java.util.Date

/**
 * birthDay is read and written as yyyy-MM-dd in GMT+8, so "2020-01-05" means midnight of that day
 * in that zone. Tags are converted by the serializer and deserializer declared on Tag.
 */
data class ApiChildArchives(
    var residentHealthRecordId: String? = null,
    var profilePhoto: String?  = null,
    var name: String?  = null,
    var gender: Byte = 0,
    @field:JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var birthDay: Date? = null,
    var address: String? = null,
    var phisPersonId: String? = null,
    @field:JsonDeserialize(using = Tag.TagsDeserializer::class)
    @field:JsonSerialize(using = Tag.TagsSerializer::class)
    var tags: MutableMap<Long, String>? = null,
    var idCard: String? = null,
    var phoneNumber: String? = null,
    var disability: String? = null,
    var phisChildId: String? = null,
    var fatherName: String? = null,
    var motherName: String? = null
)
