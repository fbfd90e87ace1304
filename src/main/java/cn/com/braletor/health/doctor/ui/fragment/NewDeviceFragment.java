/*
 * Shows a vertical list of supported measuring devices, built from the fragment arguments.
 * onCreateViewInit first sets up the RecyclerView, then reads the arguments and resolves the
 * device list. It then attaches a NewDeviceAdapter that also receives the whole argument bundle.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.ui.adapter.NewDeviceAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.common.compat.MeasureCompat;

public class NewDeviceFragment extends BaseFragment {

    @BindView(R.id.recyclerViewLayout)
    RecyclerView recyclerViewLayout;

    /**
     * Resolved from the argument codes, or from the health index when findByCodes returns null. It
     * is handed as is to the adapter.
     */
    private SupportDeviceFactory[] supportDeviceFactories;
    private long healthIndexCode;

    @Override
    protected void onCreateViewInit(View view) {
        initRecyclerView();
        initAdapter();
    }

    private void initAdapter() {
        Bundle bundle = getArguments();
        healthIndexCode = bundle.getLong("healthIndexCode");

        int[] deviceFactories = bundle.getIntArray("extra_support_device_factories");

        supportDeviceFactories = SupportDeviceFactory.findByCodes(deviceFactories);
        // Fall back to the devices supported for this health index
        if (supportDeviceFactories == null) {
            supportDeviceFactories = MeasureCompat.NewDeviceFragment.getSupportedDevices(healthIndexCode);
        }

        NewDeviceAdapter adapter = new NewDeviceAdapter(mActivity, supportDeviceFactories);
        // The adapter gets the full argument bundle, not only the two values read here, so any
        // other keys reach it unchanged.
        adapter.setBundle(bundle);
        recyclerViewLayout.setAdapter(adapter);
    }

    private void initRecyclerView() {
        recyclerViewLayout.setLayoutManager(new LinearLayoutManager(mActivity));
        // A change duration of zero makes item updates redraw at once instead of cross-fading.
        recyclerViewLayout.getItemAnimator().setChangeDuration(0);
        recyclerViewLayout.setHasFixedSize(false);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_device_list;
    }
}
