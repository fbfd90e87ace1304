/*
 * Stores a string list as one comma-joined text, so [a, b] is written as "a,b" and split back on
 * commas when read. A null or empty list is written as an empty string, and a null or blank value
 * reads back as an empty list.
 */
package cn.com.braletor.health.doctor.storage.converters

import de.greenrobot.dao.converter.PropertyConverter

class StringListConverter : PropertyConverter<List<String>, String> {
    override fun convertToDatabaseValue(entityProperty: List<String>?): String =
            when {
                entityProperty.isNullOrEmpty() -> ""
                else -> entityProperty.reduce { acc, s -> "$acc,$s" }
            }

    override fun convertToEntityProperty(databaseValue: String?): MutableList<String>? =
            when {
                databaseValue.isNullOrBlank() -> mutableListOf()
                else -> databaseValue.split(",").toMutableList()
            }
}
