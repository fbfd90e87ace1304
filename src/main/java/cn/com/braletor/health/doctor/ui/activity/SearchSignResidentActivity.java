package cn.com.braletor.health.doctor.ui.activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.SearchSignResidentFragment;

/** Hosts SearchSignResidentFragment: search the signed residents of one list (extra_to_see). */
public class SearchSignResidentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            SearchSignResidentFragment fragment = new SearchSignResidentFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
