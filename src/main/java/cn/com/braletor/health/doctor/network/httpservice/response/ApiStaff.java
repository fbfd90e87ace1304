/*
 * Adds a jwms person id and an institution list to Staff. cloneTo runs Staff's copy first, then
 * stores jwmsPersonId as the user's phis id.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.User;

import java.util.List;

/**
 * 对应API的数据解构
 */
public class ApiStaff extends Staff {

    public String jwmsPersonId;

    private List<DoctorInstitutional> institutions;

    @Override
    public void cloneTo(User user) {
        // The parent copy runs first, so the phis id set next wins over anything the parent wrote
        // to that field.
        super.cloneTo(user);
        user.setPhisId(jwmsPersonId);
    }

    public List<DoctorInstitutional> getInstitutions() {
        return institutions;
    }

    public void setInstitutions(List<DoctorInstitutional> institutions) {
        this.institutions = institutions;
    }

    @Override
    public String toString() {
        return "ApiStaff{" +
                "\"phisId\":" + (jwmsPersonId == null ? "null" : "\"" + jwmsPersonId + "\"") +
                "} \t——>\t" + super.toString();
    }
}
