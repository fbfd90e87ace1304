/*
 * Callbacks a tag-adding screen exposes: set the toolbar title, show resident details, react to an
 * added tag type, and show a preset doctor.
 */
package cn.com.braletor.health.doctor.usecase.phservice.resident_tag;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ChronicDiseaseTagView extends BaseView {
    void setToolbarTitle(String tagTitle);

    void showResident(Contacts residentInfo);

    void onTagAdded(long tagType);

    void showDoctor(PhisDoctor doctor);
}
