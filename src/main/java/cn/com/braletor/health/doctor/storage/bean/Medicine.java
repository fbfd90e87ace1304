/*
 * Holds one medicine record: an id, two category strings, three name variants and a specifications
 * string. It connects to the cache layer through IMedicineCacheable. cloneTo copies every field
 * into an existing instance, while copy is delegated to MedicineCacheUtil. The entry's id serves
 * as the medicine cache key, and cache keys are built and split by CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IMedicineCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.MedicineCacheUtil;

public class Medicine implements IMedicineCacheable {
    private Long id;
    private String category1;
    private String category2;
    private String name;
    private String nameEn;
    private String namePy;
    private String specifications;

    /**
     * Every field stays null until a setter or cloneTo fills it.
     */
    public Medicine() {

    }

    public Medicine(Long id, String category1, String category2, String name, String nameEn, String namePy, String specifications) {
        this.id = id;
        this.category1 = category1;
        this.category2 = category2;
        this.name = name;
        this.nameEn = nameEn;
        this.namePy = namePy;
        this.specifications = specifications;
    }

    @Override
    public void cloneTo(Medicine medicine) {
        medicine.setId(this.getId());
        medicine.setCategory1(this.getCategory1());
        medicine.setCategory2(this.getCategory2());
        medicine.setName(this.getName());
        medicine.setNameEn(this.getNameEn());
        medicine.setNamePy(this.getNamePy());
        medicine.setSpecifications(this.getSpecifications());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory1() {
        return category1;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNamePy() {
        return namePy;
    }

    public void setNamePy(String namePy) {
        this.namePy = namePy;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    @Override
    public String toString() {
        // Produces JSON-like text in which the id is unquoted and null string fields appear as a
        // bare null. For example, an entry with only id 5 gives "Medicine{"id":5,
        // "category1":null, ...}".
        return "Medicine{" +
                "\"id\":" + id +
                ", \"category1\":" + (category1 == null ? null : "\"" + category1 + '"') +
                ", \"category2\":" + (category2 == null ? null : "\"" + category2 + '"') +
                ", \"name\":" + (name == null ? null : "\"" + name + '"') +
                ", \"nameEn\":" + (nameEn == null ? null : "\"" + nameEn + '"') +
                ", \"namePy\":" + (namePy == null ? null : "\"" + namePy + '"') +
                ", \"specifications\":" + (specifications == null ? null : "\"" + specifications + '"') +
                '}';
    }

    @Override
    public Long getMedicineCacheKey() {
        // The id is the cache key, so a null id gives a null key, and two entries with the same id
        // give the same key.
        return getId();
    }

    /* Cacheable */
    @Override
    public boolean isValid() {
        // The result is exactly what MedicineCacheUtil.isStale reports for this entry.
        return MedicineCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Joins the given parts into a key through CacheKeyUtil with this entry. splitCacheKey
        // uses the same utility for the opposite direction.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public Medicine copy() {
        // The copy comes from MedicineCacheUtil.toMedicine, not from cloneTo.
        return MedicineCacheUtil.toMedicine(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
    /* Cacheable End */
}
