/*
 * Steps through a tree of service items for one resident. Launch extras (item path, health record
 * id, work node id) go to the presenter, and a root Fragment is shown. Each deeper level the user
 * opens from the bread-crumb bar pushes another Fragment. The presenter's item path records the
 * current depth; onNavigate, closeSelf and showFragment keep that path, the fragment stack and the
 * crumbs in step. Loaded Data is passed to the root fragment and every stacked one. A local
 * broadcast receiver updates work node ids and marks the screen for a reload on its next onResume.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.MyFragmentManager;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.memory.history2.ResidentServiceMemoriesActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChooseServiceActivity extends BaseActivity implements ChooseServiceView, BreadCrumbNavigator.OnNavigateListener {

    /**
     * args: SpkgItemIdPath@extra_spkg_item_path : 当前的项目路径
     *       String@extra_health_record_id : 居民的唯一ID
     *       long@extra_spkg_work_node_id : 服务节点ID
     */
    public static void start(Context context, SpkgItemIdPath idPath, String healthRecordId, long workNodeId) {
        // The health record and work node keys match those that showFragment puts into each
        // fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_spkg_item_path", idPath);
        bundle.putString("extra_health_record_id", healthRecordId);
        bundle.putLong("extra_spkg_work_node_id", workNodeId);
        ActivityNavigator.startActivity(context, ChooseServiceActivity.class, bundle);
    }

    //<editor-fold desc="Presenter">

    @Override
    public void closeSelf() {
        // Drops the deepest path element and its crumb before closing, so the shared path stays as
        // long as the visible depth; the guard skips the removal on an empty path.
        if(!presenter.getItemIdPath().isEmpty()) {
            presenter.getItemIdPath().remove(presenter.getItemIdPath().size() - 1);
        }
        breadCrumbNavigator.popItems(1);
        super.closeSelf();
    }

    private Presenter presenter = new Presenter(this);

    /**
     * Last Data passed to showData; onNavigate rebuilds the crumbs from it, and each pushed
     * fragment is filled from it once its view exists.
     */
    private Data data;

    private Resident resident;

    /**
     * The root fragment, set only in showFragment's root branch; each loop over the fragment stack
     * handles it on its own.
     */
    private Fragment currentFragment;

    //</editor-fold>

    //<editor-fold desc="Header content view">

    /**
     * Resident's info
     */
    @BindView(R.id.residentHeaderView) ResidentHeaderView residentHeaderView;

    /**
     * Count of services have done for the user.
     */
    @BindView(R.id.serviceCountTv) TextView serviceCountTv;

    /**
     * Last time do services for user.
     */
    @BindView(R.id.latestServiceDateTv) TextView latestServiceDateTv;

    /**
     * Last operator who do some services for the user.
     */
    @BindView(R.id.latestOperatorTv) TextView latestOperatorTv;

    @BindView(R.id.breadCrumbNavigator) BreadCrumbNavigator breadCrumbNavigator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_service;
    }

    @Override
    protected void onContentReady() {
        // Must run first, because showFragment below reads the path and ids that readArguments
        // stores in the presenter.
        presenter.readArguments(getIntent().getExtras());

        fitViewForStatusBarIfNecessary(mToolbar);
        breadCrumbNavigator.setOnNavigateListener(this);
        // Empties the stack so the root fragment starts as the only level.
        fragmentManager.clearStack();
        showFragment(presenter.getItemIdPath(), presenter.getHealthRecordId(), presenter.getWorkNodeId(), true);

        IntentFilter intentFilter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        intentFilter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        // The receiver stays registered until onDestroy, so broadcasts can arrive while the screen
        // is paused; the reload is therefore deferred through needsRefresh.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceBroadcastReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.activity_choose_service, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceBroadcastReceiver);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.videoHelp:
                if(checkNotOfflineMode()) {
                    // Opens the module matching the root item, and only when offline mode is off.
                    openAssociationModule(presenter.getRootItemId());
                }
                break;
            case R.id.serviceMemoryItem: {
                if(OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(getContext());
                } else {
                    // The resident may not have loaded yet; in that case a null name is passed.
                    ResidentServiceMemoriesActivity.start(this, presenter.getHealthRecordId(), resident == null ? null : resident.name);
                }
                break;
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Set by the receiver and cleared in onResume, so a batch of broadcasts causes one reload once
     * the screen is visible again.
     */
    private boolean needsRefresh = false;

    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH": {
                    String healthId = intent.getStringExtra("extra_health_record_id");
                    // Missing extras default to 0, which the checks below treat as "no work node
                    // id yet".
                    long workNodeId = intent.getLongExtra("extra_spkg_work_node_id", 0L);
                    long spkgItemId = intent.getLongExtra("extra_spkg_item_id", 0L);
                    long spkgId = intent.getLongExtra("extra_spkg_id", 0L);
                    long[] spkgFileItemIds = intent.getLongArrayExtra("extra_spkg_file_item_id_arrary");

                    // 只有一个资料项且为 200206 时为 false，否则为 true
                    boolean needSendOrder = true;
                    // needSendOrder becomes false only for an array of exactly one element equal
                    // to that id; a null array or any other length keeps it true.
                    if (spkgFileItemIds != null && spkgFileItemIds.length == 1
                            && spkgFileItemIds[0] == 200206L) {
                        needSendOrder = false;
                    }
                    // Adopts the broadcast's id only when none is known yet, so an existing id is
                    // never overwritten here.
                    if (presenter.getWorkNodeId() <= 0) {
                        presenter.setWorkNodeId(workNodeId); // 设置workNodeId
                    }

                    // 告知所有已经展示和缓存的 Fragment
                    for (int i = fragmentManager.getFragmentStack().size() - 1; i >= 0; i--) {
                        Fragment fragment = (Fragment) ((MyFragmentManager.FragmentStackEntry) fragmentManager.getFragmentStack().get(i)).getFragment();
                        if (fragment.getWorkNodeId() <= 0) { // NOTE: 只更新还没有获取到workNodeId的Fragment
                            fragment.setWorkNodeId(workNodeId);
                        }
                        fragment.setOrderPending(needSendOrder);
                    }
                    if(currentFragment != null) {
                        if (currentFragment.getWorkNodeId() <= 0) {
                            currentFragment.setWorkNodeId(workNodeId);
                        }
                        currentFragment.setOrderPending(needSendOrder);
                    }
                    // Reloads only when the broadcast concerns this screen. Because workNodeId may
                    // have been adopted just above, a first finish with a fresh id still matches.
                    if (Objects.equals(healthId, presenter.getHealthRecordId())
                            && presenter.getLeafItemId() == spkgId
                            && presenter.getRootItemId() == spkgItemId
                            && presenter.getWorkNodeId() == workNodeId) {
                        needsRefresh = true;
                    }
                    break;
                }
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE": {
                    long oldWorkNodeId = intent.getLongExtra("extra_spkg_work_node_id_old", 0L);
                    long newWorkNodeId = intent.getLongExtra("extra_spkg_work_node_id", 0L);
                    // Acts only when the old id is this screen's id. Unlike the finish case, every
                    // fragment is then overwritten, whether or not it already had an id.
                    if (presenter.getWorkNodeId() == oldWorkNodeId) {
                        presenter.setWorkNodeId(newWorkNodeId);
                        for (int i = fragmentManager.getFragmentStack().size() - 1; i >= 0; i--) {
                            ((Fragment) ((MyFragmentManager.FragmentStackEntry) fragmentManager.getFragmentStack().get(i)).getFragment()).setWorkNodeId(newWorkNodeId);
                        }
                        if(currentFragment != null) {
                            currentFragment.setWorkNodeId(newWorkNodeId);
                        }
                        needsRefresh = true;
                    }
                    break;
                }
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if(needsRefresh) {
            // Cleared before loading, so a broadcast received during the load sets it again.
            needsRefresh = false;
            presenter.loadData(true);
        }
    }

    private void openAssociationModule(long spkgItemId) {
        // Ids outside the table keep moduleType at 0, and the method then opens nothing.
        int moduleType = 0;
        if (spkgItemId == 1L) {
            moduleType = 5;
        } else if (spkgItemId == 3L) {
            moduleType = 8;
        } else if (spkgItemId == 4L) {
            moduleType = 9;
        } else if (spkgItemId == 5L) {
            moduleType = 6;
        } else if (spkgItemId == 6L) {
            moduleType = 10;
        } else if (spkgItemId == 7L) {
            moduleType = 12;
        } else if (spkgItemId == 8L) {
            moduleType = 13;
        } else if (spkgItemId == 9L) {
            moduleType = 11;
        } else if (ServiceTypeChecker.isModule31Item(spkgItemId)) {
            moduleType = 31;
        } else if (ServiceTypeChecker.isModule7Item(spkgItemId)) {
            moduleType = 7;
        }
        if (moduleType == 0) {
            return;
        }
        AssociationModuleFragment.start(getContext(), moduleType);
    }

    //</editor-fold>

    @OnClick(R.id.residentHeaderView) void toSeeResidentOverview() {
        // Bound to the header's click by ChooseServiceActivity_ViewBinding.
        ResidentOverviewActivity.launchOverview(this, presenter.getHealthRecordId(), true);
    }

    @Override
    public void showData(Data data) {
        this.data = data;
        SpkgItemIdPath itemIdPath = presenter.getItemIdPath();
        // The crumbs are rebuilt from the service tree along the presenter's current path.
        List<SpkgItem> itemsOnPath = data.spkg.toSpkgItem().getSpkgItemsOnPath(itemIdPath);
        breadCrumbNavigator.setItems(itemsOnPath);

        // Each stacked fragment and then the root receive the same Data object.
        for(int i = fragmentManager.getFragmentStack().size()-1; i >= 0; --i) {
            ((Fragment) ((MyFragmentManager.FragmentStackEntry) fragmentManager.getFragmentStack().get(i)).getFragment()).showData(data);
        }
        // currentFragment is already set, because onContentReady shows the root before any data
        // can arrive.
        currentFragment.showData(data);
    }

    @Override
    public void showResident(Resident resident) {
        this.resident = resident;
        if(resident == null) {
            residentHeaderView.setResidentInfo(null, null, null, null, null, null, null, null);
        } else {
            residentHeaderView.setResidentInfo(
                    resident.iconUrl,
                    resident.name,
                    resident.gender,
                    resident.birthDay,
                    null,
                    resident.address,
                    resident.idCard,
                    resident.tags);

            // Only the root fragment receives the patient id, taken from the resident's phone
            // number.
            if(currentFragment != null) {
                currentFragment.setPatientId(resident.getPhoneNumber());
            }
        }

    }

    @Override
    public void showServiceCount(int serviceCount) {
        serviceCountTv.setText(String.format(getString(R.string.format_service_count), serviceCount));
    }

    @Override
    public void showLatestServiceDate(Date latestServiceDate) {
        // A null date shows a placeholder; otherwise the date is formatted as yyyy/MM/dd.
        String latestServiceDateStr = latestServiceDate == null ? "暂无" : new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(latestServiceDate);
        latestServiceDateTv.setText(String.format(getString(R.string.format_last_service_date), latestServiceDateStr));
    }

    @Override
    public void showLatestOperator(Long userId, String userName) {
        // A null or empty name shows a placeholder operator.
        if(TextUtils.isEmpty(userName)) {
            latestOperatorTv.setText("最后操作人：暂无");
        } else {
            latestOperatorTv.setText(String.format("最后操作人：%s", userName));
        }
    }

    @Override
    public void onNavigate(SpkgItemIdPath idPath) {
        // A target shorter than the current path means going back. Index i walks the stack from
        // the top, and i == 0 stands for the root. When the fragment at i holds the target path,
        // count - i fragments are popped and the same number of path tail elements removed. For
        // example, with count 2 and the root matching, two fragments are popped. A false
        // popBackStack stops the loop early.
        if(presenter.getItemIdPath().size() > idPath.size()) { // 返回
            int count = fragmentManager.getFragmentStack().size();
            for(int i = count; i >= 0; --i) {
                Fragment fragment = i > 0 ? (Fragment) ((MyFragmentManager.FragmentStackEntry) fragmentManager.getFragmentStack().get(i-1)).getFragment() : currentFragment;

                if(fragment.getItemIdPath().equals(idPath)){
                    int p = count;
                    while(p > i && fragmentManager.popBackStack()) {
                        p--;
                        presenter.getItemIdPath().remove(presenter.getItemIdPath().size() - 1);
                    }
                    break;
                }
            }

        } else { // 前进

            // Going forward appends each missing id and pushes one fragment per added level; a
            // path of size 1 with a target of size 3 pushes two fragments. Only the tail beyond
            // the current length is read from idPath.
            for(int i = presenter.getItemIdPath().size(); i < idPath.size(); ++ i) {
                presenter.getItemIdPath().add(idPath.get(i));
                showFragment(presenter.getItemIdPath(), presenter.getHealthRecordId(), presenter.getWorkNodeId(), false);
            }

        }

        // After either branch the crumbs are reset to the updated path.
        breadCrumbNavigator.setItems(
                data.spkg.toSpkgItem().getSpkgItemsOnPath(presenter.getItemIdPath()));
    }

    public void showFragment(SpkgItemIdPath idPath, String healthRecordId, long workNodeId, boolean isRootFragment) {
        Fragment fragment = new Fragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_health_record_id", healthRecordId);
        bundle.putLong("extra_spkg_work_node_id", workNodeId);
        // Passes a clone rather than the presenter's path, which onNavigate and closeSelf keep
        // changing.
        bundle.putParcelable("extra_spkg_item_path", idPath.clone());
        fragment.setArguments(bundle);

        fragment.setNavigateListener(this);
        fragment.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Pull-to-refresh on any level asks the presenter to reload with false, while
                // onResume passes true.
                presenter.loadData(false);
            }
        });
        if(isRootFragment) {
            // The root starts the presenter's loading once its view exists; pushed levels are
            // filled from the cached Data instead.
            fragment.setViewCreatedListener(() -> presenter.refresh());
            currentFragment = fragment;
            addFragment(R.id.contentLayout, fragment, false);
        } else {
            fragment.setViewCreatedListener(() -> fragment.showData(data));
            // Pushed levels replace the content with the flag set to true, while the root was
            // added with false.
            replaceFragment(R.id.contentLayout, fragment, true);
        }
    }
}
