/*
 * Holds the fields for creating a service package and can be passed between Android components as
 * a Parcelable. It is built from a template id alone, from a SpkgTemplate, from an existing Spkg,
 * or from a Parcel. writeToParcel and the Parcel constructor must read and write the same fields
 * in the same order. Nullable numbers are sent as a presence flag followed by the value. The
 * attached file crosses the parcel only as its path.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.Tag;

import java.io.File;

public class Request_CreateSpkg implements Parcelable {

    /**
     * Android calls this to rebuild an instance through the protected Parcel constructor and to
     * allocate typed arrays of the given size.
     */
    public static final Creator<Request_CreateSpkg> CREATOR = new Creator<Request_CreateSpkg>() {
        @Override
        public Request_CreateSpkg createFromParcel(Parcel in) {
            return new Request_CreateSpkg(in);
        }

        @Override
        public Request_CreateSpkg[] newArray(int size) {
            return new Request_CreateSpkg[size];
        }
    };
    public String title;
    public String description;
    public String tips;
    /**
     * JSON format.
     */
    public String tags;
    /**
     * NOTE: MINUTEES
     */
    public Short cycle;
    /**
     * The prices and limits are boxed types so they can be absent. writeToParcel marks each with a
     * 0 or 1 flag byte.
     */
    public Float priceOriginal;
    public Float pricePresent;
    public Byte priceSubsidyType;
    public Byte priceSubsidyPercent;
    public Byte limitMinAge;
    public Byte limitMaxAge;
    public Byte limitGender;
    public Float limitServiceRadius;
    /**
     * 是否支持自动签约
     * 0,1   否，是
     */
    public Byte automaticContract;

    /**
     * A primitive with no null state, so it is written and read as a plain long with no flag.
     */
    public long spkgTemplateId;
    public String agreement;//协议书

    /**
     * SpkgWork的json格式
     */
    public String workItemContent;
    /**
     * Only the path of this File goes into the parcel, and an empty path comes back as null.
     */
    public File upfn;

    /**
     * Sets only the template id and leaves every other field null.
     */
    public Request_CreateSpkg(long spkgTemplateId) {
        this.spkgTemplateId = spkgTemplateId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Request_CreateSpkg{");
        sb.append("title='").append(title).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", tips='").append(tips).append('\'');
        sb.append(", tags='").append(tags).append('\'');
        sb.append(", cycle=").append(cycle);
        sb.append(", priceOriginal=").append(priceOriginal);
        sb.append(", pricePresent=").append(pricePresent);
        sb.append(", priceSubsidyType=").append(priceSubsidyType);
        sb.append(", priceSubsidyPercent=").append(priceSubsidyPercent);
        sb.append(", limitMinAge=").append(limitMinAge);
        sb.append(", limitMaxAge=").append(limitMaxAge);
        sb.append(", limitGender=").append(limitGender);
        sb.append(", limitServiceRadius=").append(limitServiceRadius);
        sb.append(", automaticContract=").append(automaticContract);
        sb.append(", spkgTemplateId=").append(spkgTemplateId);
        sb.append(", agreement='").append(agreement).append('\'');
        sb.append(", workItemContent=").append(workItemContent);
        sb.append(", upfn=").append(upfn);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns 0 because the parcel carries only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. Reordering, adding or removing a step without the
     * same change in the Parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(tips);
        parcel.writeString(tags);
        // A null cycle is stored as Integer.MAX_VALUE. A short never exceeds 32767, so the
        // sentinel cannot clash with a real value: cycle 30 is written as 30, and null is written
        // as 2147483647.
        parcel.writeInt(cycle == null ? Integer.MAX_VALUE : cycle);

        // Each nullable number is written as a flag byte followed by the value. For example,
        // priceOriginal 12.5 gives flag 1 then the float 12.5, while null gives only flag 0.
        if (priceOriginal == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(priceOriginal);
        }
        if (pricePresent == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(pricePresent);
        }
        if (priceSubsidyType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(priceSubsidyType);
        }
        if (priceSubsidyPercent == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(priceSubsidyPercent);
        }
        if (limitMinAge == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(limitMinAge);
        }
        if (limitMaxAge == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(limitMaxAge);
        }
        if (limitGender == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(limitGender);
        }
        if (limitServiceRadius == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(limitServiceRadius);
        }
        if (automaticContract == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeByte(automaticContract);
        }
        parcel.writeLong(spkgTemplateId);
        parcel.writeString(agreement);
        parcel.writeString(workItemContent);
        // Writes the file path, or a null string when there is no file.
        if (upfn == null) {
            parcel.writeString(null);
        } else {
            parcel.writeString(upfn.getPath());
        }
    }

    /**
     * Copies the template's fields and fills both priceOriginal and pricePresent from the single
     * template price. automaticContract, workItemContent and upfn stay null.
     */
    public Request_CreateSpkg(SpkgTemplate source) {
        this.title = source.getTitle();
        this.description = source.getDescription();
        // Turns the template's tag list into its stored string form through Tag.TagsConverter,
        // which is the format the tags field holds.
        this.tags = (new Tag.TagsConverter()).convertToDatabaseValue(source.getTags());
        this.tips = source.getTips();
        this.cycle = source.getCycle();
        this.priceOriginal = source.getTemplatePrice();
        this.pricePresent = source.getTemplatePrice();
        this.priceSubsidyType = source.getPriceSubsidyType();
        this.priceSubsidyPercent = source.getPriceSubsidyPercent();
        this.limitMinAge = source.getLimitMinAge();
        this.limitMaxAge = source.getLimitMaxAge();
        this.limitGender = source.getLimitGender();
        this.limitServiceRadius = source.getLimitServiceRadius();
        this.spkgTemplateId = source.getId();
        this.agreement = source.getAgreement();
    }

    /**
     * Copies the package's own original and present prices separately and takes the template id
     * from the package. automaticContract and upfn stay null.
     */
    public Request_CreateSpkg(Spkg source) {
        this.title = source.getTitle();
        this.description = source.getDescription();
        this.tags = (new Tag.TagsConverter()).convertToDatabaseValue(source.getTags());
        this.tips = source.getTips();
        this.cycle = source.getCycle();
        this.priceOriginal = source.getPriceOriginal();
        this.pricePresent = source.getPricePresent();
        this.priceSubsidyType = source.getPriceSubsidyType();
        this.priceSubsidyPercent = source.getPriceSubsidyPercent();
        this.limitMinAge = source.getLimitMinAge();
        this.limitMaxAge = source.getLimitMaxAge();
        this.limitGender = source.getLimitGender();
        this.limitServiceRadius = source.getLimitServiceRadius();
        this.spkgTemplateId = source.getSpkgTemplateId();
        this.agreement = source.getAgreement();
        // The work list is converted to its stored string form only when present. Otherwise
        // workItemContent stays null.
        if (source.getSpkgWorkList() != null) {
            this.workItemContent = (new SpkgWork.SpkgWorkListConverter()).convertToDatabaseValue(source.getSpkgWorkList());
        }
    }


    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected Request_CreateSpkg(Parcel in) {
        title = in.readString();
        description = in.readString();
        tips = in.readString();
        tags = in.readString();

        int intTmp = in.readInt();
        // Maps the Integer.MAX_VALUE sentinel back to null and narrows any other value to short.
        cycle = intTmp == Integer.MAX_VALUE ? null : (short) intTmp;

        // A flag byte of 0 means the value was null and no value follows. Any other flag means a
        // value follows and is read next.
        if (in.readByte() == 0) {
            priceOriginal = null;
        } else {
            priceOriginal = in.readFloat();
        }
        if (in.readByte() == 0) {
            pricePresent = null;
        } else {
            pricePresent = in.readFloat();
        }
        if (in.readByte() == 0) {
            priceSubsidyType = null;
        } else {
            priceSubsidyType = in.readByte();
        }
        if (in.readByte() == 0) {
            priceSubsidyPercent = null;
        } else {
            priceSubsidyPercent = in.readByte();
        }
        if (in.readByte() == 0) {
            limitMinAge = null;
        } else {
            limitMinAge = in.readByte();
        }
        if (in.readByte() == 0) {
            limitMaxAge = null;
        } else {
            limitMaxAge = in.readByte();
        }
        if (in.readByte() == 0) {
            limitGender = null;
        } else {
            limitGender = in.readByte();
        }
        if (in.readByte() == 0) {
            limitServiceRadius = null;
        } else {
            limitServiceRadius = in.readFloat();
        }
        if (in.readByte() == 0) {
            automaticContract = null;
        } else {
            automaticContract = in.readByte();
        }
        spkgTemplateId = in.readLong();
        agreement = in.readString();
        workItemContent = in.readString();
        String upfn = in.readString();
        // TextUtils.isEmpty treats both a null string and an empty string as no file, so upfn is
        // rebuilt only from a non-empty path.
        if (TextUtils.isEmpty(upfn)) {
            this.upfn = null;
        } else {
            this.upfn = new File(upfn);
        }
    }
}
