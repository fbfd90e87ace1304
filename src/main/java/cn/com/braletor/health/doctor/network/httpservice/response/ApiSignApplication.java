/*
 * Receives a service-package sign-up application from the server and serves as its cache source.
 * cloneTo copies this object's fields, plus the applicant's details from user, into a
 * SpkgApplication. The cache methods build and split keys through CacheKeyUtil, keyed on applId.
 * The work items arrive in JSON workContent and use the Base64 codec declared in
 * ApiSignContractDetail.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.HealthRecordHeader;
import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgApplicationCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.List;

public class ApiSignApplication implements ISpkgApplicationCacheable {

    public Long applId;
    public Long userId;
    public Long spkgId;
    public Long staffId;
    public Date applyTime;
    public Byte status;
    public Date handleTime;
    public Long teamId;
    public String photoFace;
    public String residentHealthRecordId;
    public String photoBack;
    /**
     * Uses the same encoder and decoder as the contract detail's contractsItem field, so on the
     * wire this list is one Base64 string.
     */
    @JsonDeserialize(using = ApiSignContractDetail.UnicodeJsonDeserializer.class)
    @JsonSerialize(using = ApiSignContractDetail.UnicodeJsonSerializer.class)
    @JsonProperty("workContent")
    public List<SpkgWork> spkgWorkList;
    public HealthRecordHeader user;

    @Override
    public void cloneTo(SpkgApplication another) {
        another.setServerId(applId);
        // Set from this object's own field first. The user block below overwrites it when user is
        // present, so the nested record's id wins.
        another.setHealthRecordId(residentHealthRecordId);
        another.setUserId(userId);
        another.setSpkgId(spkgId);
        another.setStaffId(staffId);
        another.setApplyTime(applyTime);
        another.setStatus(status);
        another.setHandleTime(handleTime);
        another.setTeamId(teamId);
        another.setPhotoFace(photoFace);
        another.setPhotoBack(photoBack);

        // Passes this same list reference to the target.
        another.setSpkgWorkList(spkgWorkList);
        // Applicant details come only from user. Without user, these target fields keep whatever
        // they held before.
        if (user != null) {
            another.setHealthRecordId(user.getResidentHealthRecordId());
            another.setProfilePhoto(user.getProfilePhoto());
            another.setName(user.getName());
            another.setGender(user.getGender());
            another.setBirthDay(user.getBirthDay());
            another.setAddress(user.getAddress());
        }
    }

    @Override
    public SpkgApplication asSpkgApplication() {
        return SpkgApplicationCacheUtil.toSpkgApplication(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public String getSpkgApplicationCacheKey() {
        // The key parts are the byte 1 and applId, joined by CacheKeyUtil. A null applId is passed
        // in as it is.
        return buildCacheKey((byte) 1, applId);
    }

    @Override
    public String buildCacheKey(Object... objs) {
        return CacheKeyUtil.joinKey(this, objs);
    }

    @Override
    public boolean isToDeleteSpkgApplication() {
        // True exactly when the response carried no user object.
        return user == null;
    }
}
