package cn.com.braletor.health.doctor.bo;

import java.util.Date;

import cn.com.braletor.health.doctor.storage.bean.SpkgContract;

/**
 * A live service-package contract as the local sign lists show it: the contract row, the
 * package's id and title and the signed resident's person fields, read by
 * DatabaseStorage.getSignContracts from one joined query. Joined values that are absent stay null.
 */
public class SignContract extends SpkgContract {
    public Long spkgId;
    public String spkgTitle;
    public Long userId;
    public String phisHealthRecordId;
    public String profilePhoto;
    public String name;
    public Byte gender;
    public Date birthDay;
    public String address;
    public String idCard;
    public String phoneNumber;
}
