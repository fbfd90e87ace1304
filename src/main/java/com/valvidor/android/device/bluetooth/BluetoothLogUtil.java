/*
 * Static helpers for device logging: they build a log tag from the calling stack frame, turn a
 * constant value back into the name of the field that holds it, and describe a Bluetooth device as
 * its name plus address. debug is the only method here that writes a log line. It tags the line
 * with getCallerTag(2) before passing message and args to Timber.
 */
package com.valvidor.android.device.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.valvidor.util.Timber;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;

public final class BluetoothLogUtil {
    /**
     * Walks a fresh stack trace from index depth and passes over frames of IDeviceLogger and of
     * any method whose name starts with "log". The tag therefore names the first frame outside the
     * logging helpers. A trace with no more than depth frames raises IllegalStateException.
     */
    public static String getCallerTag(int depth){
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length <= depth)
            throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");

        // skip the logger's own frames to find the real caller
        StackTraceElement element = null;
        for (int i = depth; i < stackTrace.length; ++i)
        {
            element = stackTrace[i];
            if (element.getClassName().equals(IDeviceLogger.class.getName()))
                continue;
            if (element.getMethodName().startsWith("log"))
                continue;
            break;
        }

        String className = element.getClassName();
        // Any match of LOG_TAG_PATTERN is removed from the class name before it is shortened.
        Matcher matcher = IDeviceLogger.LOG_TAG_PATTERN.matcher(className);
        if (matcher.find())
            className = matcher.replaceAll("");

        // The tag joins a fixed prefix, the part of the class name after its last dot, the method
        // name and the source line, for example "[DeviceLib]: Foo.bar(Line:12)".
        return "[DeviceLib]: "+className.substring(1 + className.lastIndexOf(46)) + "." + element.getMethodName()+"(Line:" + element.getLineNumber()+")";
    }
    /**
     * Scans the declared fields for a public static final one whose value equals value, optionally
     * requiring the name to start with prefix in upper case, and returns the first such name. When
     * none matches, it falls back to String.valueOf(value).
     */
    public static String findConstantName(Class<?> clazz, String prefix, Object value)
    {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i)
        {
            Field field = fields[i];
            int modifiers = field.getModifiers();
            try
            {
                if (Modifier.isPublic(modifiers))
                {
                    if (Modifier.isStatic(modifiers))
                    {
                        if (Modifier.isFinal(modifiers))
                        {
                            Object fieldValue = field.get(null);
                            if (value.equals(fieldValue))
                            {
                                String name = field.getName();
                                if (prefix != null)
                                {
                                    prefix = prefix.toUpperCase();
                                    if (!name.startsWith(prefix))
                                        continue;
                                }
                                return name;
                            }
                        }
                    }

                }

            }
            catch (IllegalAccessException e)
            {
            }
        }

        return String.valueOf(value);
    }
    public static BluetoothDevice getDevice(IDeviceLogger logger) { return null; }

    public static void debug(IDeviceLogger logger,String message, Object... args) {
        // Depth 2 skips the frames of getCallerTag and debug, so the search starts at debug's
        // caller.
        String str = getCallerTag(2);
        Timber.tag(str).d(message, args);
    }

    public static void error(IDeviceLogger logger,Throwable throwable,String message, Object... args) {}

    public static void trace(IDeviceLogger logger,Object... args) {}

    public static String describeDevice(BluetoothDevice device) {
        if (device == null)
            return null;
        return device.getName() + "(" + device.getAddress() + ")";
    }

    public static void print(IDeviceLogger logger,int level, Object... args) {}
}
