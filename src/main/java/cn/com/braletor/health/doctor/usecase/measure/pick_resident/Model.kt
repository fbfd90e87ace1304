package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import io.reactivex.Observable
import java.util.Date

class Model : ApiBaseModel() {

    fun queryCloudResidentList(
        keywords: String,
        minAge: Int?,
        maxAge: Int?,
        beginBirthday: Date?,
        endBirthday: Date?,
        vararg genders: Int
    ): Observable<List<Resident>> =
        apiQueryResidents(keywords, minAge, maxAge, 2, beginBirthday, endBirthday, *genders)
            .map {
                val residents = mutableListOf<Resident>()

                // If data is null the result is an empty list, not an error; each entry is wrapped
                // as a Resident.
                it.data?.forEach { apiResident ->
                    residents.add(Resident(apiResident))
                }
                return@map residents
            }

}
