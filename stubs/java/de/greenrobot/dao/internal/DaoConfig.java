// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao.internal;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

/** Table name, columns and key of one DAO, read from the DAO's static Property fields. */
public final class DaoConfig {
    public final Database db;
    public final String tablename;
    public final Property[] properties;
    public final Property pkProperty;

    public DaoConfig(Database db, Class<?> daoClass) {
        this.db = db;
        TreeMap<Integer, Property> byOrdinal = new TreeMap<>();
        for (Field field : daoClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                try {
                    field.setAccessible(true);
                    Property property = (Property) field.get(null);
                    // ordinal -1: a property for queries only, no column of the table
                    if (property.ordinal >= 0) {
                        byOrdinal.put(property.ordinal, property);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        properties = byOrdinal.values().toArray(new Property[0]);
        Property pk = null;
        for (Property property : properties) {
            if (property.primaryKey) {
                pk = property;
            }
        }
        pkProperty = pk;
        tablename = properties.length > 0 ? properties[0].tableName : null;
    }
}
