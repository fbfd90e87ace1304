/*
 * Hosts ChooseGroupFragment in a plain container layout and passes the launch extras on to it as
 * fragment arguments.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class ChooseGroupActivity extends BaseActivity {

    public static final String EXTRA_FROM_MY_PAGE = "extra_from_my_page";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        // The fragment is added only when the container is empty, so when the activity is
        // recreated the restored fragment is kept and no second one is stacked.
        if ((ChooseGroupFragment) fragmentManager.findFragmentById(R.id.content_frame) == null) {
            BaseFragment fragment = new ChooseGroupFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
