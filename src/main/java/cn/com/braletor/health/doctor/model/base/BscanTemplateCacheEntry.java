/*
 * Holds the fields of one B-scan template save so it can be written into the local BscanTemplate2
 * cache. cloneTo always sets the id and the update time, copies only the non-null optional fields,
 * and sets the doctor id only when no template id was given. The cache key is the given templateId
 * or, if that is absent, the numeric data of the server response. duplicate, the staleness check
 * and the key joining and splitting are handed to the shared cache utilities.
 */
package cn.com.braletor.health.doctor.model.base;

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.BscanTemplate2CacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IBscanTemplate2Cacheable;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.util.Date;

class BscanTemplateCacheEntry implements IBscanTemplate2Cacheable {
    final ApiBaseModel outer;
    final Long templateId;
    final BaseResponse response;
    final String templateName;
    final Long parentId;
    final String ultrasonicDesc;
    final String ultrasonicTips;

    BscanTemplateCacheEntry(ApiBaseModel outer, Long templateId,
                   BaseResponse response, String templateName, Long parentId, String ultrasonicDesc, String ultrasonicTips) {
        this.outer = outer;
        this.templateId = templateId;
        this.response = response;
        this.templateName = templateName;
        this.parentId = parentId;
        this.ultrasonicDesc = ultrasonicDesc;
        this.ultrasonicTips = ultrasonicTips;
    }

    @Override
    public void cloneTo(BscanTemplate2 bscanTemplate2) {
        // Example: with templateId null and response data 42, the id set here is 42L.
        bscanTemplate2.setId(getBscanTemplate2CacheKey());
        if (null != templateName) {
            bscanTemplate2.setTemplateName(templateName);
        }
        if (null != parentId) {
            bscanTemplate2.setParentId(parentId);
        }
        // When templateId is null, the key comes from the server response, and only then is the
        // doctor id set to the latest stored user id.
        if (null == templateId) {
            bscanTemplate2.setDoctorId(PreferenceUtil.getLatestUserId());
        }

        if (null != ultrasonicDesc) {
            bscanTemplate2.setUltrasonicDesc(ultrasonicDesc);
        }

        if (null != ultrasonicTips) {
            bscanTemplate2.setUltrasonicTips(ultrasonicTips);
        }
        bscanTemplate2.setUpdated(new Date());
    }

    @Override
    public Long getBscanTemplate2CacheKey() {
        // When templateId is null, response.getData() must be a non-null Number. Otherwise the
        // cast throws ClassCastException, or longValue throws NullPointerException.
        return null == templateId ? ((Number) response.getData()).longValue() : templateId;
    }

    @Override
    public BscanTemplate2 duplicate() {
        return BscanTemplate2CacheUtil.toBscanTemplate2(this);
    }

    @Override
    public String buildCacheKey(Object... params) {
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public boolean isToDeleteBscanTemplate2() {
        return BscanTemplate2CacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
