package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.widget.EditText;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.usecase.phservice.education.EduActivityMode;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Tab page for the activity: day, theme, place, form and organizer.
 */
public class ActivityInfoView extends NestedScrollView implements GroupHealthEduDetailView {

    private final HealthOption timeOption;
    private final EditText titleEt;
    private final EditText locationEt;
    private final HealthOption typeOption;
    private final EditText organizerEt;
    private Date activityTime;
    private Integer activitiesType;

    public ActivityInfoView(Context context) {
        super(context);
        inflate(context, R.layout.group_edu_activity_info_view, this);
        timeOption = findViewById(R.id.activityTimeOption);
        titleEt = findViewById(R.id.activityTitleEt);
        locationEt = findViewById(R.id.activityLocationEt);
        typeOption = findViewById(R.id.activityTypeOption);
        organizerEt = findViewById(R.id.organizerEt);
        timeOption.setOnClickListener(v -> setTime(timeOption));
        LinkedHashMap<String, String> modes = new LinkedHashMap<>();
        for (EduActivityMode mode : EduActivityMode.values()) {
            modes.put(String.valueOf(mode.code), mode.label);
        }
        typeOption.setOnClickListener(v -> showPicker(typeOption, modes, "activitiesType"));
    }

    @Override
    public void setHealthEduDetail(GroupHealthEdu healthEdu) {
        if (healthEdu == null) return;
        activityTime = healthEdu.getActivityTime();
        timeOption.setContent(activityTime == null ? null : TimeDate.from(activityTime).formatDate());
        titleEt.setText(healthEdu.getActivityTitle());
        locationEt.setText(healthEdu.getActivityLocation());
        activitiesType = healthEdu.getActivitiesType();
        EduActivityMode mode = EduActivityMode.fromCode(activitiesType);
        typeOption.setContent(mode == null ? null : mode.label);
        organizerEt.setText(healthEdu.getOrganizer());
    }

    @Override
    public void fillEdu(GroupHealthEdu healthEdu) {
        healthEdu.setActivityTime(activityTime);
        healthEdu.setActivityTitle(titleEt.getText().toString());
        healthEdu.setActivityLocation(locationEt.getText().toString());
        String type = getSelectedValue("activitiesType");
        healthEdu.setActivitiesType(type == null ? activitiesType : Integer.valueOf(type));
        healthEdu.setOrganizer(organizerEt.getText().toString());
    }

    @Override
    public void setDoctorInfo(APIDoctor doctor) {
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

    /** The activity day is kept as a date, not only as the shown text. */
    @Override
    public void setTime(HealthOption healthOption) {
        Calendar calendar = Calendar.getInstance();
        if (activityTime != null) calendar.setTime(activityTime);
        new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            calendar.set(year, month, day);
            activityTime = calendar.getTime();
            healthOption.setContent(TimeDate.from(activityTime).formatDate());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
