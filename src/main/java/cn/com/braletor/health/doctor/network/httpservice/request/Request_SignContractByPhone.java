/*
 * Groups what is sent to sign a service package contract for a resident by phone: identity,
 * optional contact details, the package id and the recording file.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

public class Request_SignContractByPhone {

    /**
     * The NonNull and Nullable marks are lint hints only; with no explicit constructor, every
     * reference field starts null until assigned.
     */
    @NonNull
    public String name;

    @NonNull
    public String idCard;

    @Nullable
    public String phoneNum;

    @Nullable
    public String contactName; //联系人名称

    @Nullable
    public String contactPhone; //联系人电话号码

    public long spkgId; //服务包id

    @NonNull
    public File audioRecordFile; //录音文件

    @Override
    public String toString() {
        // The audio file prints through File.toString, which gives its path.
        return "Request_SignContractByPhone{" +
                "\"name\":" + (name == null ? null : ("\"" + name + "\"")) +
                ", \"idCard\":" + (idCard == null ? null : ("\"" + idCard + "\"")) +
                ", \"phoneNum\":" + (phoneNum == null ? null : ("\"" + phoneNum + "\"")) +
                ", \"contactName\":" + (contactName == null ? null : ("\"" + contactName + "\"")) +
                ", \"contactPhone\":" + (contactPhone == null ? null : ("\"" + contactPhone + "\"")) +
                ", \"spkgId\":" + spkgId +
                ", \"audioRecordFile\":" + audioRecordFile +
                '}';
    }
}
