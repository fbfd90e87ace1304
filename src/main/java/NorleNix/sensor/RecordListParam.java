/*
 * Collects RecordMeta entries for a record list whose header gives the expected count and a start
 * and end index, and sorts copies of them by localRecordId with wrap-around taken into account.
 */
package NorleNix.sensor;

import java.util.ArrayList;
import java.util.Collections;

public class RecordListParam {
    public int num; // number of records
    public int startIndex;
    public int endIndex;
    public ArrayList<RecordMeta> records = new ArrayList<>();

    public RecordListParam() {
        reset();
    }

    /**
     * A num of -1 marks a header not yet read, so addRecords reports incomplete until parseHeader
     * or setNum sets a positive count.
     */
    public void reset() {
        num = -1;
        startIndex = endIndex = 0;
        records.clear();
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    // to determine if all records are collected
    public boolean addRecords(java.util.List<RecordMeta> datas) {
        records.addAll(datas);
        return num > 0 && records.size() >= num;
    }

    /**
     * Reads count, start and end from the first three bytes as unsigned values; unlike addRecords,
     * it returns true when the count is 0.
     */
    public boolean parseHeader(byte[] datas) {
        this.num = datas[0] & 0xFF;
        this.startIndex = datas[1] & 0xFF;
        this.endIndex = datas[2] & 0xFF;
        return records.size() >= num;
    }

    public ArrayList<RecordMeta> getRecords() {
        return records;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public ArrayList<RecordMeta> sortedRecords() {
        ArrayList<RecordMeta> sorted = new ArrayList<>(records);
        Collections.sort(sorted, (p1, p2) -> compareCircular(p1, p2));
        return sorted;
    }

    /**
     * Orders by descending id. When endIndex < startIndex the ids have wrapped, so ids below
     * startIndex are raised by num - endIndex + startIndex before comparing. E.g. start 5, end 2
     * and num 10 give offset 13, so id 1 becomes 14 and sorts before id 7.
     */
    private int compareCircular(RecordMeta p1, RecordMeta p2) {
        int ri1 = p1.localRecordId;
        int ri2 = p2.localRecordId;
        if (endIndex >= startIndex) {
            return ri2 - ri1;
        } else {
            int offset = (num - endIndex + startIndex);
            int t1 = ri1, t2 = ri2;
            if (ri1 < startIndex) {
                t1 = ri1 + offset;
            }
            if (ri2 < startIndex) {
                t2 = ri2 + offset;
            }
            return t2 - t1;
        }
    }

    private int compareCircularDesc(RecordMeta p1, RecordMeta p2) {
        return -compareCircular(p1, p2);
    }

    /**
     * Sorts a copy in ascending order of adjusted ids; like sortedRecords, it leaves records
     * unchanged.
     */
    public ArrayList<RecordMeta> sortedRecordsDesc() {
        ArrayList<RecordMeta> sorted = new ArrayList<>(records);
        Collections.sort(sorted, (p1, p2) -> compareCircularDesc(p1, p2));
        return sorted;
    }

    @Override
    public String toString() {
        return "RecordListParam{" +
                "num=" + num +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", records=" + records +
                '}';
    }
}
