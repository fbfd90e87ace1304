/*
 * Holds a resident's profile and their service history for one service item of a package. It is
 * built either from a locally stored health record or from a server detail response. Model fills
 * the remaining fields after construction: spkgWork, noSyncIds and each ServiceNode's itemChecks.
 * Tip and ServiceNode carry the operator and measured values of each visit. The toString methods
 * render JSON-like text for logging, with strings in double quotes and null left unquoted.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.util.Pair;

import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiPhServiceRecordDetail;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Data {

    public String recordId;
    public String phisRecordId;
    public String avatarUrl;
    public String name;
    public Byte gender;
    public Date birthDay;
    public String idCard;
    public String address;
    public String phoneNumber;
    public Collection<String> tags;
    public Integer status;

    /**
     * Visit counts for the current calendar year and in total. The offline loader increments them
     * once per distinct node; the online constructor copies them from the response.
     */
    public int thisYearCount;
    public int dataCount;
    /**
     * Stays null, not empty, when there is no history source, so readers check for null before
     * iterating.
     */
    public List<ServiceNode> histories;
    /**
     * Created eagerly with every constructor, so the loader can add IDs of unsynced visits without
     * a null check.
     */
    public Set<Long> noSyncIds = new HashSet<>();
    public SpkgWork spkgWork;
    public List<Pair<String, Boolean>> checkItems;

    public boolean isStatusValid() {
        return HealthStatusHelper.isValid(status);
    }

    public static class Tip {
        public long id;
        public String name;
        public String value;

        public Tip() {
        }

        public Tip(long id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

        public Tip(ApiPhServiceRecordDetail.Tip tip) {
            this.id = tip.id;
            this.name = tip.name;
            this.value = tip.value;
        }

        @Override
        public String toString() {
            return "Tip{" +
                    "\"id\":" + id +
                    ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                    ", \"value\":" + (value == null ? null : "\"" + value + "\"") +
                    '}';
        }
    }

    public static class ServiceNode extends SpkgWorkNode {
        public Long operatorId;
        public String operatorName;
        public Date operatorTime;
        /**
         * Null until the first value is added; the loader sets the order afterwards.
         */
        public List<Tip> tips;
        /**
         * Pairs of a leaf check item's name and its done flag. Filled only for visits dated in the
         * current year; other visits keep null.
         */
        public List<Pair<String, Boolean>> itemChecks;

        public ServiceNode() {
        }

        public ServiceNode(ApiPhServiceRecordDetail.ServiceNode node) {
            // Copies the inherited work-node fields from the response node first, then the
            // operator fields that the base type does not have.
            node.cloneTo(this);
            this.operatorId = node.operatorId;
            this.operatorName = node.operatorName;
            this.operatorTime = node.operatorTime;
            // A null tips array leaves tips null rather than an empty list.
            if (node.tips != null) {
                tips = new ArrayList<>();
                for (int i = 0; i < node.tips.length; i++) {
                    tips.add(new Tip(node.tips[i]));
                }
            }
        }

        @Override
        public String toString() {
            return "ServiceNode{" +
                    "\"operatorId\":" + operatorId +
                    ", \"operatorName\":" + (operatorName == null ? null : "\"" + operatorName + "\"") +
                    ", \"tips\":" + tips +
                    "} \t——>\t" + super.toString();
        }
    }

    public Data() {
    }

    public Data(HealthRecord record) {
        this.recordId = record.getId();
        this.phisRecordId = record.getPhisHealthRecordId();
        this.avatarUrl = record.getProfilePhoto();
        this.name = record.getName();
        this.gender = record.getGender();
        this.birthDay = record.getBirthDay();
        this.idCard = record.getIdCard();
        this.address = record.getAddress();
        this.phoneNumber = record.getPhoneNumber();
        if (record.getTags() != null) {
            // Keeps only values() of the record's tags; null tags leave this field null.
            this.tags = record.getTags().values();
        }
        this.status = record.getStatus();
    }

    public Data(ApiPhServiceRecordDetail response) {
        ApiGetMyPhServiceResidents.User user = response.user;
        // A response without a user leaves every profile field null, but histories and counts are
        // still read.
        if (user != null) {
            this.recordId = user.residentHealthRecordId;
            this.phisRecordId = user.phisPersonId;
            this.avatarUrl = user.iconUrl;
            this.name = user.name;
            this.gender = user.gender;
            this.birthDay = user.birthDay;
            this.idCard = user.idCard;
            this.address = user.address;
            this.phoneNumber = user.phoneNumber;
            this.tags = user.rosterType;
            this.status = user.rhrStatus;
        }

        if (response.histories != null) {
            histories = new ArrayList<>();
            for (ApiPhServiceRecordDetail.ServiceNode s : response.histories) {
                histories.add(new ServiceNode(s));
            }
        }

        // Counts are copied as sent by the server, not recomputed from histories.
        this.thisYearCount = response.thisYearCount;
        this.dataCount = response.dataCount;
    }

    @Override
    public String toString() {
        return "Data{" +
                "\"avatar\":" + (avatarUrl == null ? null : "\"" + avatarUrl + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"gender\":" + gender +
                ", \"birthday\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"tags\":" + tags +
                ", \"histories\":" + histories +
                ", \"noSyncIds\":" + noSyncIds +
                ", \"spkgWork\":" + spkgWork +
                '}';
    }
}
