/*
 * Immutable event carrying an active upload count and an active RecordDescriptor; the
 * constructor's debugf call writes nothing, because Logger.debugf has an empty body.
 */
package NorleNix.ecg;

public final class RecordUploadStatusEvent {
    public final int activeUploads;
    public final RecordDescriptor activeRecord;

    public RecordUploadStatusEvent(int activeUploads, RecordDescriptor activeRecord) {
        this.activeUploads = activeUploads;
        this.activeRecord = activeRecord;
        Logger.debugf("RecordUploadStatusEvent", ">>>>>>>>Creating RecordUploadStatusEvent: activeUploads=%d, activeRecord=%s", java.lang.Integer.valueOf(activeUploads), activeRecord);
    }
}
