/*
 * Lists the record data kinds, each with a short tag, a unit length, a stride and a format
 * version.
 */
package NorleNix.sensor;

public enum RecordType {
    RECORD_DATA_ECG ("ecg", 2, 3, 2),
    RECORD_DATA_ANN("ann", 8),
    RECORD_DATA_EVT ("evt", 32),
    RECORD_DATA_ACT ("act", 24),
    RECORD_DATA_EDR ("edr", 0),
    RECORD_DATA_HRV ("hrv", 0),
    RECORD_DATA_ACC ("acc", 12),
    RECORD_DATA_ECG2 ("ecg2", 2),
    RECORD_DATA_ECG3 ("ecg3", 2),
    RECORD_DATA_PPG ("ppg", 2),
    RECORD_DATA_SPO2 ("spo2", 24),
    RECORD_DATA_PWTT ("pwtt", 16),
    RECORD_DATA_COMPLEX ("complex", 1);

    public final String tag;
    public final int length; // length of a signal unit/frame
    public final int stride;
    public final int version;

    /**
     * Stride defaults to the length and version to 1; only the ECG entry sets a different stride
     * (3 against length 2) and version 2.
     */
    RecordType(String tag, int length) {
        this.tag = tag;
        this.length = length;
        this.stride = this.length;
        this.version = 1;
    }

    RecordType(String tag, int length, int stride, int version) {
        this.tag = tag;
        this.length = length;
        this.stride = stride;
        this.version = version;
    }

    public String getTag() {
        return tag;
    }
}
