/*
 * Doctor information returned by the server: a BaseUser plus an optional Staff record, both of
 * which can be copied onto a User.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.User;

public final class ApiDoctorInfo extends BaseUser {

    public Staff staff;

    /**
     * Copies staff details first and the BaseUser fields last, so where both write the same User
     * field the BaseUser value wins; a null staff is skipped.
     */
    @Override
    public void cloneTo(User user) {
        if (staff != null) {
            staff.cloneTo(user);
        }

        super.cloneTo(user);

    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    /**
     * Prints the staff part first, then the parent's text after an arrow separator.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("ApiDoctorInfo{")
                .append("staff=").append(staff)
                .append("} \t——>\t")
                .append(super.toString())
                .toString();
    }

}
