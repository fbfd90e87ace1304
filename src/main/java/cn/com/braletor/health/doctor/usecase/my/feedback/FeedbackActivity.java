/*
 * Hosts the feedback screen in a single container layout. It adds a FeedbackFragment to the
 * content frame, with the launching intent's extras as its arguments, only when the fragment
 * manager has not already restored one.
 */
package cn.com.braletor.health.doctor.usecase.my.feedback;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

/**
 * Description: 反馈容器
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        FeedbackFragment feedbackFragment = (FeedbackFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (null == feedbackFragment) {
            BaseFragment fragment = new FeedbackFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
