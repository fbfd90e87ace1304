/*
 * Stores a DeviceType in the database as its integer code and rebuilds it with
 * DeviceType.fromCode, and a null value stays null in both directions.
 */
package cn.com.braletor.health.doctor.storage.converters

import com.brivitec.health.android.device.DeviceType

import de.greenrobot.dao.converter.PropertyConverter

class DeviceTypeConverter : PropertyConverter<DeviceType?, Int?> {
    override fun convertToDatabaseValue(deviceType: DeviceType?): Int? = deviceType?.code

    override fun convertToEntityProperty(databaseValue: Int?): DeviceType? =
            databaseValue?.let { DeviceType.fromCode(it) }
}
