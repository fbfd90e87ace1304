package cn.com.braletor.health.doctor.storage.converters;

import android.text.TextUtils;

import de.greenrobot.dao.converter.PropertyConverter;

/** Stores a String[] as comma-separated text; null and empty text read back as an empty array. */
public class StringArrayConverter implements PropertyConverter<String[], String> {
    @Override
    public String[] convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return new String[0];
        }
        return databaseValue.split(",");
    }

    @Override
    public String convertToDatabaseValue(String[] entityProperty) {
        return entityProperty == null ? null : TextUtils.join(",", entityProperty);
    }
}
