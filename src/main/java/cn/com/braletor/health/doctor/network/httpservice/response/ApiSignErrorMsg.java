/*
 * Holds a resident's details from a sign-up response and records how they differ from the locally
 * signed record. compare sets errorCode as a sum of bit flags from the name, phone and id card
 * fields, and takes the local values for fields that match. The object also moves between Android
 * components as a Parcelable. For that, the constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.woniu.com.eventbuse.substance.EventHealthRecord;

public class ApiSignErrorMsg implements Parcelable {

    /**
     * Single-bit flags that compare adds together. A name mismatch (2) plus a phone mismatch (1)
     * gives NAME_AND_PHONE (3). All three give 1 + 2 + 4 = ALL (7), and name plus id card alone
     * give 6.
     */
    public @interface ErrorCode {
        /**
         * 没有错误
         */
        int NONE = 0x00;
        /**
         * 手机号不一致
         */
        int PHONE = 0x01;
        /**
         * 名字不一致
         */
        int NAME = 0x02;
        /**
         * 手机号、名字都不一致
         */
        int NAME_AND_PHONE = 0x03;
        /**
         * 身份证不一致
         */
        int ID_CARD = 0x04;
        /**
         * 全部不一致
         */
        int ALL = 0x07;
    }

    /**
     * Starts at 0, which is NONE, until compare or setErrorCode runs or the value comes from a
     * parcel.
     */
    @ErrorCode
    private int errorCode;
    /**
     * 之前的手机号码
     */
    private String previousPhoneNumber;
    /**
     * 表示手机号码是否变化
     */
    private boolean isChange = false;
    /**
     * 最新的手机号码
     */
    private String currentPhoneNumber;
    private long contractId;
    private String residentHealthRecordId;
    private String profilePhoto;
    private String name;
    private int gender;
    private String birthDay;
    private String address;
    private String phisPersonId;
    private String tags;
    private String idCard;
    private String phoneNumber;

    /**
     * Reads in writeToParcel's order: the ten text and int fields, then isChange as a byte, then
     * errorCode. contractId, previousPhoneNumber and currentPhoneNumber are not in the parcel, so
     * they keep their defaults here.
     */
    protected ApiSignErrorMsg(Parcel in) {
        residentHealthRecordId = in.readString();
        profilePhoto = in.readString();
        name = in.readString();
        gender = in.readInt();
        birthDay = in.readString();
        address = in.readString();
        phisPersonId = in.readString();
        tags = in.readString();
        idCard = in.readString();
        phoneNumber = in.readString();
        // A byte of 0 means false and anything else means true, matching the 1 or 0 written out.
        isChange = in.readByte() != 0;
        errorCode = in.readInt();
    }

    /**
     * Parcelable requires this so Android can rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ApiSignErrorMsg> CREATOR = new Creator<ApiSignErrorMsg>() {
        @Override
        public ApiSignErrorMsg createFromParcel(Parcel in) {
            return new ApiSignErrorMsg(in);
        }

        @Override
        public ApiSignErrorMsg[] newArray(int size) {
            return new ApiSignErrorMsg[size];
        }
    };

    /**
     * 根据本地已签约的居民信息与接口返回的信息进行比较
     */
    public void compare(EventHealthRecord signedHealthRecord) {
        // A null record leaves errorCode and every field as they were.
        if (signedHealthRecord == null) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a name missing on both sides counts as a
        // match.
        boolean isSameName = TextUtils.equals(name, signedHealthRecord.getName());
        boolean isSamePhoneNumber = TextUtils.equals(phoneNumber, signedHealthRecord.getPhoneNum());
        // An empty or null id card from the server counts as a match, so it can never raise
        // ID_CARD.
        boolean isSameIdCard = TextUtils.isEmpty(idCard) || TextUtils.equals(idCard, signedHealthRecord.getIdCard());
        // Reset first so that repeated calls do not pile up flags. Each flag is added at most
        // once, so the addition works like a bitwise OR.
        errorCode = ErrorCode.NONE;
        if (!isSameName) {
            errorCode += ErrorCode.NAME;
        } else {
            // On a match, the field takes the local record's string, which compares equal to the
            // old one.
            name = signedHealthRecord.getName();
        }
        if (!isSamePhoneNumber) {
            errorCode += ErrorCode.PHONE;
        } else {
            phoneNumber = signedHealthRecord.getPhoneNum();
        }
        if (!isSameIdCard) {
            errorCode += ErrorCode.ID_CARD;
        } else if (!TextUtils.isEmpty(idCard)) {
            idCard = signedHealthRecord.getIdCard();
        }
    }

    public String getAddress() {
        return address;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public long getContractId() {
        return contractId;
    }

    public String getCurrentPhoneNumber() {
        return currentPhoneNumber;
    }

    @ErrorCode
    public int getErrorCode() {
        return errorCode;
    }

    public int getGender() {
        return gender;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getPhisPersonId() {
        return phisPersonId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPreviousPhoneNumber() {
        return previousPhoneNumber;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getResidentHealthRecordId() {
        return residentHealthRecordId;
    }

    public String getTags() {
        return tags;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDay(String birthDate) {
        this.birthDay = birthDate;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setCurrentPhoneNumber(String currentPhoneNumber) {
        this.currentPhoneNumber = currentPhoneNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhisPersonId(String phisPersonId) {
        this.phisPersonId = phisPersonId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPreviousPhoneNumber(String previousPhoneNumber) {
        this.previousPhoneNumber = previousPhoneNumber;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setResidentHealthRecordId(String residentHealthRecordId) {
        this.residentHealthRecordId = residentHealthRecordId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(residentHealthRecordId);
        parcel.writeString(profilePhoto);
        parcel.writeString(name);
        parcel.writeInt(gender);
        parcel.writeString(birthDay);
        parcel.writeString(address);
        parcel.writeString(phisPersonId);
        parcel.writeString(tags);
        parcel.writeString(idCard);
        parcel.writeString(phoneNumber);
        // Booleans go out as a byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (isChange ? 1 : 0));
        parcel.writeInt(errorCode);
    }
}
