package cn.com.braletor.health.doctor.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;

/**
 * Hands remote ECG record changes from the detail screen to the registered lists.
 */
public final class RemoteEcgEventBus {

    private static final List<RemoteEcgEvent> LISTENERS = new CopyOnWriteArrayList<>();

    private RemoteEcgEventBus() {
    }

    public static void register(RemoteEcgEvent listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(RemoteEcgEvent listener) {
        LISTENERS.remove(listener);
    }

    /** The record's result files were deleted: every registered list drops it. */
    public static void notifyRecordChanged(RemoteEcgRecord record) {
        for (RemoteEcgEvent listener : LISTENERS) {
            listener.onRecordDeleted(record);
        }
    }
}
