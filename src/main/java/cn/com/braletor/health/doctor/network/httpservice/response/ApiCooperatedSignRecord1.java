/*
 * Variant of the signing record that also carries an attachment and a resident header, whose
 * details override fields set by the parent's cloneTo.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.HealthRecordHeader;
import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;

public class ApiCooperatedSignRecord1 extends ApiCooperatedSignRecord
{
    public Attachment attachment;
    public HealthRecordHeader user;

    @Override
    public void cloneTo(final SpkgApplication t)
    {
        super.cloneTo(t);
        // Runs after super.cloneTo, so a present header replaces the healthRecordId and name
        // copied by the parent; without one the parent's values stay.
        if (user != null){
            t.setHealthRecordId(user.getResidentHealthRecordId());
            t.setAddress(user.getAddress());
            t.setBirthDay(user.getBirthDay());
            t.setName(user.getName());
            t.setGender(user.getGender());
            t.setProfilePhoto(user.getProfilePhoto());
        }
    }
}
