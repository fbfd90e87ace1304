/*
 * Carries a summary of one person's health record. It has three boolean flags, a set of integer
 * counts, a serviced flag and an optional array of service records. Jackson fills the public
 * fields by name, except for two ServiceRecord fields that are bound to differently named JSON
 * keys. Both toString methods produce JSON-like text for logging.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Date;

public class ApiHealthRecordInfo {

    public boolean gxy;
    public boolean tnb;
    public boolean jsb;

    public String jwmsPersonId;
    public boolean serviced;

    public int bodyCheckCount;
    public int elderCount;
    public int gxyCount;
    public int tnbCount;
    public int zyCount;
    public int gtCount;
    public int jsbCount;

    /**
     * May be absent from the response, so readers must null-check before iterating;
     * Arrays.toString prints "null" in that case.
     */
    @Nullable
    public ServiceRecord[] serviceRecords;

    @Override
    public String toString() {
        return "ApiHealthRecordInfo{" +
                "\"gxy\":" + gxy +
                ", \"tnb\":" + tnb +
                ", \"jsb\":" + jsb +
                ", \"jwmsPersonId\":" + (jwmsPersonId == null ? null : "\"" + jwmsPersonId + "\"") +
                ", \"serviced\":" + serviced +
                ", \"bodyCheckCount\":" + bodyCheckCount +
                ", \"elderCount\":" + elderCount +
                ", \"gxyCount\":" + gxyCount +
                ", \"tnbCount\":" + tnbCount +
                ", \"zyCount\":" + zyCount +
                ", \"gtCount\":" + gtCount +
                ", \"jsbCount\":" + jsbCount +
                ", \"serviceRecords\":" + Arrays.toString(serviceRecords) +
                '}';
    }

    public static class ServiceRecord {
        public long csvId;
        public String serviceTitle;

        /**
         * Read from the JSON key "serviceNodesId", not from the Java name, so renaming this field
         * does not change the key it binds to.
         */
        @JsonProperty("serviceNodesId")
        public long latestNodeId;

        /**
         * Bound to the JSON key "updated". Printed with toLocaleString in toString, so the logged
         * text depends on the device locale.
         */
        @JsonProperty("updated")
        public Date latestUpdateTime;

        @Override
        public String toString() {
            return "ServiceRecord{" +
                    "\"csvId\":" + csvId +
                    ", \"serviceTitle\":" + (serviceTitle == null ? null : "\"" + serviceTitle + "\"") +
                    ", \"latestNodeId\":" + latestNodeId +
                    ", \"latestUpdateTime\":" + (latestUpdateTime == null ? null : "\"" + latestUpdateTime.toLocaleString() + "\"") +
                    '}';
        }
    }

}
