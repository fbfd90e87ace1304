/*
 * Hosts an AddSignUserFragment in the shared container layout and hands it the launching intent's
 * extras as its arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.AddSignUserFragment;

public class AddSignUserActivity extends BaseActivity {

    @Override
    protected void onContentReady() {
        AddSignUserFragment fragment = (AddSignUserFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // The null check keeps a fragment that was restored into content_frame instead of adding a
        // new one over it.
        if (fragment == null) {
            fragment = new AddSignUserFragment();

            fragment.setArguments(getIntent().getExtras());

            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
