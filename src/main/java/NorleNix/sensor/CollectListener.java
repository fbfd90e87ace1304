/*
 * Callbacks that a data collection reports to: progress, chunks of typed records, an outcome and
 * finishing.
 */
package NorleNix.sensor;

import java.nio.ByteBuffer;

public interface CollectListener {

    public enum CollectResult {
        COLLECT_RESULT_SUCCESS,
        COLLECT_RESULT_CANCELED,
        COLLECT_RESULT_FAILT;
    }

    void onFinish();
    void onProgress(double progress, int step, int index);
    void onResult(CollectResult result);
    void onData(RecordType type, int count, ByteBuffer data);
}
