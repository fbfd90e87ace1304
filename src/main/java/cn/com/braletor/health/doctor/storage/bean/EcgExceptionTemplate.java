/*
 * Represents one node of a tree of ECG abnormality templates: each node has an id, a display name,
 * a parentId linking it to its parent and an optional list of child nodes, plus a picked flag and
 * a deleted flag. Cache code keys it by id, treats the deleted flag as its delete signal and makes
 * copies through EcgExceptionTemplateCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.EcgExceptionTemplateCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IEcgExceptionTemplateCacheable;

import java.util.List;

public class EcgExceptionTemplate implements IEcgExceptionTemplateCacheable {

    private Long id;
    private String name;
    private Long parentId;
    /**
     * Filled only through setChildren. cloneTo does not copy it, so a cached copy carries no
     * subtree.
     */
    private List<EcgExceptionTemplate> children;
    /**
     * Selection state, copied by cloneTo along with the identifying fields.
     */
    private boolean isPicked;
    private boolean deleted;

    public EcgExceptionTemplate() {
    }

    public EcgExceptionTemplate(Long id, String name, Long parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    @Override
    public void cloneTo(EcgExceptionTemplate target) {
        target.setId(this.id);
        target.setName(this.name);
        target.setParentId(this.parentId);
        target.setPicked(this.isPicked);
        target.setDeleted(this.deleted);
    }

    @Override
    public Long getEcgExceptionTemplateCacheKey() {
        return id;
    }

    /**
     * The delete signal for the cache is just the deleted field.
     */
    @Override
    public boolean isToDeleteEcgExceptionTemplate() {
        return deleted;
    }

    @Override
    public EcgExceptionTemplate copy() {
        return EcgExceptionTemplateCacheUtil.toEcgExceptionTemplate(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public List<EcgExceptionTemplate> getChildren() {
        return children;
    }

    public void setChildren(List<EcgExceptionTemplate> children) {
        this.children = children;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setPicked(boolean picked) {
        isPicked = picked;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Builds JSON-like text in which the name is quoted but a null name prints as a bare null.
     * Children are printed through the List's toString, which calls this method again for each
     * child, so the whole subtree is printed.
     */
    @Override
    public String toString() {
        return "EcgExceptionTemplate{" +
                "\"id\":" + id +
                ", \"name\":" + (name == null ? null : "\"" + name + '\"') +
                ", \"parentId\":" + parentId +
                ", \"children\":" + children +
                ", \"isPicked\":" + isPicked +
                ", \"deleted\":" + deleted +
                '}';
    }

}
