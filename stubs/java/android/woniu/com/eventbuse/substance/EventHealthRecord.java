/*
 * Stand-in for android.woniu.com.eventbuse.substance.EventHealthRecord of the outside event bus:
 * the event of a health record created or changed.
 */
package android.woniu.com.eventbuse.substance;

public class EventHealthRecord {
    private boolean create;
    private String healthRecordId;
    private String idCard;
    private String name;
    private String phoneNum;

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
