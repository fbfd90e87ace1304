package com.valvidor.android.device.exception;

public class ConnectTimeOutException extends Exception {
    public ConnectTimeOutException() {
    }

    public ConnectTimeOutException(String message) {
        super(message);
    }

    public ConnectTimeOutException(Throwable cause) {
        super(cause);
    }
}
