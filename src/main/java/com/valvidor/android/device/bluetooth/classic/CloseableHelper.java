package com.valvidor.android.device.bluetooth.classic;

import com.valvidor.util.Timber;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and sockets one by one; a null is skipped and a failure is logged for its owner
 * without stopping the rest.
 */
final class CloseableHelper {
    private CloseableHelper() {
    }

    static void closeAll(Object owner, Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.error(e, owner + " failed to close " + closeable);
            }
        }
    }
}
