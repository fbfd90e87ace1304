/*
 * Shows the address editor as one fragment in the container layout, with the intent's extras
 * passed on as the fragment's arguments.
 */
package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.EditAddressFragment;

public class EditAddressActivity extends BaseActivity{


    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        EditAddressFragment fragment = (EditAddressFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // Skips creation when a restored fragment already occupies content_frame, so recreation
        // does not add a duplicate.
        if (fragment == null){
            fragment = new EditAddressFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
