/*
 * Declares one callback that passes an implementation a single Contacts object.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ResidentMedicalRecordView extends BaseView {
    void showResidentContact(Contacts contact);
}
