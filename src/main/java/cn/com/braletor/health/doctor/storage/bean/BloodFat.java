/*
 * Holds one blood-fat reading: five lipid values stored as strings, on top of the shared record
 * fields from HMRBase. Each value is paired with the same blood-fat unit resource, both for the
 * display rows and for the short descriptive text. The cacheable methods hand off to
 * BloodFatCacheUtil and CacheKeyUtil, and the record id serves as the cache key. A reading can
 * also be built from a Cholesterol record, which fills only the cholesterol value.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;
import android.util.Pair;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.BloodFatCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodFatCacheable;

import java.util.Date;
import java.util.List;

public class BloodFat extends HMRBase implements IBloodFatCacheable {

    /**
     * The five lipid values are kept as text, so nothing here parses or grades them; they pass
     * unchanged to display rows and copies.
     */
    private String chol;
    private String hdl;
    private String trig;
    private String chol_hdl;
    private String ldl;

    public static final HealthIndex HEALTH_INDEX = HealthIndex.BLOOD_FAT;

    @Override
    public HealthIndex getHealthIndex() {
        return HEALTH_INDEX;
    }

    @Override
    protected void addSubHealthIndexData(Context context, List<SubHealthIndex> dataList) {
        // Rows are added in a fixed order: chol, hdl, trig, chol_hdl, ldl. That is the order they
        // are listed in, and a row is added even when its value is null.
        dataList.add(new SubHealthIndex(context,
                R.string.chinese_bloodfat_chol,
                chol,
                R.string.unit_bloodfat));
        dataList.add(new SubHealthIndex(context,
                R.string.chinese_bloodfat_hdl,
                hdl,
                R.string.unit_bloodfat));
        dataList.add(new SubHealthIndex(context,
                R.string.chinese_bloodfat_trig,
                trig,
                R.string.unit_bloodfat));
        dataList.add(new SubHealthIndex(context,
                R.string.chinese_bloodfat_chol_hdl,
                chol_hdl,
                R.string.unit_bloodfat));
        dataList.add(new SubHealthIndex(context,
                R.string.chinese_bloodfat_ldl,
                ldl,
                R.string.unit_bloodfat));
    }

    public String getChol() {
        return chol;
    }

    public void setChol(String chol) {
        this.chol = chol;
    }

    public String getHdl() {
        return hdl;
    }

    public void setHdl(String hdl) {
        this.hdl = hdl;
    }

    public String getTrig() {
        return trig;
    }

    public void setTrig(String trig) {
        this.trig = trig;
    }

    public String getCholhdl() {
        return chol_hdl;
    }

    public void setCholhdl(String chol_hdl) {
        this.chol_hdl = chol_hdl;
    }

    public String getLdl() {
        return ldl;
    }

    public void setLdl(String ldl) {
        this.ldl = ldl;
    }

    @Override
    public String toSimpleDescriptiveString(Context context) {
        // Passes value and unit pairs in the same order as the display rows, all with the
        // blood-fat unit.
        return super.toSimpleDescriptiveString(context,
                Pair.create(chol, R.string.unit_bloodfat),
                Pair.create(hdl, R.string.unit_bloodfat),
                Pair.create(trig, R.string.unit_bloodfat),
                Pair.create(chol_hdl, R.string.unit_bloodfat),
                Pair.create(ldl, R.string.unit_bloodfat));
    }

    @Override
    public void gradle() {
    }

    @Override
    public void cloneTo(BloodFat bloodFat) {
        // Base fields are copied first, then the five lipid values. A new lipid field needs its
        // own line here, or copies will not carry it.
        super.cloneTo(bloodFat);

        bloodFat.setChol(getChol());
        bloodFat.setHdl(getHdl());
        bloodFat.setTrig(getTrig());
        bloodFat.setCholhdl(getCholhdl());
        bloodFat.setLdl(getLdl());
    }

    @Override
    public Long getBloodFatCacheKey() {
        // The local id doubles as the cache key, so a record whose id is still null yields a null
        // key.
        return getId();
    }

    public BloodFat() {
    }

    public BloodFat(Long id) {
        this.id = id;
    }

    public BloodFat(Long id, Long idOnServer, String healthRecordId, String testDevId, Date testTime, Integer status, String chol, String hdl, String trig, String chol_hdl, String ldl) {
        this.id = id;
        this.idOnServer = idOnServer;
        this.healthRecordId = healthRecordId;
        this.testDevId = testDevId;
        this.testTime = testTime;
        this.status = status;
        this.chol = chol;
        this.hdl = hdl;
        this.trig = trig;
        this.chol_hdl = chol_hdl;
        this.ldl = ldl;
    }

    public BloodFat(Cholesterol cholesterol) {
        // The Cholesterol first copies its own fields into this object. Its numeric value then
        // becomes the text for chol, or null when absent, and the other four lipid values stay
        // null.
        cholesterol.cloneTo(this);
        this.chol = cholesterol.getValue() == null ? null : cholesterol.getValue().toString();
    }

    @Override
    public BloodFat toBloodFat() {
        return BloodFatCacheUtil.toBloodFat(this);
    }

    @Override
    public String buildCacheKey(Object... values) {
        return CacheKeyUtil.joinKey(this, values);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    @Override
    public boolean isToDelete() {
        return BloodFatCacheUtil.isToDelete(this);
    }
}
