/*
 * Extends SpkgContract with a deletion flag and reason and two photo strings from the API. The
 * deleted flag alone drives isToDeleteSpkgContract, so the cache check reports deletion straight
 * from the server value.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.SpkgContract;

import com.fasterxml.jackson.annotation.JsonFormat;

public class ApiSpkgContract extends SpkgContract {

    private String delReason;

    /**
     * Shape NUMBER_INT makes Jackson write the flag as 1 or 0 instead of true or false.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    private boolean deleted;

    private String photoFace;

    private String photoBack;

    public String getDelReason() {
        return delReason;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public boolean isToDeleteSpkgContract() {
        return isDeleted();
    }

    public void setDelReason(String delReason) {
        this.delReason = delReason;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    @Override
    public String toString() {
        return "ApiSpkgContract{" +
                "\"deleted\":" + deleted +
                ", \"delReason\":" + (delReason == null ? "null" : "\"" + delReason + "\"") +
                ", \"photoFace\":" + (photoFace == null ? "null" : "\"" + photoFace + "\"") +
                ", \"photoBack\":" + (photoBack != null ? "\"" + photoBack + "\"" : null) +
                "} \t——>\t" + super.toString();
    }
}
