/*
 * Models one entry of a template tree. The type field holds the root, directory or file code,
 * folder and root ids are carried alongside, and ults holds child entries. Identity is the id:
 * equals, hashCode and the cache key all read it, so entries with the same non-null id collapse
 * into one in hash sets and caches. The cache hooks from IBScanTempletCacheable hand their work to
 * BScanTempletCacheUtil and CacheKeyUtil, passing this entry.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.IBScanTempletCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.BScanTempletCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;

import java.util.List;

public class BScanTemplet implements IBScanTempletCacheable{

    public final static int TYPE_ROOT = 0;

    public final static int TYPE_DIR = 1;

    public final static int TYPE_FILE = 2;

    private String name;

    private Long id;

    private String describe;

    private String diagnosis;

    private int belong;

    private int type;

    private int folderId;
    private int rootId;
    private boolean dir;
    private boolean file;
    /**
     * Child entries; a non-empty list makes isDir true even when the dir flag is false.
     */
    private List<BScanTemplet> ults;
    private String updated;

    public BScanTemplet() {
    }

    /**
     * The primitive id is boxed into the Long field; ults is left null, so isDir depends only on
     * dir until setUlts is called.
     */
    public BScanTemplet(long id, int belong, int type, String name, String describe,
                        String diagnosis, int folderId, int rootId,
                        String updated, boolean dir, boolean file) {
        this.id = id;
        this.belong = belong;
        this.type = type;
        this.name = name;
        this.describe = describe;
        this.diagnosis = diagnosis;
        this.folderId = folderId;
        this.rootId = rootId;
        this.updated = updated;
        this.dir = dir;
        this.file = file;
    }

    @Override
    public void cloneTo(BScanTemplet ret) {
        ret.setId(id);
        ret.setBelong(belong);
        ret.setDescribe(describe);
        ret.setDiagnosis(diagnosis);
        ret.setDir(dir);
        ret.setFile(file);
        ret.setFolderId(folderId);
        ret.setName(name);
        ret.setRootId(rootId);
        ret.setType(type);
        ret.setUlts(ults);
        ret.setUpdated(updated);
    }

    @Override
    public Long getBScanTempletCacheKey() {
        return id;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<BScanTemplet> getUlts() {
        return ults;
    }

    public void setUlts(List<BScanTemplet> ults) {
        this.ults = ults;
    }

    public boolean isFile() {
        // Reads only type, compared with the TYPE_FILE value 2; the file flag set by setFile and
        // the constructor does not affect the result.
        return this.type == 2;
    }

    public boolean isDir() {
        // True when the dir flag is set or, failing that, when ults holds at least one child; a
        // null or empty list with dir false gives false.
        if(dir){
            return true;
        }

        if(ults !=null && !ults.isEmpty()){
            return true;
        }
        return false;
    }

    public boolean isRoot() {
        // Needs a non-empty name, the TYPE_ROOT code, and a name other than the fixed literal
        // checked here; the emptiness test runs first, so name.equals never runs on null.
        return !TextUtils.isEmpty(name) && type == TYPE_ROOT && !name.equals("模版");
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public int getRootId() {
        return rootId;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals is Object identity, so the same instance always matches. Otherwise two
        // entries match only when both ids are non-null and equal; if either id is null the
        // identity result, false, is returned.
        boolean equals = super.equals(obj);
        if(equals){
            return true;
        }

        if(obj instanceof BScanTemplet){
            BScanTemplet bScanTemplet = (BScanTemplet) obj;
            if(bScanTemplet.getId() != null && this.id !=null){
                return bScanTemplet.id.equals(this.id);
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal non-null ids give equal hashes, and a null id falls back to the
        // identity hash, which fits the identity-only equality in that case.
        if(id != null){
            return id.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean isValid() {
        // Returns whatever BScanTempletCacheUtil.isToDelete reports for this entry.
        return BScanTempletCacheUtil.isToDelete(this);
    }

    @Override
    public BScanTemplet copy() {
        return BScanTempletCacheUtil.toBScanTemplet(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Both key methods pass this entry to CacheKeyUtil, which owns the join and split format,
        // so a key built here is meant to be taken apart by splitCacheKey.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
