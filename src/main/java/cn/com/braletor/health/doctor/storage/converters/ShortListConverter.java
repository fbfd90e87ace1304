package cn.com.braletor.health.doctor.storage.converters;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/** Stores a List<Short> as comma-separated text, e.g. [120, 131] as "120,131"; null stays null. */
public class ShortListConverter implements PropertyConverter<List<Short>, String> {
    @Override
    public List<Short> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<Short> values = new ArrayList<>();
        for (String part : databaseValue.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(Short.valueOf(part.trim()));
            }
        }
        return values;
    }

    @Override
    public String convertToDatabaseValue(List<Short> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Short value : entityProperty) {
            if (value != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(value);
            }
        }
        return sb.toString();
    }
}
