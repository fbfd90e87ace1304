/*
 * Static logging helpers that forward to android.util.Log at debug, error, info or warning level,
 * but only while the shared isDebug flag is true. The first argument of each helper becomes the
 * log tag through getTag, so callers may pass a string, a number or any object.
 */
package cn.com.dalvimex.bluetooth.library.util;

import android.util.Log;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;

/**
 * 日志
 */
public class BLog {

  /**
   * Starts false, so every helper stays silent until a caller sets it.
   */
  public static boolean isDebug;

  /**
   * A String is used as is, a Number becomes its text (42 gives "42"), and any other object gives
   * its class's simple name.
   */
  private static String getTag(Object object) {
    if (object instanceof String) {
      return (String) object;
    } else if (object instanceof Number) {
      return String.valueOf(object);
    } else {
      return object.getClass().getSimpleName();
    }
  }

  public static void init(SnailBTBaseManager.Options options) {
  }

  public static void d(Object object, String msg) {
    if (isDebug) {
      Log.d(getTag(object), msg);
    }
  }

  public static void e(Object object, String msg) {
    if (isDebug) {
      Log.e(getTag(object), msg);
    }
  }

  public static void i(Object object, String msg) {
    if (isDebug) {
      Log.i(getTag(object), msg);
    }
  }

  public static void w(Object object, String msg) {
    if (isDebug) {
      Log.w(getTag(object), msg);
    }
  }
}
