/*
 * Holds one cooperate group record and lets the cache layer key, copy and expire it. The id is the
 * cache key, and the deleted flag marks the record for removal. The SpkgWork list travels in JSON
 * under the name workContent, through SpkgWork's own list serializer and deserializer. cloneTo
 * copies every field onto an existing instance, while copy hands the bean to
 * CooperateGroupCacheUtil to build the result.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.ICooperateGroupCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CooperateGroupCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CooperateGroup implements ICooperateGroupCacheable {

    private Long id;
    private String name;
    private String icon;
    private Long spkgId;
    /**
     * Jackson reads and writes this list through the nested SpkgWork converters instead of its
     * default list handling. The JSON name is workContent, not the field name.
     */
    @JsonProperty("workContent")
    @JsonDeserialize(using = SpkgWork.SpkgWorkListDeserializer.class)
    @JsonSerialize(using = SpkgWork.SpkgWorkListSerializer.class)
    private List<SpkgWork> spkgWorkList;

    /**
     * Only the value 1 counts as deleted; null and any other number leave the record in place.
     */
    private Integer deleted;
    private Date created;
    private Date updated;

    public CooperateGroup() {
    }

    @Override
    public void cloneTo(CooperateGroup dst) {
        dst.setCreated(created);
        dst.setUpdated(updated);
        dst.setIcon(icon);
        dst.setId(id);
        dst.setName(name);
        dst.setSpkgId(spkgId);
        // The list is copied into a fresh ArrayList, so adding or removing entries on dst does not
        // change this instance's list. The SpkgWork elements themselves are shared, and a null
        // list stays null.
        if (spkgWorkList == null) {
            dst.setSpkgWorkList(null);
        } else {
            dst.setSpkgWorkList(new ArrayList<SpkgWork>(spkgWorkList));
        }
        dst.setDeleted(deleted);
    }

    @Override
    public Long getCooperateGroupCacheKey() {
        return id;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSpkgId() {
        return spkgId;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public List<SpkgWork> getSpkgWorkList() {
        return spkgWorkList;
    }

    public void setSpkgWorkList(List<SpkgWork> spkgWorkList) {
        this.spkgWorkList = spkgWorkList;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public boolean isToDeleteCooperateGroup() {
        // The null check comes first because comparing a null Integer with 1 would unbox it and
        // throw.
        return deleted != null && deleted == 1;
    }

    /**
     * deleted is not set here, so a group built this way reports isToDeleteCooperateGroup as false
     * until setDeleted(1) is called.
     */
    public CooperateGroup(Long aId, String aName, String aIcon, Long aSpkgId, List<SpkgWork> aSpkgWorkList, Date aCreated, Date aUpdated) {
        id = aId;
        name = aName;
        icon = aIcon;
        spkgId = aSpkgId;
        spkgWorkList = aSpkgWorkList;
        created = aCreated;
        updated = aUpdated;
    }

    @Override
    public CooperateGroup copy() {
        return CooperateGroupCacheUtil.toCooperateGroup(this);
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
