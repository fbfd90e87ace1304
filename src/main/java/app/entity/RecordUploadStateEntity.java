/*
 * Holds a record entity id, a data type and a from/to index pair, with one constructor that sets
 * all four and one that sets none.
 */
package app.entity;

public class RecordUploadStateEntity extends BaseEntity {
    public long recordEntityId;
    public int dataType;
    public int fromIndex;
    public int toIndex;

    public RecordUploadStateEntity(long recordEntityId, int dataType, int fromIndex, int toIndex) {
        this.recordEntityId = recordEntityId;
        this.dataType = dataType;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    /**
     * Leaves the four fields at 0 and id at -1.
     */
    public RecordUploadStateEntity() {

    }

    @Override
    public String toString() {
        return "RecordUploadStateEntity{" +
                "id=" + id +
                ", recordEntityId=" + recordEntityId +
                ", dataType=" + dataType +
                ", fromIndex=" + fromIndex +
                ", toIndex=" + toIndex +
                '}';
    }
}
