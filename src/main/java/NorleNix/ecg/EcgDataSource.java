/*
 * Read-only view of an ECG recording: gain, rate and timing metadata plus sample and annotation
 * lookups by millisecond range or annotation index.
 */
package NorleNix.ecg;

public interface EcgDataSource {
    float getGain();

    int getSampleRate();

    long getStartTime();

    PackedAnnSlice getAnnotationsByIndex(int startIdx, int endIdx);

    boolean isLive();

    short[] getSamples(int startTimeMs, int endTimeMs);

    int getAnnotationCount();

    PackedAnnSlice getAnnotationsByTime(int startOffsetMs, int endOffsetMs);

    int getDuration();
}
