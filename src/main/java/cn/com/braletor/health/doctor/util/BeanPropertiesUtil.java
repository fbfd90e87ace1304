package cn.com.braletor.health.doctor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the values of same-named fields from one bean to another.
 */
public class BeanPropertiesUtil {

    /**
     * Every non-static field of source (and its superclasses) whose name and type match a field of
     * target (or its superclasses) is copied into target; other fields are left as they are.
     */
    public static void copyProperties(Object source, Object target) throws IllegalAccessException {
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field from : c.getDeclaredFields()) {
                if (Modifier.isStatic(from.getModifiers())) {
                    continue;
                }
                Field to = findField(target.getClass(), from.getName());
                if (to == null || Modifier.isStatic(to.getModifiers()) || Modifier.isFinal(to.getModifiers())
                        || !to.getType().isAssignableFrom(from.getType())) {
                    continue;
                }
                from.setAccessible(true);
                to.setAccessible(true);
                to.set(target, from.get(source));
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
