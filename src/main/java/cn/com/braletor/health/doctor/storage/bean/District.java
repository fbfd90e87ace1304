/*
 * Describes one administrative region. It has a numeric id used as the cache key, a parent
 * reference and region id kept as strings, several codes, a level, and a full name whose last
 * segment getSimpleName extracts. cloneTo copies every field onto an existing instance. copy and
 * the staleness check go through DistrictCacheUtil, and buildCacheKey and splitCacheKey go through
 * CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IDistrictCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.DistrictCacheUtil;

public class District implements IDistrictCacheable {

    private Long id;

    private String areaCode;

    private String fullName;

    /**
     * Held as a String while id is a Long, so matching a child to its parent needs a conversion
     * between the two.
     */
    private String parentId;

    private String postCode;

    private String regionCode;

    private String regionId;

    private Integer regionLevel;

    public District() {
    }

    @Override
    public void cloneTo(District dst) {
        dst.setId(id);
        dst.setAreaCode(areaCode);
        dst.setFullName(fullName);
        dst.setParentId(parentId);
        dst.setPostCode(postCode);
        dst.setRegionCode(regionCode);
        dst.setRegionId(regionId);
        dst.setRegionLevel(regionLevel);
    }

    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public Long getDistrictCacheKey() {
        // The Long id, possibly null, is the cache key.
        return getId();
    }

    public String getFullName() {
        return fullName;
    }

    public Long getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionId() {
        return regionId;
    }

    public Integer getRegionLevel() {
        return regionLevel;
    }

    /**
     * @return fullName 中 > 之后的部分
     */
    public String getSimpleName() {
        // Takes the text after the last '>' and trims it, so "A > B > C" gives "C". Without any
        // '>' the full name comes back as is, untrimmed. A null fullName gives null, and a name
        // ending in '>' gives an empty string.
        return fullName != null ? (fullName.lastIndexOf('>') >= 0 ? fullName.substring(fullName.lastIndexOf('>') + 1).trim() : fullName) : null;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionLevel(Integer regionLevel) {
        this.regionLevel = regionLevel;
    }

    @Override
    public String toString() {
        // Builds JSON-like text. String fields are quoted only when not null, and id and
        // regionLevel print as bare numbers or null.
        return "District{" + "\"id\":" + id + ", \"areaCode\":" + (areaCode == null ? null : "\"" + areaCode + "\"")
                + ", \"fullName\":" + (fullName == null ? null : "\"" + fullName + "\"") + ", \"parentId\":"
                + (parentId == null ? null : "\"" + parentId + "\"") + ", \"postCode\":"
                + (postCode == null ? null : "\"" + postCode + "\"") + ", \"regionCode\":"
                + (regionCode == null ? null : "\"" + regionCode + "\"") + ", \"regionId\":"
                + (regionId != null ? "\"" + regionId + "\"" : null) + ", \"regionLevel\":" + regionLevel + '}';
    }

    /**
     * Sets only the id, leaving every other field null.
     */
    public District(Long aId) {
        id = aId;
    }

    /**
     * Assigns all eight fields directly, in the same order as cloneTo copies them.
     */
    public District(Long aId, String aAreaCode, String aFullName, String aParentId, String aPostCode,
                    String aRegionCode, String aRegionId, Integer aRegionLevel) {
        id = aId;
        areaCode = aAreaCode;
        fullName = aFullName;
        parentId = aParentId;
        postCode = aPostCode;
        regionCode = aRegionCode;
        regionId = aRegionId;
        regionLevel = aRegionLevel;
    }

    @Override
    public boolean isToDeleteDistrict() {
        // Whether the entry should be dropped is left to DistrictCacheUtil.
        return DistrictCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public District copy() {
        return DistrictCacheUtil.toDistrict(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
