/*
 * Holds one region record and derives display names from fullName, a path of region names joined
 * by ">". The eight persisted fields are set through the constructor or setters and copied by
 * cloneTo. The @JsonIgnore fields hold tree and display state kept out of JSON: a child list built
 * on demand, a counter, selection flags and two name caches filled on first read. Because
 * getFilterName and getShowName cache their results, fullName and additionFilterTagName must be
 * set before the first call to either. Key building, copying and validity checks are passed to
 * CacheKeyUtil and RegionCodeCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IRegionCodeCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.RegionCodeCacheUtil;
import cn.com.braletor.health.doctor.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionCode implements IRegionCodeCacheable, Serializable {

    private Long id;
    private String regionId;
    private Long regionLevel;
    private String parentId;
    private String postCode;
    private String regionCode;
    /**
     * A path of names separated by ">" that may contain spaces; the name getters remove every
     * space before they split it or cut it.
     */
    private String fullName;
    private String areaCode;

    /**
     * Jackson leaves the fields from here down out of JSON, and cloneTo does not copy them.
     */
    @JsonIgnore
    private boolean initialsIsFirst;

    @JsonIgnore
    private String initials;

    @JsonIgnore
    private String showName;

    @JsonIgnore
    private String filterName;

    @JsonIgnore
    private String additionFilterTagName;

    @JsonIgnore
    private boolean isChecked;

    /**
     * Stays null until addChild or setChild runs, so code that calls getChild must handle null.
     */
    @JsonIgnore
    private List<RegionCode> child;

    /**
     * Changed only through addCountNum and clearCountNum.
     */
    @JsonIgnore
    private long countNum = 0;


    public void addChild(RegionCode regionCode) {
        if (child == null) {
            child = new ArrayList<>();
        }
        child.add(regionCode);
    }

    public void addCountNum() {
        ++countNum;
    }

    public void clearCountNum(){
        countNum = 0;
    }

    /**
     * Copies only the eight persisted fields onto the target; the target keeps its own children,
     * counter, flags and cached names.
     */
    @Override
    public void cloneTo(RegionCode regionCode) {
        regionCode.setId(id);
        regionCode.setRegionId(regionId);
        regionCode.setRegionLevel(regionLevel);
        regionCode.setParentId(parentId);
        regionCode.setPostCode(postCode);
        regionCode.setRegionCode(this.regionCode);
        regionCode.setFullName(fullName);
        regionCode.setAreaCode(areaCode);
    }

    public String getAdditionFilterTagName() {
        return additionFilterTagName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public List<RegionCode> getChild() {
        return child;
    }

    public long getCountNum() {
        return countNum;
    }

    /**
     * Computed once and then cached: spaces are removed and only the text after the last ">" is
     * kept, so "A > B > C" gives "C". A name with no ">" is kept whole because lastIndexOf returns
     * -1. A null fullName throws inside the try, and the fixed fallback name is cached instead.
     */
    public String getFilterName() {
        if (filterName == null) {
            try {
                filterName = fullName.replaceAll(" ", "");
                filterName = filterName.substring(filterName.lastIndexOf(">") + 1);
            } catch (Exception e) {
                filterName = "未知地区";
            }
        }
        return filterName;
    }

    /**
     * Recomputed on every call. At regionLevel 32 the last two segments are joined, so "A>B>C"
     * gives "BC"; other levels give only the last segment. A null fullName, a null regionLevel
     * (which fails when unboxed) or a one-segment path at level 32 throws inside the try, and
     * getShowName is returned instead.
     */
    public String getFilterTagName() {
        try {
            String[] split = fullName.replaceAll(" ", "").split(">");
            StringBuilder tagNameStringBuilder = new StringBuilder();
            if (regionLevel == 32) {
                tagNameStringBuilder.append(split[split.length - 2]);
                tagNameStringBuilder.append(split[split.length - 1]);
            } else {
                tagNameStringBuilder.append(split[split.length - 1]);
            }
            return tagNameStringBuilder.toString();
        } catch (Exception e) {
            return getShowName();
        }
    }

    public String getFullName() {
        return fullName;
    }

    public Long getId() {
        return id;
    }

    public String getInitials() {
        return initials;
    }

    public Boolean getInitialsIsFirst() {
        return initialsIsFirst;
    }

    /**
     * Removes every space and every ">", so "A > B" gives "AB"; a null fullName gives null.
     */
    public String getNeatName() {
        try {
            String neatName = fullName.replaceAll(" ", "");
            neatName = neatName.replaceAll(">", "");
            return neatName;
        } catch (Exception e) {
            return null;
        }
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

    public Long getRegionLevel() {
        return regionLevel;
    }

    /**
     * Cached after the first call like getFilterName, but prefixed with additionFilterTagName if
     * that is non-null at that moment; a tag set later does not change the cached value.
     */
    public String getShowName() {
        if (showName == null) {
            try {
                showName = fullName.replaceAll(" ", "");
                int index = showName.lastIndexOf(">");
                if (additionFilterTagName != null) {
                    showName = additionFilterTagName + showName.substring(index + 1);
                } else {
                    showName = showName.substring(index + 1);
                }
            } catch (Exception e) {
                showName = "未知地区";
            }
        }
        return showName;
    }

    /**
     * Only id, regionCode, parentId, fullName and areaCode go into the hash; regionId,
     * regionLevel, postCode and the ignored fields do not.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, regionCode, regionCode, parentId, parentId, regionCode, fullName, areaCode);
    }

    // regionLevel stores the level as a power of two
    public boolean inLv(int lvPow) {
        // A missing level matches no power.
        if (regionLevel == null) {
            return false;
        }
        // Math.pow returns a double and regionLevel is unboxed to compare with it, so inLv(5) is
        // true only when regionLevel is 32.
        return Math.pow(2, lvPow) == regionLevel;
    }

    public void setAdditionFilterTagName(String additionFilterTagName) {
        this.additionFilterTagName = additionFilterTagName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public void setChild(List<RegionCode> child) {
        this.child = child;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setInitialsIsFirst(Boolean initialsIsFirst) {
        this.initialsIsFirst = initialsIsFirst;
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

    public void setRegionLevel(Long regionLevel) {
        this.regionLevel = regionLevel;
    }

    @Override
    public String toString() {
        // Reads the showName field directly, so it shows null until getShowName has run, and it
        // prints each child through that child's own toString.
        return "RegionCode{" +
                "id=" + id +
                ", regionId='" + regionId + '\'' +
                ", regionLevel=" + regionLevel +
                ", parentId='" + parentId + '\'' +
                ", postCode='" + postCode + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", fullName='" + fullName + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", showName='" + showName + '\'' +
                ", child=" + child +
                ", countNum=" + countNum +
                '}';
    }

    /**
     * Sets only the persisted fields; the ignored fields keep their defaults.
     */
    public RegionCode(Long id, String regionId, Long regionLevel,
            String parentId, String postCode, String regionCode, String fullName,
            String areaCode) {
        this.id = id;
        this.regionId = regionId;
        this.regionLevel = regionLevel;
        this.parentId = parentId;
        this.postCode = postCode;
        this.regionCode = regionCode;
        this.fullName = fullName;
        this.areaCode = areaCode;
    }

    public RegionCode() {
    }

    @Override
    public RegionCode copy() {
        return RegionCodeCacheUtil.toRegionCode(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    /**
     * There is no key per instance: the declared Void type allows only null.
     */
    @Override
    public Void getRegionCodeCacheKey() {
        return null;
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    @Override
    public boolean isValid() {
        // Returns whatever RegionCodeCacheUtil.isStale reports for this instance.
        return RegionCodeCacheUtil.isStale(this);
    }
}
