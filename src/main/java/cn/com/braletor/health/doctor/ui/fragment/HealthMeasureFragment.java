/*
 * Shows a resident's latest health measurements as a pull-to-refresh list with one row for each of
 * a fixed set of five health indexes. On view creation it creates a presenter and reads the record
 * id and the selectable flag from the arguments. It then attaches an adapter over the shared
 * latestRecords map and asks the presenter for data, showing progress. Pull-to-refresh repeats the
 * request without progress. Results arrive through showLatestHealthData, which merges them into
 * the map the adapter reads and notifies it. Both result callbacks stop the refresh animation.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.presenter.HealthMeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.ui.adapter.HealthMeasureAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.HealthMeasureView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 居民健康体征
 */
public class HealthMeasureFragment extends BaseFragment implements HealthMeasureView {

    public static final String TAG = HealthMeasureFragment.class.getSimpleName();

    /**
     * Bundle keys: the caller stores the record id as a string and the selectable flag as a
     * boolean under these names.
     */
    public static final String ARG_HEALTH_RECORD_ID = "healthRecordId";
    public static final String ARG_USER_SELECTABLE = "userSelectable";

    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;

    @BindView(R.id.dataListView)
    ListView dataListView;

    @BindView(R.id.residentHeaderView)
    ResidentHeaderView residentHeaderView;

    private boolean userSelectable;
    private String recordId;
    /**
     * Fixes both the row order and the indexes requested from the presenter; the adapter receives
     * this same array.
     */
    private final HealthIndex[] healthIndexes = new HealthIndex[]{
            HealthIndex.BLOOD_PRESSURE,
            HealthIndex.BLOOD_OXYGEN,
            HealthIndex.BLOOD_GLUCOSE,
            HealthIndex.THERMOMETER,
            HealthIndex.BMI
    };
    /**
     * Passed by reference to the adapter, so merged records appear after notifyDataSetChanged
     * without handing the map over again.
     */
    private Map<HealthIndex, HMRBase> latestRecords = new HashMap<>();
    private HealthMeasureAdapter adapter;
    private HealthMeasurePresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_measure;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The presenter must exist before loadMeasures runs, and initArguments relies on the bound
        // header and refresh views.
        presenter = new HealthMeasurePresenter();
        presenter.addView(this);

        initArguments();
        refreshAdapter();
        // Only the first load shows progress; refreshes pass false.
        loadMeasures(recordId, true);
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * fragment arguments
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields false or null, so with no id nothing is requested and the
            // header shows no operate action.
            userSelectable = bundle.getBoolean(ARG_USER_SELECTABLE);
            recordId = bundle.getString(ARG_HEALTH_RECORD_ID);
        }

        if (userSelectable) {
            residentHeaderView.setOperateText("更换居民", v -> {

            });
        } else {
            residentHeaderView.setOperateText(null, null);
        }

        // A pull reloads the record id read from the arguments.
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadMeasures(recordId, false);
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshAdapter() {
        // The first call creates and attaches the adapter; later calls give it the same array and
        // map again.
        if (adapter == null) {
            adapter = new HealthMeasureAdapter(mActivity, healthIndexes, latestRecords);
            dataListView.setAdapter(adapter);
        } else {
            adapter.setData(healthIndexes, latestRecords);
        }
    }

    /**
     * 显示添加设备的提示
     */
    private void showAddDeviceHint(HealthIndex healthIndex) {
        String msg = String.format("请至少添加一个能检测%s的设备", healthIndex.getTitle(mActivity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载体征数据
     */
    private void loadMeasures(String healthRecordId, boolean showProgress) {
        // Empties the map before every request, so the merge that follows accepts each received
        // index. The list is not notified here; it redraws when a result is merged.
        latestRecords.clear();

        if (!TextUtils.isEmpty(healthRecordId)) {
            presenter.loadLatestData(healthRecordId, healthIndexes, showProgress);
        } else {
            // With no record id there is no request and so no callback, so the refresh indicator
            // has to be stopped here.
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    /**
     * 合并最新的体征记录, 相对于来说只保留最新的一条记录
     */
    private synchronized void mergeLatestRecords(Map<HealthIndex, HMRBase> recordsMap) {
        // A null or empty result changes nothing and does not notify the adapter.
        if (recordsMap == null || recordsMap.size() <= 0) {
            return;
        }

        Set<HealthIndex> healthIndexSet = recordsMap.keySet();
        HMRBase latestBase = null;
        for (HealthIndex healthIndex : healthIndexSet) {
            if (healthIndex == null) {
                continue;
            }

            if (latestRecords != null) {
                latestBase = latestRecords.get(healthIndex);
            }

            HMRBase receivedBase = recordsMap.get(healthIndex);
            // An existing record is replaced only by a received one with a later test time. For
            // example, a stored 10:00 reading stays when a 09:00 one arrives, because compareTo is
            // at least 0. A stored record with no test time is replaced by any received record
            // that has one.
            if (latestBase != null) {
                if (receivedBase == null) {
                    continue;
                }

                if (receivedBase.getTestTime() == null) {
                    continue;
                }
                if (latestBase.getTestTime() != null && latestBase.getTestTime().compareTo(receivedBase.getTestTime()) >= 0) {
                    continue;
                }
                latestRecords.put(healthIndex, receivedBase);

            } else {
                // With no stored record, the received value is stored as is, even if it is null or
                // has no test time.
                latestRecords.put(healthIndex, receivedBase);
            }
        }

        // The adapter is created in onCreateViewInit, so it is normally set by the time a result
        // arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLatestHealthData(ApiLatestHealthData data) {
        if (data != null) {
            Map<HealthIndex, HMRBase> dataMap = data.getDataMap();
            mergeLatestRecords(dataMap);
        }

        // Runs whether or not data is null, so every answer ends the refresh.
        ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void showNoHealthData() {
        ptrClassicFrameLayout.refreshComplete();
    }

}
