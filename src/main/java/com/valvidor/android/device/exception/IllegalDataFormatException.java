package com.valvidor.android.device.exception;

public class IllegalDataFormatException extends Exception {
    public IllegalDataFormatException() {
    }

    public IllegalDataFormatException(String message) {
        super(message);
    }

    public IllegalDataFormatException(Throwable cause) {
        super(cause);
    }
}
