/*
 * Holds extra Spkg fields read from the API's addition block and copies them onto a Spkg bean for
 * the local cache. Jackson maps spkgsId to the id and workContent to the work list, using
 * SpkgWork's own list serializers for the list. As an ISpkgCacheable it keys the cache by the Spkg
 * id. Key building, key splitting, conversion and the deletion check go to CacheKeyUtil and
 * SpkgCacheUtil, which receive this object.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务包额外数据
 */
public class ApiSpkgAdditions implements ISpkgCacheable {

    /**
     * Bound to the JSON name spkgsId; a primitive, so it reads 0 when the key is absent.
     */
    @JsonProperty("spkgsId")
    private long spkgId;

    /**
     * Boxed, so a missing template id stays null and cloneTo copies that null over.
     */
    private Long spkgTemplateId;

    private String agreement;

    private String modifiableDescription;

    /**
     * Read from and written as workContent through SpkgWork's list deserializer and serializer
     * instead of Jackson's default list handling.
     */
    @JsonProperty("workContent")
    @JsonDeserialize(using = SpkgWork.SpkgWorkListDeserializer2.class)
    @JsonSerialize(using = SpkgWork.SpkgWorkListSerializer.class)
    private List<SpkgWork> spkgWorkList;

    private String areaCodes;


    @Override
    public void cloneTo(Spkg spkg) {
        spkg.setAgreement(getAgreement());
        spkg.setModifiableDescription(getModifiableDescription());
        spkg.setId(getSpkgId());
        spkg.setSpkgTemplateId(getSpkgTemplateId());
        // A null list stays null on the target instead of becoming an empty list.
        if (spkgWorkList == null) {
            spkg.setSpkgWorkList(null);
        } else {
            // A fresh ArrayList, so later adds or removes on either list don't affect the other;
            // the SpkgWork elements themselves are shared.
            List<SpkgWork> list = new ArrayList<>();
            list.addAll(this.spkgWorkList);
            spkg.setSpkgWorkList(list);
        }
        spkg.setAreaCodes(areaCodes);
    }


    public String getAgreement() {
        return agreement;
    }

    public String getAreaCodes() {
        return areaCodes;
    }

    public String getModifiableDescription() {
        return modifiableDescription;
    }

    @Override
    public Long getSpkgCacheKey() {
        return getSpkgId();
    }

    public long getSpkgId() {
        return spkgId;
    }

    public Long getSpkgTemplateId() {
        return spkgTemplateId;
    }

    public List<SpkgWork> getSpkgWorkList() {
        return spkgWorkList;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAreaCodes(String areaCodes) {
        this.areaCodes = areaCodes;
    }

    public void setModifiableDescription(String modifiableDescription) {
        this.modifiableDescription = modifiableDescription;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public void setSpkgTemplateId(Long spkgTemplateId) {
        this.spkgTemplateId = spkgTemplateId;
    }

    public void setSpkgWorkList(List<SpkgWork> spkgWorkList) {
        this.spkgWorkList = spkgWorkList;
    }

    @Override
    public String toString() {
        return "SpkgAdditions{" +
            "\"spkgId\":" + spkgId +
            ", \"spkgTemplateId\":" + spkgTemplateId +
            ", \"agreement\":" + (agreement == null ? "null" : "\"" + agreement + "\"") +
            ", \"modifiableDescription\":" + (modifiableDescription == null ? "null" : "\"" + modifiableDescription + "\"") +
            ", \"spkgWorkList\":" + spkgWorkList +
            ", \"areaCodes\":" + (areaCodes != null ? "\"" + areaCodes + "\"" : null) +
            '}';
    }

    public ApiSpkgAdditions() {
    }

    /**
     * Stores the list reference as given, without copying.
     */
    public ApiSpkgAdditions(long spkgId, Long spkgTemplateId, String agreement, String modifiableDescription, List<SpkgWork> spkgWorkList, String areaCodes) {
        this.spkgId = spkgId;
        this.spkgTemplateId = spkgTemplateId;
        this.agreement = agreement;
        this.modifiableDescription = modifiableDescription;
        this.spkgWorkList = spkgWorkList;
        this.areaCodes = areaCodes;
    }

    @Override
    public String buildCacheKey(Object... params) {
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public Spkg asSpkg() {
        return SpkgCacheUtil.toSpkg(this);
    }

    @Override
    public boolean isToDeleteSpkg() {
        return SpkgCacheUtil.isToDelete(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
