/*
 * Checked exception that names the permission which could not be obtained, held in a mutable field
 * beside the message and cause. toString puts the permission in quotes in front of the standard
 * Throwable text.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 表示获取某项权限失败的异常。
 */

@SuppressWarnings("WeakerAccess")
public class PermissionException extends Exception {
    private String permission;

    public PermissionException() {
        super();
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public PermissionException(String permission) {
        // The single string is the permission, not the message, so getMessage returns null for
        // exceptions built this way.
        this.permission = permission;
    }

    public PermissionException(String permission, String msg) {
        super(msg);
        this.permission = permission;
    }

    public PermissionException(String permission, String msg, Throwable cause) {
        super(msg, cause);
        this.permission = permission;
    }

    public PermissionException(String permission, Throwable cause) {
        super(cause);
        this.permission = permission;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public PermissionException(String permission, String message, Throwable cause,
                               boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.permission = permission;
    }

    @Override
    public String toString() {
        return "PermissionException{" +
                "\"permission\":" + (permission == null ?
                null :
                "\"" + permission + "\"") +
                "} \t——>\t" +
                super.toString();
    }
}
