package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.widget.EditText;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.usecase.phservice.education.EduPeopleType;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;

import java.util.LinkedHashMap;

/**
 * Tab page for the education: who took part, how many, the speaker and the materials handed out.
 */
public class EduInfoView extends NestedScrollView implements GroupHealthEduDetailView {

    private final HealthOption peopleTypeOption;
    private final EditText personAmountEt;
    private final EditText speakerEt;
    private final EditText filesTypeEt;
    private final EditText filesAmountEt;
    private String peopleType;

    public EduInfoView(Context context) {
        super(context);
        inflate(context, R.layout.group_edu_info_view, this);
        peopleTypeOption = findViewById(R.id.peopleTypeOption);
        personAmountEt = findViewById(R.id.personAmountEt);
        speakerEt = findViewById(R.id.speakerEt);
        filesTypeEt = findViewById(R.id.filesTypeEt);
        filesAmountEt = findViewById(R.id.filesAmountEt);
        LinkedHashMap<String, String> types = new LinkedHashMap<>();
        for (EduPeopleType type : EduPeopleType.values()) {
            types.put(String.valueOf(type.code), type.label);
        }
        peopleTypeOption.setOnClickListener(v -> showPicker(peopleTypeOption, types, "peopleType"));
    }

    @Override
    public void setHealthEduDetail(GroupHealthEdu healthEdu) {
        if (healthEdu == null) return;
        peopleType = healthEdu.getPeopleType();
        EduPeopleType type = peopleType == null || !peopleType.matches("\\d+") ? null
                : EduPeopleType.fromCode(Integer.valueOf(peopleType));
        peopleTypeOption.setContent(type == null ? null : type.label);
        personAmountEt.setText(healthEdu.getPersonAmount());
        speakerEt.setText(healthEdu.getSpeaker());
        filesTypeEt.setText(healthEdu.getFilesType());
        filesAmountEt.setText(healthEdu.getFilesAmount());
    }

    @Override
    public void fillEdu(GroupHealthEdu healthEdu) {
        String picked = getSelectedValue("peopleType");
        healthEdu.setPeopleType(picked == null ? peopleType : picked);
        healthEdu.setPersonAmount(personAmountEt.getText().toString());
        healthEdu.setSpeaker(speakerEt.getText().toString());
        healthEdu.setFilesType(filesTypeEt.getText().toString());
        healthEdu.setFilesAmount(filesAmountEt.getText().toString());
    }

    /** A new education is given by the signed-in doctor unless a speaker is already named. */
    @Override
    public void setDoctorInfo(APIDoctor doctor) {
        if (speakerEt.getText().length() == 0) {
            speakerEt.setText(doctor.getRealName());
        }
    }

    @Override
    public void showOptionDialog(HealthOption healthOption, int key) {
        GroupHealthEduDetailHelper.pickOption(this, healthOption, key);
    }

    @Override
    public void updateOption(String key, int value, HealthOption healthOption) {
        GroupHealthEduDetailHelper.fillFromResource(this, key, value, healthOption);
    }

    @Override
    public String getSelectedValue(String key) {
        return GroupHealthEduDetailHelper.formatDate(this, key);
    }

    @Override
    public void showPicker(HealthOption healthOption, LinkedHashMap<String, String> items, String key) {
        GroupHealthEduDetailHelper.pickFromList(this, healthOption, items, key);
    }

    @Override
    public String getLabel(String key) {
        return GroupHealthEduDetailHelper.stripLeadingZero(this, key);
    }

    @Override
    public void setTime(HealthOption healthOption) {
        GroupHealthEduDetailHelper.pickDate(this, healthOption);
    }
}
