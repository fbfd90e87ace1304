package cn.com.braletor.health.doctor.wymachine;

import java.util.List;

/**
 * Callback of a serial port read thread.
 */
public interface OnDataResponseFromUart {

    /** Bytes read since the last call; the list is cleared after this returns. */
    void onSuccess(List<Byte> data);

    void onError(String message);
}
