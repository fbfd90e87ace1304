/*
 * Checked exception for the Bluetooth library that keeps its own cause field, which both getCause
 * and getException return, and offers two public error-code constants.
 */
package cn.com.dalvimex.bluetooth.library.exception;

import java.io.Serializable;

public class SnailBTException extends Exception implements Serializable {

    public static final int ERROR_CODE_NOTSUPPORT = 400;
    public static final int ERROR_CODE_PERMISSION = 401;
    private static final long serialVersionUID = -3677084962477320584L;
    /**
     * Set only by the two constructors that take a cause; it stays null for the others, so
     * getCause then returns null.
     */
    private Throwable cause;

    public SnailBTException() {
    }

    public SnailBTException(String message) {
        super(message);
    }

    public SnailBTException(String message, Throwable cause) {
        super(message, null);
        this.cause = cause;
    }

    public SnailBTException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public Throwable getException() {
        return this.cause;
    }
}
