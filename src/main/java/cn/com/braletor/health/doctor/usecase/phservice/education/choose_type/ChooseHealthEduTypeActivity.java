package cn.com.braletor.health.doctor.usecase.phservice.education.choose_type;

import android.content.Context;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.billboards.HealthEduBillboardsFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.list.GroupHealthEduListActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.PersonalHealthEduListActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.plan.HealthEduPlanListFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.templete.HealthEduTemplateList;

/**
 * 健康教育: the entry to the personal and group educations, billboards, plans and templates.
 */
public class ChooseHealthEduTypeActivity extends BaseActivity {

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, ChooseHealthEduTypeActivity.class, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_health_edu_type;
    }

    @Override
    protected void onContentReady() {
        findViewById(R.id.personalEdu).setOnClickListener(v -> PersonalHealthEduListActivity.start(this));
        findViewById(R.id.groupEdu).setOnClickListener(v -> GroupHealthEduListActivity.start(this));
        findViewById(R.id.billboards).setOnClickListener(v -> HealthEduBillboardsFragment.startFromActivity(this));
        findViewById(R.id.eduPlans).setOnClickListener(v ->
                KotlinFragmentUnFoldActivity.Companion.startFromContext(this, HealthEduPlanListFragment.class, null, 0));
        findViewById(R.id.eduTemplates).setOnClickListener(v -> HealthEduTemplateList.startFromActivity(this));
    }
}
