/*
 * Hosts the resident overview fragment in a plain container layout, handing it the launching
 * intent's extras as arguments, and offers a static launcher that opens the resident home page
 * instead.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import android.content.Context;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHomePageFragment;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;

public class ResidentOverviewActivity extends BaseActivity {
    public static final String EXTRA_IS_FROM_SERVICE_PAGE = "extra_is_from_service_page";

    public static void launchOverview(Context context, String healthRecordId, boolean isFromServicePage) {
        ResidentHomePageFragment.Companion.launchFromContext(context, healthRecordId);
    }

    @Override
    protected void onContentReady() {
        // Adds the fragment only when content_frame is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a second one.
        if ((ResidentOverviewFragment) fragmentManager.findFragmentById(R.id.content_frame) == null) {
            BaseFragment fragment = new ResidentOverviewFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
