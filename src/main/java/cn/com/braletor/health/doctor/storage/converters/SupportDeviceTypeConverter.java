package cn.com.braletor.health.doctor.storage.converters;

import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;

import de.greenrobot.dao.converter.PropertyConverter;

/** Stores a SupportDeviceType as its code; null stays null, an unknown code reads back as null. */
public class SupportDeviceTypeConverter implements PropertyConverter<SupportDeviceType, Integer> {
    @Override
    public SupportDeviceType convertToEntityProperty(Integer databaseValue) {
        return databaseValue == null ? null : SupportDeviceType.from(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(SupportDeviceType entityProperty) {
        return entityProperty == null ? null : entityProperty.getCode();
    }
}
