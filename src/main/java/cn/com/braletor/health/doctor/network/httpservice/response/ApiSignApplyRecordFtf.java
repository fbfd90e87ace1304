/*
 * Adds the related service package object to a face-to-face application record, and prints it
 * before the inherited fields in toString.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgApplicationRecordFaceToFace;

public class ApiSignApplyRecordFtf extends SpkgApplicationRecordFaceToFace {

    private Spkg spkg;

    public Spkg getSpkg() {
        return spkg;
    }

    public void setSpkg(Spkg spkg) {
        this.spkg = spkg;
    }

    @Override
    public String toString() {
        return "ApiSignApplyRecordFtf{" +
                "spkg=" + spkg +
                "} \t——>\t" + super.toString();
    }
}
