/*
 * Holds a resident's profile in nullable, mutable fields that all default to null. The secondary
 * constructor fills them from a Resident, and job becomes the string from
 * HealthRecordDetailed.getJobString.
 */
package cn.com.braletor.health.doctor.web.data

import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import java.util.Date

data class WioResident(
	var healthRecordId: String? = null,
	var phisHealthRecordId: String? = null,
	var name: String? = null,
	var avatar: String? = null,
	var gender: Byte? = null,
	var idCard: String? = null,
	var englishName: String? = null,
	var address: String? = null,
	var birthDay: Date? = null,
	var phoneNumber: String? = null,
	var job: String? = null
) {
	/**
	 * Assigns each of the eleven fields from the matching Resident property. Only job goes through
	 * a conversion instead of a direct assignment.
	 */
	constructor(resident: Resident) : this(
		healthRecordId = resident.healthRecordId,
		phisHealthRecordId = resident.phisHealthRecordId,
		name = resident.name,
		avatar = resident.avatar,
		gender = resident.gender,
		idCard = resident.idCard,
		englishName = resident.englishName,
		address = resident.address,
		birthDay = resident.birthDay,
		phoneNumber = resident.phoneNumber,
		job = HealthRecordDetailed.getJobString(resident.job)
	)
}
