/*
 * Collects what is read from an identity card as plain strings plus a photo bitmap, and makes it
 * Parcelable so it can be passed between Android components. Two constructors fill it from the two
 * card-reader library record types. They map differently named source fields onto the same fields,
 * split the birthday into year, month and day, and format both validity dates into one "start -
 * end" string. The Parcel constructor and writeToParcel must handle the fields in the same order,
 * because a Parcel is read back strictly in the order it was written.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.Routon.iDRBtLib.iDRBtDev;
import com.telvetor.InvsIdCard;
import com.telvetor.invswlt;

public class IDCardInfo implements Parcelable {
    //姓名
    public String name;
    //性别
    public String sex;
    //民族
    public String nation;
    //出生年
    public String year;
    //出生月
    public String month;
    //出生日
    public String day;
    //住址
    public String address;
    //身份证号
    public String idNum;
    //签发机关
    public String author;
    //有效日期
    public String validDate;
    //图片
    public Bitmap image;

    public IDCardInfo() {
    }

    public IDCardInfo(InvsIdCard info) {
        name = info.name;
        sex = info.sex;
        nation = info.nation;
        // The first eight characters of info.birthday are split 4/2/2 into year, month and day. A null or
        // short value is caught here: fields not yet assigned stay null, and loading of the rest
        // continues.
        try {
            year = info.birthday.substring(0, 4);
            month = info.birthday.substring(4, 6);
            day = info.birthday.substring(6, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        address = info.addr;
        idNum = info.idNum;
        author = info.authority;
        String startTime = info.validDate;
        String endTime = info.expiredPeriod;
        // Each date becomes its first four characters, the next two and the last two, joined by
        // dots, so "20150301" gives "2015.03.01". An end date under six characters, such as a
        // long-term marker, is kept as it is. A null value, or a start date under six characters,
        // throws out of the constructor.
        startTime = startTime.substring(0, 4) + "." +
                startTime.substring(4, 6) + "." +
                startTime.substring(startTime.length() - 2, startTime.length());
        if (endTime.length() >= 6) {
            endTime = endTime.substring(0, 4) + "." +
                    endTime.substring(4, 6) + "." +
                    endTime.substring(endTime.length() - 2, endTime.length());
        }
        // Joins the two formatted dates with " - ", for example "2015.03.01 - 2025.03.01", or
        // "2015.03.01 - " followed by an unchanged short end marker.
        validDate = startTime + " - " + endTime;
        // The raw photo data is converted by invswlt.Wlt2Bmp. Only a buffer of exactly 38862 bytes
        // is handed to BitmapFactory, and any other length or a null buffer leaves the image null.
        // BitmapFactory itself returns null for bytes it cannot decode.
        byte[] ba = invswlt.Wlt2Bmp(info.photo);
        if (ba != null && ba.length == 38862) {
            image = BitmapFactory.decodeByteArray(ba, 0, ba.length);
        } else {
            image = null;
        }
    }

    public IDCardInfo(iDRBtDev.SecondIDInfo info) {
        name = info.name;
        sex = info.gender;
        nation = info.folk;
        // Unlike the other reader constructor, birthday parsing here is not wrapped in a try. A
        // null or under-eight-character birthday throws out of this constructor.
        year = info.birthday.substring(0, 4);
        month = info.birthday.substring(4, 6);
        day = info.birthday.substring(6, 8);
        address = info.address;
        idNum = info.id;
        author = info.agency;
        String startTime = info.expireStart;
        String endTime = info.expireEnd;
        // Same date formatting as the other constructor. The day part is taken from the last two
        // characters, not from positions six to eight, so "20150301" gives "2015.03.01". A null
        // start or end date throws here.
        startTime = startTime.substring(0, 4) + "." +
                startTime.substring(4, 6) + "." +
                startTime.substring(startTime.length() - 2, startTime.length());
        if (endTime.length() >= 6) {
            endTime = endTime.substring(0, 4) + "." +
                    endTime.substring(4, 6) + "." +
                    endTime.substring(endTime.length() - 2, endTime.length());
        }
        validDate = startTime + " - " + endTime;
        // This reader already supplies a Bitmap, so it is stored as given, with no decoding or
        // length check.
        image = info.photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public String toString() {
        // Produces JSON-like text in which string fields are quoted and null fields appear as a
        // bare null. The image is printed through Bitmap's own toString.
        return "IDCardInfo{" +
                "\"name\":" + (name == null ? null : "\"" + name + '"') +
                ", \"sex\":" + (sex == null ? null : "\"" + sex + '"') +
                ", \"nation\":" + (nation == null ? null : "\"" + nation + '"') +
                ", \"year\":" + (year == null ? null : "\"" + year + '"') +
                ", \"month\":" + (month == null ? null : "\"" + month + '"') +
                ", \"day\":" + (day == null ? null : "\"" + day + '"') +
                ", \"address\":" + (address == null ? null : "\"" + address + '"') +
                ", \"idNum\":" + (idNum == null ? null : "\"" + idNum + '"') +
                ", \"author\":" + (author == null ? null : "\"" + author + '"') +
                ", \"validDate\":" + (validDate == null ? null : "\"" + validDate + '"') +
                ", \"image\":" + image +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of the ten strings followed by the bitmap must match the read order in
        // the Parcel constructor exactly. Adding, removing or reordering a field means changing
        // both places together.
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.nation);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.day);
        dest.writeString(this.address);
        dest.writeString(this.idNum);
        dest.writeString(this.author);
        dest.writeString(this.validDate);
        dest.writeParcelable(this.image, flags);
    }

    protected IDCardInfo(Parcel in) {
        this.name = in.readString();
        this.sex = in.readString();
        this.nation = in.readString();
        this.year = in.readString();
        this.month = in.readString();
        this.day = in.readString();
        this.address = in.readString();
        this.idNum = in.readString();
        this.author = in.readString();
        this.validDate = in.readString();
        // The bitmap is read last with Bitmap's class loader, mirroring writeParcelable in
        // writeToParcel.
        this.image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel. newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<IDCardInfo> CREATOR = new Parcelable.Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel source) {
            return new IDCardInfo(source);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };
}
