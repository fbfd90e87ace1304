package cn.com.braletor.health.doctor.Observable;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;

/**
 * Listener of the remote ECG records: the list of uploaded records drops one whose files were deleted.
 */
public interface RemoteEcgEvent {

    void onRecordDeleted(RemoteEcgRecord record);
}
