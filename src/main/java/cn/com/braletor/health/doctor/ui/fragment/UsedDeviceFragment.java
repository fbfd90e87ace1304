/*
 * Lists recently used measurement devices supplied by a presenter. onCreateViewInit prepares the
 * recycler view, then initPresenter stores the arguments and gives them to the presenter.
 * initPresenter then registers this view, starts loadDevices and builds the adapter with the
 * current list. showDevices swaps in the delivered list and pushes it to the adapter; a null list
 * is ignored.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.UsedDevicePresenter;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.adapter.DeviceUsedAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.UsedDeviceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的设备
 */
public class UsedDeviceFragment extends BaseFragment implements UsedDeviceView {

    @BindView(R.id.recyclerViewLayout)
    RecyclerView recyclerViewLayout;

    private DeviceUsedAdapter adapter;

    private List<SnailBTMeasureDevice> devices = new ArrayList<>();

    private UsedDevicePresenter presenter;

    /**
     * Kept so the adapter receives the same bundle as the presenter.
     */
    private Bundle arguments;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_device_list;
    }

    private void initPresenter() {
        arguments = getArguments();
        presenter = new UsedDevicePresenter();
        presenter.initArguments(arguments);
        presenter.addView(this);
        presenter.loadDevices();
        // If the presenter answered during loadDevices, showDevices has already created the
        // adapter, and this call only updates it.
        updateAdapter();
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity);
        recyclerViewLayout.setLayoutManager(manager);
        // A change duration of 0 redraws changed rows without a change animation.
        recyclerViewLayout.getItemAnimator().setChangeDuration(0);
        recyclerViewLayout.setHasFixedSize(false);
    }

    private void updateAdapter() {
        if(adapter == null) {
            adapter = new DeviceUsedAdapter(mActivity, devices);
            adapter.setArguments(arguments);
            recyclerViewLayout.setAdapter(adapter);
        } else {
            adapter.updateData(devices);
        }
    }

    @Override
    public void showDevices(List<SnailBTMeasureDevice> devices) {
        if(devices != null) {
            // The delivered list is kept by reference, not copied.
            this.devices = devices;
            updateAdapter();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        initRecyclerView();
        initPresenter();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

}
