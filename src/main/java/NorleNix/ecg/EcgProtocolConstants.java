/*
 * Shared protocol numbers for the ECG link; as interface fields they are all implicitly public
 * static final, including those written without public. The float copies make divisions by them
 * happen in floating point.
 */
package NorleNix.ecg;

public interface EcgProtocolConstants {
    /**
     * The same 256 factor that buildEcgRecord uses to turn block counts into sample counts.
     */
    public static final int SAMPLES_PER_UNIT = 256;
    public static final java.util.UUID SERVICE_UUID = java.util.UUID.fromString("8E9222B8-0FFD-4F30-83DF-79D9BD168266");
    static final int GAIN_DIVISOR = 273;
    static final int ACT_SCALE = 2730;
    static final int ADC_FULL_SCALE = 2048;
    static final int BYTES_PER_SAMPLE = 2;
    static final int BYTES_PER_GROUP = 16;
    static final int BYTES_PER_SLOT = 8;
    static final int BYTES_PER_ACT = 24;
    static final int BYTES_PER_RECORD = 24;
    static final int TYPE_ECG = 0;
    static final int TYPE_ANN = 1;
    static final int TYPE_ACT = 2;
    static final int STATUS_OK = 0;
    static final int STATUS_PARTIAL = 1;
    static final int STATUS_ERROR = 2;
    static final int ACT_SLOT_BYTES = 24;
    static final int MAX_BYTE = 255;
    static final float GAIN_DIVISOR_F = GAIN_DIVISOR;
    static final float ACT_SCALE_F = ACT_SCALE;
    static final float ADC_FULL_SCALE_F = ADC_FULL_SCALE;
}
