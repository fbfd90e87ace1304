/*
 * Searches residents through the API service with optional paging, birthday-range and gender
 * filters, and turns each returned record into a Resident, emitted as one list.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Model : ApiBaseModel() {

    fun queryCloudResidents(
        keywords: String,
        page: Int?,
        size: Int?,
        beginBirthday: Date?,
        endBirthday: Date?,
        vararg genders: Int
    ): Observable<List<Resident>> {
        // A new formatter per call means no instance is shared between calls; each birthday bound
        // is sent as a year-month-day string, and a null bound stays null.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Genders are joined with commas, so 1 and 2 are sent as "1,2"; passing no genders sends
        // null.
        return apiService.searchResidents(keywords, page, size, 2,
                if (genders.isEmpty()) null else genders.joinToString(","),
                beginBirthday?.let { format.format(it) }, endBirthday?.let { format.format(it) })
            .map {
                val residents = mutableListOf<Resident>()

                // Null data gives an empty list, not an error.
                it.data?.forEach { apiResident ->
                    residents.add(Resident(apiResident))
                }
                return@map residents
            }
    }

}
