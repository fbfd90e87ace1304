/*
 * Holds a doctor entry with the fields ID, NAME, ORGID, ORGNAME and R__N, and implements the hooks
 * that IPhisDoctorCacheable requires. The ID string serves as the cache key. Copying and the
 * validity check go through PhisDoctorCacheUtil, and cache keys are joined and split by
 * CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IPhisDoctorCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.PhisDoctorCacheUtil;

public class PhisDoctor implements IPhisDoctorCacheable {

    /**
     * ID and NAME are public and can be assigned directly, bypassing the setters; ORGID, ORGNAME
     * and R__N are reachable only through accessors.
     */
    public String ID;
    public String NAME;
    private String ORGID;
    private String ORGNAME;
    private Integer R__N;

    public PhisDoctor() {
    }

    /**
     * The parameter r__N fills R__N, whose getter and setter are named getRN and setRN.
     */
    public PhisDoctor(String ID, String NAME, String ORGID, String ORGNAME, Integer r__N) {
        this.ID = ID;
        this.NAME = NAME;
        this.ORGID = ORGID;
        this.ORGNAME = ORGNAME;
        R__N = r__N;
    }

    @Override
    public PhisDoctor copy() {
        return PhisDoctorCacheUtil.toPhisDoctor(this);
    }

    @Override
    public void cloneTo(PhisDoctor obj) {
        // Copies all five fields onto obj, overwriting what it held; R__N is copied through setRN.
        obj.setID(this.ID);
        obj.setNAME(this.NAME);
        obj.setORGID(this.ORGID);
        obj.setORGNAME(this.ORGNAME);
        obj.setRN(this.R__N);
    }

    @Override
    public String buildCacheKey(Object... ids) {
        return CacheKeyUtil.joinKey(this, ids);
    }

    public String getID() {
        return ID;
    }

    public String getNAME() {
        return NAME;
    }

    public String getORGID() {
        return ORGID;
    }

    public String getORGNAME() {
        return ORGNAME;
    }

    @Override
    public String getPhisDoctorCacheKey() {
        // ID is the cache key as it stands, so entries with equal ID share one key and a null ID
        // gives a null key.
        return this.ID;
    }

    public Integer getRN() {
        return R__N;
    }

    @Override
    public boolean isValid() {
        return PhisDoctorCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setORGID(String ORGID) {
        this.ORGID = ORGID;
    }

    public void setORGNAME(String ORGNAME) {
        this.ORGNAME = ORGNAME;
    }

    public void setRN(Integer r__N) {
        R__N = r__N;
    }

    @Override
    public String toString() {
        // Renders the fields in a JSON-like form. Non-null strings are wrapped in double quotes,
        // null ones print as the bare word null, and R__N is printed unquoted.
        return "ApiPhisDoctor{" +
                "\"ID\":" + (ID == null ? null : "\"" + ID + "\"")  +
                ", \"NAME\":" + (NAME == null ? null : "\"" + NAME + "\"") +
                ", \"ORGID\":" + (ORGID == null ? null : "\"" + ORGID + "\"") +
                ", \"ORGNAME\":" + (ORGNAME == null ? null : "\"" + ORGNAME + "\"") +
                ", \"R__N\":" + R__N +
                '}';
    }

}
