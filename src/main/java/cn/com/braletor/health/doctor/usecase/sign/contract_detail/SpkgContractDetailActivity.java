package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

/**
 * Hosts SpkgContractDetailFragment; the intent extras become its arguments.
 */
public class SpkgContractDetailActivity extends BaseActivity {

    public static void start(Context context, long contractId) {
        Bundle data = new Bundle();
        data.putLong("extra_spkg_contract_id", contractId);
        ActivityNavigator.startActivity(context, SpkgContractDetailActivity.class, data);
    }

    /** The resident's contract, found by the resident's health record id. */
    public static void start(Context context, String healthRecordId) {
        Bundle data = new Bundle();
        data.putString("extra_health_record_id", healthRecordId);
        ActivityNavigator.startActivity(context, SpkgContractDetailActivity.class, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        SpkgContractDetailFragment fragment = (SpkgContractDetailFragment) fragmentManager.findFragmentById(R.id.content_frame);
        if (fragment == null) {
            fragment = new SpkgContractDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
