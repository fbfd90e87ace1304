/*
 * Holds upload progress for one record: record id, an md5 string, total and uploaded byte counts
 * and an upload state.
 */
package app.entity;

public class OfflineRecordUploadStateEntity extends BaseEntity {
    public String recordId;
    public String md5;
    /**
     * Starts at -1, so an unset total differs from a real size of 0.
     */
    public long totalBytes = -1;
    public long uploadedBytes = 0;
    public int uploadState;

    @Override
    public String toString() {
        return "OfflineRecordUploadStateEntity{" +
                "id=" + id +
                ", recordId='" + recordId + '\'' +
                ", totalBytes=" + totalBytes +
                ", md5='" + md5 + '\'' +
                ", uploadedBytes=" + uploadedBytes +
                ", uploadState=" + uploadState +
                '}';
    }
}
