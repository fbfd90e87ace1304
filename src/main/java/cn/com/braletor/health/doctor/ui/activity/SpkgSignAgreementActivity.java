package cn.com.braletor.health.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.SpkgSignAgreementFragment;

/**
 * Hosts SpkgSignAgreementFragment: the signing agreement of a service package, given as its text
 * ("extra_agreement", with the data to fill in) or by the contract it belongs to
 * ("extra_contract_id").
 */
public class SpkgSignAgreementActivity extends BaseActivity {

    public static void start(Context context, String agreement, Bundle data) {
        Intent intent = new Intent(context, SpkgSignAgreementActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra("extra_agreement", agreement);
        context.startActivity(intent);
    }

    public static void start(Context context, long contractId) {
        Intent intent = new Intent(context, SpkgSignAgreementActivity.class);
        intent.putExtra("extra_contract_id", contractId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            SpkgSignAgreementFragment fragment = new SpkgSignAgreementFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
