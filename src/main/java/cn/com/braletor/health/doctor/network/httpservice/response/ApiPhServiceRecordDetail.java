/*
 * Holds a user with that user's history of service nodes and two counts. ServiceNode extends
 * SpkgWorkNode with operator details and tips, and its toString chains to the parent's output.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ApiPhServiceRecordDetail {
    public ApiGetMyPhServiceResidents.User user;
    public List<ServiceNode> histories;
    public int dataCount;
    public int thisYearCount;

    @Override
    public String toString() {
        // Prints only user and histories; the two counts are left out.
        return "ApiPhServiceRecordDetail{" +
                "\"user\":" + user +
                ", \"histories\":" + histories +
                '}';
    }

    public static class ServiceNode extends SpkgWorkNode {
        public Long operatorId;
        public String operatorName;
        public Date operatorTime;
        public Tip tips[];

        @Override
        public String toString() {
            // String values are quoted and null ones printed bare, dates use the default locale
            // format, and the parent's text follows the arrow.
            return "ServiceNode{" +
                    "\"operatorId\":" + operatorId +
                    ", \"operatorName\":" + (operatorName == null ? null : "\"" + operatorName + "\"") +
                    ", \"operatorTime\":" + (operatorTime == null ? null : "\"" + operatorTime.toLocaleString() + "\"") +
                    ", \"tips\":" + Arrays.toString(tips) +
                    "} \t——>\t" +
                    super.toString();
        }
    }

    public static class Tip {
        public int id;
        public String name;
        public String value;

        @Override
        public String toString() {
            return "Tip{" +
                    "\"id\":" + id +
                    ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                    ", \"value\":" + (value == null ? null : "\"" + value + "\"") +
                    '}';
        }
    }

}
