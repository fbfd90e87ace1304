/*
 * Abstract CollectListener base holding a RecordMeta, with the per-RecordType count map handed to
 * CountMap.
 */
package NorleNix.sensor;

import java.util.Map;

public abstract class BaseRecordParser extends CountMap implements CollectListener {
    public RecordMeta meta;

    public BaseRecordParser(RecordMeta meta, Map<RecordType, Integer> countMap) {
        super(countMap);
        this.meta = meta;
    }
}
