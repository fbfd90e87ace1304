/*
 * Signing application record from the server, cached as a SpkgApplication. cloneTo copies each
 * field into the entity, renaming id to serverId and recordTime to applyTime. The cache key joins
 * type and id through CacheKeyUtil. Deletion checks and conversion are handed to
 * SpkgApplicationCacheUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgApplicationCacheUtil;

import java.util.Date;

public class ApiCooperatedSignRecord implements ISpkgApplicationCacheable
{
    public String healthRecordId;
    /**
     * destination:application id
     */
    public Long id;
    public Long aidantUserId;
    public Long staffId;
    public Byte type;
    public Byte status;
    public String photoFace;
    public String photoBack;
    public String name;
    public String idCard;
    public String contactName;
    public String contactPhone;
    /**
     * Jackson binds byte[] from a Base64 string in the JSON.
     */
    public byte[] soundRecording;
    public Date recordTime;
    public Date handleTime;
    public Long spkgId;
    public Long teamId;
    public String phoneNum;

    @Override
    public void cloneTo(final SpkgApplication t)
    {
        // The server id is kept as serverId, so the entity's own id is not touched here.
        t.setServerId(id);
        t.setHealthRecordId(healthRecordId);
        t.setSpkgId(spkgId);
        t.setStaffId(staffId);
        t.setName(name);
        t.setPhoneNum(phoneNum);
        t.setIdCard(idCard);
        t.setPhotoFace(photoFace);
        t.setPhotoBack(photoBack);
        t.setContactName(contactName);
        t.setContactPhone(contactPhone);
        t.setAidantUserId(aidantUserId);
        // The server's recordTime becomes the application time.
        t.setApplyTime(recordTime);
        t.setType(type);
        t.setStatus(status);
        t.setHandleTime(handleTime);
        t.setSoundRecording(soundRecording);
        t.setTeamId(teamId);

    }

    @Override
    public String getSpkgApplicationCacheKey()
    {
        // The key joins type then id, so the same id under two types gives two distinct entries.
        return buildCacheKey(type,id);
    }

    @Override
    public String buildCacheKey(Object... args)
    {
        return CacheKeyUtil.joinKey(this,args);
    }

    @Override
    public boolean isToDeleteSpkgApplication()
    {
        return SpkgApplicationCacheUtil.isToDelete(this);
    }

    @Override
    public SpkgApplication asSpkgApplication()
    {
        return SpkgApplicationCacheUtil.toSpkgApplication(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey)
    {
        return CacheKeyUtil.splitKey(this,cacheKey);
    }
}
