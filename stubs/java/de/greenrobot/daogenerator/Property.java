// Plain stand-in for the maker's fork of the greenDAO generator (de.greenrobot.daogenerator), not available
// from any registry. It only records the schema that PiPiDoctorGreenDaoGenerator describes.
package de.greenrobot.daogenerator;

/** One property of an entity; the builder methods set its options and return it. */
public class Property {
    final String type;
    final String name;
    boolean primaryKey;
    boolean autoincrement;
    boolean notNull;
    boolean index;
    boolean unique;
    String customType;
    String converter;
    String comment;

    Property(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /** Primary key. */
    public Property primaryKey() {
        primaryKey = true;
        return this;
    }

    /** Autoincrement key. */
    public Property autoincrement() {
        autoincrement = true;
        return this;
    }

    /** Not null. */
    public Property notNull() {
        notNull = true;
        return this;
    }

    /** Indexed. */
    public Property index() {
        index = true;
        return this;
    }

    /** Unique. */
    public Property unique() {
        unique = true;
        return this;
    }

    /** Custom type and its converter class. */
    public Property customType(String customType, String converter) {
        this.customType = customType;
        this.converter = converter;
        return this;
    }

    /** Comment on the field. */
    public Property javaDocGetterAndSetter(String comment) {
        this.comment = comment;
        return this;
    }

    /** Javadoc of the field. */
    public Property javaDocField(String doc) {
        this.comment = doc;
        return this;
    }
}
