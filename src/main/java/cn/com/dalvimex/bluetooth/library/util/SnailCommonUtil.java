package cn.com.dalvimex.bluetooth.library.util;

import java.lang.reflect.Method;

/**
 * Reflection probes for platform features.
 */
public final class SnailCommonUtil {
    private SnailCommonUtil() {
    }

    public static boolean existClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the class has a public method of this name, any parameters. */
    public static boolean existMethod(Class<?> clazz, String methodName) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /** Calls the public method of this name that takes args (none for null). */
    public static Object invokeObjectMethod(Class<?> clazz, Object target, String methodName, Object[] args)
            throws Exception {
        Object[] params = args == null ? new Object[0] : args;
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == params.length) {
                return method.invoke(target, params);
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
