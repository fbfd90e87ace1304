/*
 * Holds one archive record as public string fields and moves it between Android components as a
 * Parcelable. Only the current address is private, and it is read through a getter that removes
 * spaces and HTML entity runs. writeToParcel and the Parcel constructor handle the same twelve
 * strings in the same order. Because the write step goes through that getter, a copy rebuilt from
 * a Parcel holds the cleaned address rather than the raw one.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhisApiArchiveInfo implements Parcelable {

    /**
     * Android rebuilds instances through this CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<PhisApiArchiveInfo> CREATOR = new Creator<PhisApiArchiveInfo>() {
        @Override
        public PhisApiArchiveInfo createFromParcel(Parcel source) {
            return new PhisApiArchiveInfo(source);
        }

        @Override
        public PhisApiArchiveInfo[] newArray(int size) {
            return new PhisApiArchiveInfo[size];
        }
    };

    public String ID;

    public String AGE;

    public String BIRTHDAY;

    public String SEX;

    public String NAME;

    public String IDCARD;

    public String CODE;

    public String FAMILYID;

    public String CMKIND;

    /**
     * Kept private so that outside reads go through the cleaning getter.
     */
    private String CURRENTADDRESS;

    public String CUSTOM_NUMBER;

    public String REGION_CODE;

    public PhisApiArchiveInfo() {
    }

    /** Address with spaces and HTML entities stripped. */
    public String getCURRENTADDRESS() {
        // null and "" skip the regex and are returned unchanged by the last line.
        if (!TextUtils.isEmpty(CURRENTADDRESS)) {
            // Spaces are removed first, then entity runs. For example, "No. 5&nbsp;Road" becomes
            // "No.5&nbsp;Road" and then "No.5Road".
            return CURRENTADDRESS.replaceAll(" ", "").replaceAll("&[\\w#; ]*;", "");
        }
        return CURRENTADDRESS;
    }

    @Override
    public String toString() {
        // Prints ten fields as JSON-like pairs, with a null field shown as bare null.
        // CURRENTADDRESS appears in its raw, uncleaned form.
        return "PhisApiArchiveInfo{" +
                "\"ID\":" + (ID == null ? null : "\"" + ID + "\"") +
                ", \"AGE\":" + (AGE == null ? null : "\"" + AGE + "\"") +
                ", \"BIRTHDAY\":" + (BIRTHDAY == null ? null : "\"" + BIRTHDAY + "\"") +
                ", \"SEX\":" + (SEX == null ? null : "\"" + SEX + "\"") +
                ", \"NAME\":" + (NAME == null ? null : "\"" + NAME + "\"") +
                ", \"IDCARD\":" + (IDCARD == null ? null : "\"" + IDCARD + "\"") +
                ", \"CODE\":" + (CODE == null ? null : "\"" + CODE + "\"") +
                ", \"FAMILYID\":" + (FAMILYID == null ? null : "\"" + FAMILYID + "\"") +
                ", \"CMKIND\":" + (CMKIND == null ? null : "\"" + CMKIND + "\"") +
                ", \"CURRENTADDRESS\":" + (CURRENTADDRESS == null ? null : "\"" + CURRENTADDRESS + "\"") +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the reads in the Parcel constructor, because a
        // Parcel has no field names.
        dest.writeString(this.ID);
        dest.writeString(this.AGE);
        dest.writeString(this.BIRTHDAY);
        dest.writeString(this.SEX);
        dest.writeString(this.NAME);
        dest.writeString(this.IDCARD);
        dest.writeString(this.CODE);
        dest.writeString(this.FAMILYID);
        dest.writeString(this.CMKIND);
        // Writes the cleaned address, so a round trip changes "No. 5&nbsp;Road" into "No.5Road".
        dest.writeString(this.getCURRENTADDRESS());
        dest.writeString(this.CUSTOM_NUMBER);
        dest.writeString(this.REGION_CODE);
    }

    /**
     * readString returns null where null was written, so missing fields survive the round trip.
     */
    protected PhisApiArchiveInfo(Parcel in) {
        this.ID = in.readString();
        this.AGE = in.readString();
        this.BIRTHDAY = in.readString();
        this.SEX = in.readString();
        this.NAME = in.readString();
        this.IDCARD = in.readString();
        this.CODE = in.readString();
        this.FAMILYID = in.readString();
        this.CMKIND = in.readString();
        this.CURRENTADDRESS = in.readString();
        this.CUSTOM_NUMBER = in.readString();
        this.REGION_CODE = in.readString();
    }
}
