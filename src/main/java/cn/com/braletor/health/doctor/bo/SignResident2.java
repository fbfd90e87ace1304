package cn.com.braletor.health.doctor.bo;

import java.util.Date;
import java.util.Set;

/**
 * A signed resident of the signed-resident lists, one per health record however many live
 * contracts it has (DatabaseStorage.getSignResidents2): the person, the crowd tags, the contracts
 * and packages, and the responsible staff and team of one of its contracts. The lists keep the
 * pinyin sort key, its first letter and the letter-header flag on it.
 */
public class SignResident2 {
    /** The health record id. */
    public String residentId;
    public String avatar;
    public String name;
    public Byte gender;
    public Date birthday;
    public String address;
    /** The crowd tags, by id and by name. */
    public Set<Long> tagIds;
    public Set<String> tags;
    public Set<Long> contractIds;
    public Set<Long> spkgIds;
    /** The doctor (staff) responsible for the contract. */
    public Long doctorId;
    public Long teamId;
    /** Epoch milliseconds. */
    public Long serviceEndTime;
    public Long contractId;
    /** The health record's status: 0 active, 1 moved away, 2 dead, 3 other, 4 lost. */
    public Integer status;
    public String areaCode;
    /** The signature image of the contract. */
    public String imageUrl;
    /** The packages, as the signed list's package filter reads them (labelIds). */
    public Set<Long> getLabelIds() {
        return spkgIds;
    }

    public String pinyin;
    public String firstLetter;
    private boolean header;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean hasTag(Long tagId) {
        return tagIds != null && tagIds.contains(tagId);
    }
}
