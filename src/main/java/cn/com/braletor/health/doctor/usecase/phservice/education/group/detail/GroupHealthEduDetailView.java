package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;

import java.util.LinkedHashMap;

/**
 * One tab page of the group education form: it shows an education, writes its fields back, and
 * fills its options through the pickers of GroupHealthEduDetailHelper.
 */
public interface GroupHealthEduDetailView {
    void setHealthEduDetail(GroupHealthEdu healthEdu);

    void fillEdu(GroupHealthEdu healthEdu);

    void setDoctorInfo(APIDoctor doctor);

    /** Picks one entry of the string array key into the option. */
    void showOptionDialog(HealthOption healthOption, int key);

    /** Shows entry value of the option map named key in the option. */
    void updateOption(String key, int value, HealthOption healthOption);

    /** The key of the entry picked for the option map named key, or null. */
    String getSelectedValue(String key);

    /** Picks one entry of items into the option, remembered under key. */
    void showPicker(HealthOption healthOption, LinkedHashMap<String, String> items, String key);

    /** The label of the entry picked under key, or null. */
    String getLabel(String key);

    /** Picks a day into the option. */
    void setTime(HealthOption healthOption);
}
