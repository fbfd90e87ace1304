package cn.com.braletor.health.doctor.storage.converters;

import de.greenrobot.dao.converter.PropertyConverter;

/** Stores a Long[] as comma-separated text, e.g. {1, 2} as "1,2"; null stays null. */
public class LongArrayConverter implements PropertyConverter<Long[], String> {
    @Override
    public Long[] convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        if (databaseValue.isEmpty()) {
            return new Long[0];
        }
        String[] parts = databaseValue.split(",");
        Long[] values = new Long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Long.valueOf(parts[i].trim());
        }
        return values;
    }

    @Override
    public String convertToDatabaseValue(Long[] entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Long value : entityProperty) {
            if (value != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(value);
            }
        }
        return sb.toString();
    }
}
