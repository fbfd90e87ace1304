/*
 * Checked exception that carries an integer error code next to the usual message and cause. The
 * code is set by the constructors or later through setCode, and toString shows it in front of the
 * standard Throwable text.
 */
package com.valvidor.android.device.bluetooth.exception;

import android.os.Build;
import android.support.annotation.RequiresApi;

@SuppressWarnings("WeakerAccess")
public class ErrorCodeException extends Exception {
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int code;

    public ErrorCodeException() {
        super();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ErrorCodeException(int code) {
        super();
        this.code = code;
    }

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ErrorCodeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ErrorCodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public ErrorCodeException(int code, String message, Throwable cause,
                              boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.code = code;
    }

    @Override
    public String toString() {
        // Example: code 5 with message "x" prints ErrorCodeException{"code":5}, then a tab, an
        // arrow and a tab, then the class name, a colon and x.
        return "ErrorCodeException{" +
                "\"code\":" + code +
                "} \t——>\t" +
                super.toString();
    }
}
