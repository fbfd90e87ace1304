/*
 * Describes one service record to upload: the contract, staff member, item, service node and mode
 * it belongs to, plus a list of Data entries that each carry a value for an item. Jackson
 * annotations give several fields JSON names different from their Java names, and Data keeps a
 * local id that JSON skips. Both classes are plain holders whose getters return and setters store
 * references without copying.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Request_PostServiceRecord {
    private long contractId;
    /**
     * Jackson maps this field to staffId, and itemId below to csvId, so the JSON names differ from
     * the Java names used in toString.
     */
    @JsonProperty("staffId")
    private long serviceStaffId;
    @JsonProperty("csvId")
    private long itemId;
    private long serviceNodeId;
    private byte mode;
    /**
     * Null until setData is called; setData keeps the caller's list rather than a copy.
     */
    private List<Data> data;

    public Request_PostServiceRecord() {

    }

    public long getContractId() {
        return contractId;
    }

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public long getServiceStaffId() {
        return serviceStaffId;
    }

    public void setServiceStaffId(long serviceStaffId) {
        this.serviceStaffId = serviceStaffId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getServiceNodeId() {
        return serviceNodeId;
    }

    public void setServiceNodeId(long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses Java field names, so serviceStaffId and itemId appear here instead of their JSON
        // names staffId and csvId.
        return "Request_PostServiceRecord{" +
                "\"contractId\":" + contractId +
                ", \"serviceStaffId\":" + serviceStaffId +
                ", \"mode\":" + mode +
                ", \"itemId\":" + itemId +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"data\":" + data +
                '}';
    }

    /**
     * One entry in the record's data list, linking a value to an item and optionally to a parent,
     * service node, operator and health index.
     */
    public static class Data {
        @JsonProperty("csvId")
        private long itemId;
        @JsonProperty("parentId")
        private Long spkgItemFileId;
        /**
         * The Nullable and NonNull annotations are hints for tools only; nothing in this class
         * checks them at runtime.
         */
        @Nullable
        private Long serviceNodeId;
        @NonNull
        private Object value;
        private Long operatorStaffId;
        @JsonProperty("healthIndex")
        @Nullable
        private Integer healthIndexCode;

        /**
         * Excluded by JsonIgnore, so it is neither written to JSON nor filled when reading; it
         * only lives in memory.
         */
        @JsonIgnore
        private long id;

        public Data() {

        }

        /**
         * Copies every field including id; value is the same object, not a copy, so a mutable
         * value is shared between both Data instances.
         */
        public Data(Data other) {
            this.id = other.id;
            this.itemId = other.itemId;
            this.spkgItemFileId = other.spkgItemFileId;
            this.serviceNodeId = other.serviceNodeId;
            this.value = other.value;
            this.operatorStaffId = other.operatorStaffId;
            this.healthIndexCode = other.healthIndexCode;
        }

        @Nullable
        public Integer getHealthIndexCode() {
            return healthIndexCode;
        }

        public long getId() {
            return id;
        }

        public long getItemId() {
            return itemId;
        }

        @Nullable
        public Long getOperatorStaffId() {
            return operatorStaffId;
        }

        @Nullable
        public Long getServiceNodeId() {
            return serviceNodeId;
        }

        public Long getSpkgItemFileId() {
            return spkgItemFileId;
        }

        @NonNull
        public Object getValue() {
            return value;
        }

        public void setHealthIndexCode(@Nullable Integer healthIndexCode) {
            this.healthIndexCode = healthIndexCode;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public void setOperatorStaffId(@Nullable Long operatorStaffId) {
            this.operatorStaffId = operatorStaffId;
        }

        public void setServiceNodeId(@Nullable Long serviceNodeId) {
            this.serviceNodeId = serviceNodeId;
        }

        public void setSpkgItemFileId(Long spkgItemFileId) {
            this.spkgItemFileId = spkgItemFileId;
        }

        public void setValue(@NonNull Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Prints Java field names and leaves out id.
            return "Data{" +
                    "\"itemId\":" + itemId +
                    ", \"spkgItemFileId\":" + spkgItemFileId +
                    ", \"serviceNodeId\":" + serviceNodeId +
                    ", \"value\":" + value +
                    ", \"operatorStaffId\":" + operatorStaffId +
                    ", \"healthIndexCode\":" + healthIndexCode +
                    '}';
        }
    }
}
