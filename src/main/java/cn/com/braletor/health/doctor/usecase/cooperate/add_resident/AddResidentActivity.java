/*
 * Hosts the add-resident form as one fragment in a container layout, and hands the launching
 * intent's extras to it as arguments.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class AddResidentActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        // A fragment already in content_frame, such as one restored after recreation, is reused,
        // so a second form is never stacked on top and the arguments are set only once.
        AddResidentFragment fragment = (AddResidentFragment) super.fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = new AddResidentFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
