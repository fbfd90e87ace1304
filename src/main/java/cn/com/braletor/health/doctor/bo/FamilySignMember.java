package cn.com.braletor.health.doctor.bo;

/**
 * A family member to sign in family signing: who it is (name, phone, identity card number) and,
 * once the resident's health record is known, the record's details. created tells whether the
 * member's health record has been created meanwhile.
 */
public class FamilySignMember {
    public String name;
    public String phone;
    public String cardId;
    public String realName;
    public String medicalRecordNo;
    public String address;
    public String spellName;
    public String residentId;
    public boolean created;
    /** The guardian's name, and the guardian's relation to the member, when there is a guardian. */
    public String guardian;
    public String guardianRelation;
    /** The chosen service items of the member's package. */
    public String serviceItems;
    private String familyId;

    public FamilySignMember(String name, String phone, String cardId) {
        this.name = name;
        this.phone = phone;
        this.cardId = cardId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }
}
