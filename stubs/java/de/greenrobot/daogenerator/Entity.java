// Plain stand-in for the maker's fork of the greenDAO generator (de.greenrobot.daogenerator), not available
// from any registry. It only records the schema that PiPiDoctorGreenDaoGenerator describes.
package de.greenrobot.daogenerator;

import java.util.ArrayList;
import java.util.List;

/** An entity and its properties; each add method takes the property name and gives its builder. */
public class Entity {
    final String className;
    final List<Property> properties = new ArrayList<>();
    String javaDoc;
    boolean keepSections;
    boolean serializable;

    Entity(String className) {
        this.className = className;
    }

    private Property add(String type, String name) {
        Property property = new Property(type, name);
        properties.add(property);
        return property;
    }

    /** Javadoc of the entity. */
    public void setJavaDoc(String doc) {
        javaDoc = doc;
    }

    /** Keep sections in the generated bean. */
    public void setHasKeepSections(boolean keep) {
        keepSections = keep;
    }

    /** The bean implements Serializable. */
    public void implementsSerializable() {
        serializable = true;
    }

    /** Long "id" primary key. */
    public Property addIdProperty() {
        return add("Long", "id").primaryKey();
    }

    public Property addBooleanProperty(String name) {
        return add("Boolean", name);
    }

    public Property addByteArrayProperty(String name) {
        return add("byte[]", name);
    }

    public Property addByteProperty(String name) {
        return add("Byte", name);
    }

    public Property addDateProperty(String name) {
        return add("Date", name);
    }

    public Property addDoubleProperty(String name) {
        return add("Double", name);
    }

    public Property addFloatProperty(String name) {
        return add("Float", name);
    }

    public Property addIntProperty(String name) {
        return add("Integer", name);
    }

    public Property addLongProperty(String name) {
        return add("Long", name);
    }

    public Property addShortProperty(String name) {
        return add("Short", name);
    }

    public Property addStringProperty(String name) {
        return add("String", name);
    }
}
