/*
 * Work point trade detail from the API, with the related Spkg and item id added; toString prints
 * both, then the parent's text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.WorkPointTradeDetail;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 对应API数据结构
 */
public class ApiWorkPointTradeDetail extends WorkPointTradeDetail {

    private Spkg spkg;

    /**
     * Filled from the JSON key csvId.
     */
    @JsonProperty("csvId")
    private Long spkgItemId;

    public Spkg getSpkg() {
        return spkg;
    }

    public Long getSpkgItemId() {
        return spkgItemId;
    }

    public void setSpkg(Spkg spkg) {
        this.spkg = spkg;
    }

    public void setSpkgItemId(Long spkgItemId) {
        this.spkgItemId = spkgItemId;
    }

    @Override
    public String toString() {
        return "ApiWorkPointTradeDetail{" +
            "\"spkg\":" + spkg +
            ", \"spkgItemId\":" + spkgItemId +
            "} \t——>\t" + super.toString();
    }
}
