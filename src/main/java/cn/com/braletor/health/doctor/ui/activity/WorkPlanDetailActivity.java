package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.WorkPlanDetailFragment;

/** Hosts WorkPlanDetailFragment: one work plan (extra_plan_id). */
public class WorkPlanDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            WorkPlanDetailFragment fragment = new WorkPlanDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    /** The work plan this screen shows (its "extra_plan_id"). */
    public long getPlanId() {
        return getIntent().getLongExtra("extra_plan_id", 0);
    }
}
