package cn.com.dalvimex.bluetooth.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type with the class it implements; kept at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Implement {

    /**
     * The class the annotated type implements, readable through reflection at runtime.
     */
    Class value();

}
