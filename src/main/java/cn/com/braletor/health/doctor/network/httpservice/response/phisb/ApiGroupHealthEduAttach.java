/*
 * Holds one attachment record of a group health education entry and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair: each must
 * handle exactly what the other does, in the same order. CREATOR is the entry point Android uses
 * to rebuild instances.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 集体健康教育附件数据
 */

public class ApiGroupHealthEduAttach implements Parcelable {
    public long id;
    public String eduFileDesc;  //附件描述
    public String eduFileName;  //附件名
    public String eduFileUrl;   //附件存储路径
    public String eduId;
    public String phisId;       //phis上的id
    public String staffId;      //phis上的数据 创建者
    public String status;       //状态
    public String syncMsg;      //同步消息
    public String syncStatus;   //同步状态
    public Date updated;        //更新时间
    public String uname;        //名字
    public String uphoto;       //头像

    public ApiGroupHealthEduAttach() {
    }

    @Override
    public String toString() {
        // updated is printed through toLocaleString, so its text depends on the device's default
        // locale and time zone. Other values are quoted, or written as a bare null when unset.
        return "ApiGroupHealthEduAttach{" +
                "\"id\":" + id +
                ", \"eduFileDesc\":" + (eduFileDesc == null ? null : "\"" + eduFileDesc + "\"") +
                ", \"eduFileName\":" + (eduFileName == null ? null : "\"" + eduFileName + "\"") +
                ", \"eduFileUrl\":" + (eduFileUrl == null ? null : "\"" + eduFileUrl + "\"") +
                ", \"eduId\":" + (eduId == null ? null : "\"" + eduId + "\"") +
                ", \"phisId\":" + (phisId == null ? null : "\"" + phisId + "\"") +
                ", \"staffId\":" + (staffId == null ? null : "\"" + staffId + "\"") +
                ", \"status\":" + (status == null ? null : "\"" + status + "\"") +
                ", \"syncMsg\":" + (syncMsg == null ? null : "\"" + syncMsg + "\"") +
                ", \"syncStatus\":" + (syncStatus == null ? null : "\"" + syncStatus + "\"") +
                ", \"updated\":" + (updated == null ? null : "\"" + updated.toLocaleString() + "\"") +
                ", \"uname\":" + (uname == null ? null : "\"" + uname + "\"") +
                ", \"uphoto\":" + (uphoto == null ? null : "\"" + uphoto + "\"") +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is a contract with the Parcel constructor. Adding, removing or
        // reordering a write without the matching read shifts every later value.
        dest.writeLong(this.id);
        dest.writeString(this.eduFileDesc);
        dest.writeString(this.eduFileName);
        dest.writeString(this.eduFileUrl);
        dest.writeString(this.eduId);
        dest.writeString(this.phisId);
        dest.writeString(this.staffId);
        dest.writeString(this.status);
        dest.writeString(this.syncMsg);
        dest.writeString(this.syncStatus);
        // The Date travels as epoch milliseconds, with -1 marking null. A Date whose time is
        // exactly -1 ms therefore reads back as null.
        dest.writeLong(this.updated != null ? this.updated.getTime() : -1);
        dest.writeString(this.uname);
        dest.writeString(this.uphoto);
    }

    protected ApiGroupHealthEduAttach(Parcel in) {
        this.id = in.readLong();
        this.eduFileDesc = in.readString();
        this.eduFileName = in.readString();
        this.eduFileUrl = in.readString();
        this.eduId = in.readString();
        this.phisId = in.readString();
        this.staffId = in.readString();
        this.status = in.readString();
        this.syncMsg = in.readString();
        this.syncStatus = in.readString();
        long tmpUpdated = in.readLong();
        // Reverses the -1 marker used by writeToParcel; any other value, 0 included, becomes a
        // Date.
        this.updated = tmpUpdated == -1 ? null : new Date(tmpUpdated);
        this.uname = in.readString();
        this.uphoto = in.readString();
    }

    public static final Creator<ApiGroupHealthEduAttach> CREATOR = new Creator<ApiGroupHealthEduAttach>() {
        @Override
        public ApiGroupHealthEduAttach createFromParcel(Parcel source) {
            return new ApiGroupHealthEduAttach(source);
        }

        @Override
        public ApiGroupHealthEduAttach[] newArray(int size) {
            return new ApiGroupHealthEduAttach[size];
        }
    };
}
