/*
 * Edits the other-activity part of a group health education record: activity content, summary,
 * responsible doctor and archive options. setHealthEduDetail copies a record into the inputs and
 * fillEdu writes the inputs back, with the leader option holding the doctor's name as content and
 * the doctor's id as tag. The leader can be picked from a dialog or preset through setDoctorInfo.
 * The option-related interface methods pass this view on to GroupHealthEduDetailHelper.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.view.customize.CheckBoxGroup2;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;

import java.util.LinkedHashMap;

public class OtherEduActivitiesView extends NestedScrollView implements GroupHealthEduDetailView {

    private MyEditText activityContentInput;
    private MyEditText summaryInput;
    private HealthOption leaderOption;
    private CheckBoxGroup2 archiveGroup;

    public OtherEduActivitiesView(@NonNull Context context) {
        this(context, null);
    }

    public OtherEduActivitiesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherEduActivitiesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // The layout must be inflated into this view before initViews looks up its children.
        inflate(context, R.layout.other_edu_activities_view, this);
        initViews();
    }

    private void initViews() {
        activityContentInput = findViewById(R.id.activityContentEt);
        summaryInput = findViewById(R.id.summaryEvaluateEt);
        leaderOption = findViewById(R.id.leaderTv);
        archiveGroup = findViewById(R.id.archiveData);
        leaderOption.setOnClickListener(this::onLeaderClick);
    }

    @Override
    public void fillEdu(GroupHealthEdu healthEdu) {
        healthEdu.setActivityContent(activityContentInput.getString());
        healthEdu.setActivitySummary(summaryInput.getString());
        // The tag carries the doctor id and the content the displayed name; each leader setter
        // sets both together, and the presenter refuses a save when either is empty.
        healthEdu.setDoctorID(leaderOption.getTag());
        healthEdu.setResponsible(leaderOption.getContent());
        Integer amount = archiveGroup.getContentsInt();
        healthEdu.setArchiveData(amount);
        // The free-text other value is kept only while the other box is checked and is cleared
        // otherwise, so an unchecked value is not saved.
        if (archiveGroup.isOtherChecked()) {
            healthEdu.setArchiveDataOther(archiveGroup.getOthers());
        } else {
            healthEdu.setArchiveDataOther(null);
        }
    }

    void onLeaderClick(View view) {
        // The context is cast to Activity for the dialog, so this view must be created with an
        // Activity context.
        GetPhisDoctorDialogFragment.show((Activity)getContext(), phisDoctor -> {
            leaderOption.setContent(phisDoctor.getNAME());
            leaderOption.setTag(phisDoctor.getID());
        });
    }

    @Override
    public void setDoctorInfo(APIDoctor doctor) {
        // Overwrites any leader already loaded from the record.
        leaderOption.setContent(doctor.getRealName());
        leaderOption.setTag(doctor.getJwmsPersonId());
    }

    @Override
    public void setHealthEduDetail(GroupHealthEdu healthEdu) {
        // A null record clears the text inputs and the leader, but leaves the archive group as it
        // was.
        if (healthEdu == null) {
            activityContentInput.setText(null);
            summaryInput.setText(null);
            leaderOption.setContent(null);
            leaderOption.setTag(null);
        } else {
            activityContentInput.setText(healthEdu.getActivityContent());
            summaryInput.setText(healthEdu.getActivitySummary());
            leaderOption.setContent(healthEdu.getResponsible());
            leaderOption.setTag(healthEdu.getDoctorID());

            Integer archiveData = healthEdu.getArchiveData();
            // Archive values are applied only when the record has them, so an absent value keeps
            // the group's current selection.
            if (archiveData != null) {
                archiveGroup.setContentsInt(archiveData);
            }
            if (!TextUtils.isEmpty(healthEdu.getArchiveDataOther())) {
                archiveGroup.setOthers(healthEdu.getArchiveDataOther());
            }
        }
    }

    @Override
    public void showOptionDialog(HealthOption healthOption, int key) {
        // Passes this view and the arguments to GroupHealthEduDetailHelper; the methods below do
        // the same.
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
