package cn.com.braletor.health.doctor.storage.converters;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.File;

/** Stores a File as its path; null stays null. */
public class FileConverter implements PropertyConverter<File, String> {
    @Override
    public File convertToEntityProperty(String databaseValue) {
        return databaseValue == null ? null : new File(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(File entityProperty) {
        return entityProperty == null ? null : entityProperty.getPath();
    }
}
