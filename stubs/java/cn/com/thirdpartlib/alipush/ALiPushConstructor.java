/*
 * Stand-in for the Aliyun push wrapper cn.com.thirdpartlib.alipush (a push service, not rebuilt):
 * registration and account binding are kept, and messages reach the handler only through
 * deliver(), which a run or test calls.
 */
package cn.com.thirdpartlib.alipush;

import android.content.Context;
import android.os.Bundle;

public class ALiPushConstructor {

    /** The device id the push service gave this device; empty until it registers. */
    public static String DEVICEID = "";

    private static MessageHandler handler;
    private static long boundAccount;

    public interface MessageHandler {
        void onMessage(Context context, String title, String content, Bundle extras);
    }

    public static void register(Object application, MessageHandler messageHandler) {
        handler = messageHandler;
    }

    public static void bindAccount(long userId) {
        boundAccount = userId;
    }

    public static long getBoundAccount() {
        return boundAccount;
    }

    public static void deliver(Context context, String title, String content, Bundle extras) {
        if (handler != null) {
            handler.onMessage(context, title, content, extras);
        }
    }
}
