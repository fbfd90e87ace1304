package cn.com.braletor.health.doctor.kt.hp;

import android.text.TextUtils;

import java.io.Serializable;

import cn.com.braletor.health.doctor.storage.bean.RegionCode;

/**
 * The regions picked in a region picker, one per level: province (level 1), city (2), county (4),
 * town (8), village (16) and community (32). Picker boxes are numbered 1 to 5 from province to
 * village, so box n holds the level 1 << (n - 1).
 */
public class SelectedRegionCode implements Serializable {

    private RegionCode province;
    private RegionCode city;
    private RegionCode county;
    private RegionCode town;
    private RegionCode village;
    private RegionCode community;

    /** Puts the region at its level and clears the levels below it. */
    public void select(RegionCode code) {
        long level = code.getRegionLevel() == null ? 0 : code.getRegionLevel();
        set(level, code);
        clearBelow(level);
    }

    /** Keeps the picks of boxes 1 to box and clears the deeper ones. */
    public void resetFrom(int box) {
        clearBelow(1L << Math.max(0, box - 1));
    }

    /** Whether the region is the one picked at its level. */
    public boolean isSelected(RegionCode code) {
        RegionCode picked = get(code.getRegionLevel() == null ? 0 : code.getRegionLevel());
        return picked != null && TextUtils.equals(picked.getRegionId(), code.getRegionId());
    }

    /** True while no town is picked, i.e. the whole county ("all") is selected. */
    public boolean isAllSelected() {
        return town == null;
    }

    /** The deepest picked region, or null when nothing is picked. */
    public RegionCode getRegion() {
        for (long level = 32; level >= 1; level >>= 1) {
            if (get(level) != null) {
                return get(level);
            }
        }
        return null;
    }

    /** Level of the deepest pick (1 to 32), or 0 when nothing is picked. */
    public int getSelectLevel() {
        RegionCode region = getRegion();
        return region == null || region.getRegionLevel() == null ? 0 : region.getRegionLevel().intValue();
    }

    public String getRegionCode() {
        RegionCode region = getRegion();
        return region == null ? null : region.getRegionCode();
    }

    public String getNeatName() {
        RegionCode region = getRegion();
        return region == null ? null : region.getNeatName();
    }

    public boolean isSameRegion(SelectedRegionCode other) {
        return other != null && TextUtils.equals(getRegionCode(), other.getRegionCode());
    }

    private RegionCode get(long level) {
        if (level == 1) return province;
        if (level == 2) return city;
        if (level == 4) return county;
        if (level == 8) return town;
        if (level == 16) return village;
        if (level == 32) return community;
        return null;
    }

    private void set(long level, RegionCode code) {
        if (level == 1) province = code;
        else if (level == 2) city = code;
        else if (level == 4) county = code;
        else if (level == 8) town = code;
        else if (level == 16) village = code;
        else if (level == 32) community = code;
    }

    private void clearBelow(long level) {
        for (long l = level << 1; l > 0 && l <= 32; l <<= 1) {
            set(l, null);
        }
    }

    public RegionCode getProvince() {
        return province;
    }

    public void setProvince(RegionCode province) {
        this.province = province;
    }

    public RegionCode getCity() {
        return city;
    }

    public void setCity(RegionCode city) {
        this.city = city;
    }

    public RegionCode getCounty() {
        return county;
    }

    public void setCounty(RegionCode county) {
        this.county = county;
    }

    public RegionCode getTown() {
        return town;
    }

    public void setTown(RegionCode town) {
        this.town = town;
    }

    public RegionCode getVillage() {
        return village;
    }

    public void setVillage(RegionCode village) {
        this.village = village;
    }

    public RegionCode getCommunity() {
        return community;
    }

    public void setCommunity(RegionCode community) {
        this.community = community;
    }
}
