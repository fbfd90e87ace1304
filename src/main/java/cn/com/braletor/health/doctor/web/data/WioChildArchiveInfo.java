/*
 * Holds a child's archive record, filled by Jackson, from one of two API archive types, or from a
 * Parcel. The no-arg constructor and filterNull turn missing text into "", but the two API
 * constructors set only some fields and leave the rest null. GENDER goes through custom Jackson
 * serializers, and BIRTHDAY is read and written as yyyy-MM-dd in GMT+8. writeToParcel and the
 * Parcel constructor share one field order, with BIRTHDAY stored as milliseconds.
 */
package cn.com.braletor.health.doctor.web.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.GenderDeserializer;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.GenderSerializer;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.IdcardInfoExtractor;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class WioChildArchiveInfo implements Parcelable {
    public String PERSON_CODE;
    public String NAME;
    @JsonDeserialize(using = GenderDeserializer.class)
    @JsonSerialize(using = GenderSerializer.class)
    public Byte GENDER;
    public String AGE;
    public String TEL;
    public String ID;
    public String CARD_ID;
    public String R__N;
    public String NEXT_FOLLOWUP_TIME;
    public String FAMILY_ADDRESS;

    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date BIRTHDAY;

    /**
     * GENDER and BIRTHDAY are left null.
     */
    public WioChildArchiveInfo() {
        this.PERSON_CODE = "";
        this.NAME = "";
        this.AGE = "";
        this.TEL = "";
        this.ID = "";
        this.CARD_ID = "";
        this.R__N = "";
        this.NEXT_FOLLOWUP_TIME = "";
        this.FAMILY_ADDRESS = "";
    }

    /**
     * Leaves out R__N, NEXT_FOLLOWUP_TIME, FAMILY_ADDRESS and BIRTHDAY.
     */
    @Override
    public String toString() {
        return "WioChildArchiveInfo{" +
                "\"PERSON_CODE\":" + (null == PERSON_CODE ? null : '\"' + PERSON_CODE + '\"') +
                ", \"NAME\":" + (null == NAME ? null : '\"' + NAME + '\"') +
                ", \"GENDER\":" + (null == GENDER ? null : "\"" + GENDER + '\"') +
                ", \"AGE\":" + (null == AGE ? null : '\"' + AGE + '\"') +
                ", \"TEL\":" + (null == TEL ? null : '\"' + TEL + '\"') +
                ", \"ID\":" + (null == ID ? null : '\"' + ID + '\"') +
                ", \"CARD_ID\":" + (null == CARD_ID ? null : '\"' + CARD_ID + '\"') +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PERSON_CODE);
        dest.writeString(this.NAME);
        // writeValue is used because GENDER is a Byte that may be null; it writes a type tag that
        // readValue uses on the way back.
        dest.writeValue(this.GENDER);
        dest.writeString(this.AGE);
        dest.writeString(this.TEL);
        dest.writeString(this.ID);
        dest.writeString(this.CARD_ID);
        dest.writeString(this.R__N);
        dest.writeString(this.NEXT_FOLLOWUP_TIME);
        dest.writeString(this.FAMILY_ADDRESS);
        // -1 stands for a missing birthday, and the Parcel constructor maps it back to null.
        dest.writeLong(this.BIRTHDAY != null ? this.BIRTHDAY.getTime() : -1);
    }


    /**
     * Maps null to "" and returns any other string unchanged.
     */
    String filterNull(String s) {
        return null == s ? "" : s;
    }

    /**
     * TELPHONE fills TEL; NEXT_FOLLOWUP_TIME and FAMILY_ADDRESS are not set here and stay null.
     * R__N is turned into text with String.valueOf before filterNull.
     */
    public WioChildArchiveInfo(ApiBaseArchive apiArchive) {
        this.PERSON_CODE = filterNull(apiArchive.PERSON_CODE);
        this.NAME = filterNull(apiArchive.NAME);
        this.GENDER = apiArchive.GENDER;
        this.AGE = filterNull(apiArchive.AGE);
        this.TEL = filterNull(apiArchive.TELPHONE);
        this.ID = filterNull(apiArchive.ID);
        this.CARD_ID = filterNull(apiArchive.CARD_ID);
        this.R__N = filterNull(String.valueOf(apiArchive.R__N));

        // The birthday is taken from the ID card number only when one is present; otherwise
        // BIRTHDAY stays null.
        if (!TextUtils.isEmpty(CARD_ID)) {
            IdcardInfoExtractor extractor = new IdcardInfoExtractor(CARD_ID);
            this.BIRTHDAY = extractor.getBirthday();
        }
    }

    /**
     * PERSON_CODE, TEL, CARD_ID, NEXT_FOLLOWUP_TIME and FAMILY_ADDRESS stay null here; AGE is
     * derived from the birthday through BaseUser.getAge and stored as text, and the Date object is
     * shared with the source rather than copied.
     */
    public WioChildArchiveInfo(ApiChildBaseArchive apiArchive) {
        this.NAME = filterNull(apiArchive.NAME);
        this.GENDER = apiArchive.GENDER;
        this.AGE = filterNull(String.valueOf(BaseUser.getAge(apiArchive.BIRTHDAY)));
        this.ID = filterNull(apiArchive.ID);
        this.R__N = filterNull(String.valueOf(apiArchive.R__N));
        this.BIRTHDAY = apiArchive.BIRTHDAY;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected WioChildArchiveInfo(Parcel in) {
        this.PERSON_CODE = in.readString();
        this.NAME = in.readString();
        this.GENDER = (Byte) in.readValue(Byte.class.getClassLoader());
        this.AGE = in.readString();
        this.TEL = in.readString();
        this.ID = in.readString();
        this.CARD_ID = in.readString();
        this.R__N = in.readString();
        this.NEXT_FOLLOWUP_TIME = in.readString();
        this.FAMILY_ADDRESS = in.readString();
        long tmpBIRTHDAY = in.readLong();
        this.BIRTHDAY = tmpBIRTHDAY == -1 ? null : new Date(tmpBIRTHDAY);
    }

    public static final Creator<WioChildArchiveInfo> CREATOR = new Creator<WioChildArchiveInfo>() {
        @Override
        public WioChildArchiveInfo createFromParcel(Parcel source) {
            return new WioChildArchiveInfo(source);
        }

        @Override
        public WioChildArchiveInfo[] newArray(int size) {
            return new WioChildArchiveInfo[size];
        }
    };
}
