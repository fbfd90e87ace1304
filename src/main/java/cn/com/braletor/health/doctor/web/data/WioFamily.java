/*
 * Holds a family's id, number and region code, either set directly or copied from a Family.
 * toString prints all three in a JSON-like form, quoting the values that are not null.
 */
package cn.com.braletor.health.doctor.web.data;

import cn.com.braletor.health.doctor.usecase.phservice.family.add.Family;

public class WioFamily {

    public String familyId;
    public String familyNo;
    public String regionCode;

    public WioFamily() {
        super();
    }

    @Override
    public String toString() {
        return "WioFamily{" +
                "\"familyId\":" + (null == familyId ? null : '\"' + familyId + '\"') +
                ", \"familyNo\":" + (null == familyNo ? null : '\"' + familyNo + '\"') +
                ", \"regionCode\":" + (null == regionCode ? null : '\"' + regionCode + '\"') +
                '}';
    }

    /**
     * ID becomes familyId and FamilyCode becomes familyNo, while regionCode is copied as is.
     */
    public WioFamily(Family family) {
        this.familyId = family.ID;
        this.familyNo = family.FamilyCode;
        this.regionCode = family.regionCode;
    }

    public WioFamily(String familyId, String familyNo, String regionCode) {
        this.familyId = familyId;
        this.familyNo = familyNo;
        this.regionCode = regionCode;
    }
}
