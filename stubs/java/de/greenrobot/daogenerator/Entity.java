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
    public void G0(String doc) {
        javaDoc = doc;
    }

    /** Keep sections in the generated bean. */
    public void N0(boolean keep) {
        keepSections = keep;
    }

    /** The bean implements Serializable. */
    public void k0() {
        serializable = true;
    }

    /** Long "id" primary key. */
    public Property h() {
        return add("Long", "id").w();
    }

    public Property a(String name) {
        return add("Boolean", name);
    }

    public Property b(String name) {
        return add("byte[]", name);
    }

    public Property c(String name) {
        return add("Byte", name);
    }

    public Property e(String name) {
        return add("Date", name);
    }

    public Property f(String name) {
        return add("Double", name);
    }

    public Property g(String name) {
        return add("Float", name);
    }

    public Property l(String name) {
        return add("Integer", name);
    }

    public Property m(String name) {
        return add("Long", name);
    }

    public Property o(String name) {
        return add("Short", name);
    }

    public Property p(String name) {
        return add("String", name);
    }
}
