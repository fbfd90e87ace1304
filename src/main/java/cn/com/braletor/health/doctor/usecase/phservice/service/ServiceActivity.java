/*
 * Hosts the service screen. start packs the item path, health record id, work node id, two flags
 * and the item id into one bundle, and launches the activity through ActivityNavigator. When
 * content is ready, that whole extras bundle becomes the arguments of a single ServiceFragment in
 * the container frame.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.LongParcelableList;

public class ServiceActivity extends BaseActivity {

    public static final String EXTRA_ALLOW_SWITCH_TABLE = "extra_allow_switch_table";
    public static final String EXTRA_NEED_TO_ANALYSIS_SERVICE_DATA = "extra_need_to_analysis_service_data";

    public static void start(Context context, LongParcelableList itemPath, String healthRecordId, long workNodeId, boolean allowSwitchTable, boolean needToAnalysisServiceData, long spkgItemFileItemId) {

        Bundle extras = new Bundle();
        extras.putParcelable("extra_spkg_item_path", itemPath);
        extras.putString("extra_health_record_id", healthRecordId);
        extras.putLong("extra_spkg_work_node_id", workNodeId);
        extras.putBoolean(EXTRA_ALLOW_SWITCH_TABLE, allowSwitchTable);
        extras.putBoolean(EXTRA_NEED_TO_ANALYSIS_SERVICE_DATA, needToAnalysisServiceData);
        extras.putLong("extra_spkg_item_id", spkgItemFileItemId);
        ActivityNavigator.startActivity(context, ServiceActivity.class, extras);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        ServiceFragment serviceFragment = (ServiceFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // If the fragment manager already holds the fragment, for instance after the activity is
        // recreated, no second copy is added.
        if (serviceFragment == null) {
            serviceFragment = new ServiceFragment();
            serviceFragment.setArguments(getIntent().getExtras());
            this.addFragment(R.id.content_frame, serviceFragment, false);
        }
    }
}
