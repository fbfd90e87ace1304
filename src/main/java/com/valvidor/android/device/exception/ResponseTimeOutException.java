package com.valvidor.android.device.exception;

/**
 * No reply came in time; what is the token the reply was awaited under.
 */
public class ResponseTimeOutException extends Exception {
    public int what;

    public ResponseTimeOutException() {
    }
}
