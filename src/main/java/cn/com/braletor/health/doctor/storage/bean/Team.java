/*
 * Holds one team record as a mutable bean: its id, name, leader, type, address, description, icon,
 * status, creator, location code and coordinates, timestamps, a deleted flag and a related-other
 * string. The cache interface methods have no logic of their own. Staleness checks and conversion
 * go to TeamCacheUtil, and key joining and splitting go to CacheKeyUtil, with this object passed
 * in each time. The team id is also the cache key, so the id must be set before the team is keyed.
 * cloneTo writes this team's state over another instance field by field through that instance's
 * setters.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ITeamCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.TeamCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Team implements ITeamCacheable {

    /**
     * Jackson reads and writes this field under the JSON name teamId, not id. getTeamCacheKey
     * returns the same value, so the id is both the JSON identity and the cache key.
     */
    @JsonProperty("teamId")
    private Long id;
    private String name;
    private Long leaderUserId;
    // 团队类型
    private Byte type;
    private String address;
    private String describe;
    private String iconUrl;
    private Byte status;
    private Long createdUserId;

    private String locationCode;
    private Double locationLongitude;
    private Double locationLatitude;

    private Date createdTime;
    private Date updated;
    private Boolean deleted;
    private String relatedOther;


    /**
     * Leaves every field null; Jackson needs a no-argument constructor to create an instance
     * before filling it through setters.
     */
    public Team() {
    }

    /**
     * Sets only the id and leaves every other field null.
     */
    public Team(Long id) {
        this.id = id;
    }

    public Team(Long id, String name, Long leaderUserId, Byte type, String address, String describe, String iconUrl,
                Byte status, Long createdUserId, String locationCode, Double locationLongitude, Double locationLatitude,
                Date createdTime, Date updated, Boolean deleted, String relatedOther) {
        this.id = id;
        this.name = name;
        this.leaderUserId = leaderUserId;
        this.type = type;
        this.address = address;
        this.describe = describe;
        this.iconUrl = iconUrl;
        this.status = status;
        this.createdUserId = createdUserId;
        this.locationCode = locationCode;
        this.locationLongitude = locationLongitude;
        this.locationLatitude = locationLatitude;
        this.createdTime = createdTime;
        this.updated = updated;
        this.deleted = deleted;
        this.relatedOther = relatedOther;
    }

    @Override
    public void cloneTo(Team team) {
        team.setId(this.id);
        team.setName(this.name);
        team.setLeaderUserId(this.leaderUserId);
        team.setType(this.type);
        team.setAddress(this.address);
        team.setDescribe(this.describe);
        team.setIconUrl(this.iconUrl);
        team.setStatus(this.status);
        team.setCreatedUserId(this.createdUserId);
        team.setLocationCode(this.locationCode);
        team.setLocationLongitude(this.locationLongitude);
        team.setLocationLatitude(this.locationLatitude);
        team.setCreatedTime(this.createdTime);
        team.setUpdated(this.updated);
        team.setDeleted(this.deleted);
        team.setRelatedOther(this.relatedOther);
    }

    @Override
    public boolean isToDeleteTeam() {
        // TeamCacheUtil.isStale alone decides whether this team should be removed from the cache.
        return TeamCacheUtil.isStale(this);
    }

    @Override
    public Team asTeam() {
        // TeamCacheUtil.toTeam does the conversion, so whether it returns this object or a new one
        // is up to that utility.
        return TeamCacheUtil.toTeam(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        // CacheKeyUtil owns the key format, and this method must stay paired with buildCacheKey so
        // that a key built here splits back into the same values.
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public String buildCacheKey(Object... values) {
        return CacheKeyUtil.joinKey(this, values);
    }

    public String getAddress() {
        return address;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Long getCreatedUserId() {
        return createdUserId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public Long getLeaderUserId() {
        return leaderUserId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public String getName() {
        return name;
    }

    public String getRelatedOther() {
        return relatedOther;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public Long getTeamCacheKey() {
        // The cache key is the team id, so a Team with a null id yields a null key.
        return getId();
    }

    public Byte getType() {
        return type;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * Returns the same value as getDeleted. Both return the nullable wrapper, so callers must
     * handle null as well as true and false.
     */
    public Boolean isDeleted() {
        return deleted;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreatedUserId(Long createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLeaderUserId(Long leaderUserId) {
        this.leaderUserId = leaderUserId;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelatedOther(String relatedOther) {
        this.relatedOther = relatedOther;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
