/*
 * Hosts ChooseResidentFragment in the shared container layout and passes the launching intent's
 * extras through as its arguments. The fragment is added only when the content frame is empty, so
 * a recreated activity keeps its restored fragment instead of stacking a second one.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

/**
 * 功能：选择常用人口的Activity
 */

public class ChooseResidentActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if ((ChooseResidentFragment) fragmentManager.findFragmentById(R.id.content_frame) == null) {
            BaseFragment fragment = new ChooseResidentFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
