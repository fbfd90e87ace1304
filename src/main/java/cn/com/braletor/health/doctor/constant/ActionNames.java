package cn.com.braletor.health.doctor.constant;

import android.content.Context;

/** Broadcast actions of the app: its package name, ".action.", then the action's name. */
public class ActionNames {

    public static String buildAction(Context context, String name) {
        return context.getPackageName() + ".action." + name;
    }

    /** The name of one of the app's actions; any other action is returned as it is. */
    public static String parseAction(Context context, String action) {
        String prefix = context.getPackageName() + ".action.";
        return action != null && action.startsWith(prefix) ? action.substring(prefix.length()) : action;
    }
}
