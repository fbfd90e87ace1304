/*
 * Lists one resident's service records for a single service package item, and lets the doctor sync
 * unsynced records, create a new record or open an existing one. A RecordChildPresenter holds the
 * package, item and health record ids restored from the arguments. It pushes results back through
 * the ServiceRecordsView callbacks, which fill a ServiceRecordAdapter, the empty view, the sync
 * banner and the progress counter. Local broadcasts about finished, renumbered, synced, edited,
 * deleted or created services either reload at once or set pendingRefresh, which onResume turns
 * into one reload with the loading indicator. Instances come from launch, which opens the fragment
 * in its own host activity, or from Builder, which also passes the cooperate group id, path list
 * and resident listener.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.presenter.RecordChildPresenter;
import cn.com.braletor.health.doctor.usecase.cooperate.service.ServiceActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.record.Data;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordAdapter;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsView;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 合作服务记录
 */

public class ServiceRecordsFragment extends BaseFragment implements ServiceRecordsView,
        OfflineModeChangeListener,
        AbstractAdapter.OnItemClickListener<Data.ServiceNode> {

    /**
     * Set in onCreateView by ButterKnife.bind and released in onDestroyView; the bound view fields
     * below are null before binding and after unbind.
     */
    Unbinder unbinder;
    @BindView(R.id.syncDesTv)
    TextView syncDesTv;
    @BindView(R.id.serviceCountTv)
    TextView serviceCountTv;
    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.createBtn)
    Button createBtn;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.emptyText)
    TextView emptyText;
    @BindView(R.id.syncTv)
    TextView syncTv;
    @BindView(R.id.syncLayout)
    RelativeLayout syncLayout;
    @BindView(R.id.iconIv)
    ImageView iconIv;

    /**
     * Created with the fragment instance, so it lives as long as the fragment rather than the
     * view; it gets this view in onCreateViewInit and is told of onDestroyView.
     */
    private RecordChildPresenter presenter = new RecordChildPresenter();
    /**
     * Receives the resident summary in showRecordSummary; while it is null, summaries are dropped.
     */
    private OnSetResidentListener onSetResidentListener;
    private ServiceRecordAdapter adapter;
    /**
     * Set by broadcasts whose reload is put off; onResume clears it and reloads once, so several
     * such broadcasts before a resume lead to a single reload.
     */
    private boolean pendingRefresh = false;

    /**
     * Registered in onCreateViewInit with a filter for exactly the six actions handled below, and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH":
                    String healthRecordId = intent.getStringExtra("extra_health_record_id");
                    // A missing long extra reads as 0, so an intent without the ids matches only
                    // when the presenter's id is also 0.
                    long spkgId = intent.getLongExtra("extra_spkg_id", 0);
                    long spkgItemId = intent.getLongExtra("extra_spkg_item_id", 0);
                    // Only a finished service for the same health record, package and item marks
                    // the list for refresh; finishes for other records are ignored.
                    if (Objects.equals(healthRecordId, presenter.getHealthRecordId()) &&
                            presenter.getSpkgId() == spkgId &&
                            presenter.getSpkgItemId() == spkgItemId) {
                        pendingRefresh = true;
                    }
                    break;

                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE":
                    long oldNodeId = intent.getLongExtra("extra_spkg_work_node_id_old", 0);
                    long nodeId = intent.getLongExtra("extra_spkg_work_node_id", 0);
                    // The node id is swapped in the presenter at once, but the list reload waits
                    // for onResume.
                    presenter.replaceNodeId(oldNodeId, nodeId);
                    pendingRefresh = true;
                    break;
                // These four actions reload at once without the loading indicator, whether or not
                // the fragment is resumed.
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED":
                case "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT":
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE":
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_CREATE":
                    presenter.loadServiceRecords(false);
                    break;
            }
        }
    };

    /**
     * Opens the fragment in a StartUpFragmentActivity with only the package, item and record ids;
     * unlike Builder it puts no cooperate group id, path list or resident listener into the
     * arguments.
     */
    public static void launch(Context context, long spkgId, long spkgItemId, String healthRecordId) {
        Bundle args = new Bundle();
        args.putLong("extra_spkg_id", spkgId);
        args.putLong("extra_spkg_item_id", spkgItemId);
        args.putString("extra_health_record_id", healthRecordId);
        StartUpFragmentActivity.launchWithBundle(context, ServiceRecordsFragment.class, args);
    }

    @Override
    protected void _onCreate(@Nullable Bundle savedInstanceState) {
        // Subscribes to offline mode changes, which reload the list through onModeChanged; removed
        // again in onDestroyView.
        OfflineModeManager.addListener(this);
    }

    @Override
    public void setLoading(boolean hasMoreData) {
        // Called by the presenter to tell the pull-to-refresh layout whether a further page can
        // still be loaded.
        myPtrFrameLayout.setHasMoreData(hasMoreData);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_service_records2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fields marked with BindView, and the click handlers sync and create, work only after
        // this call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateViewInit(View view) {
        adapter = new ServiceRecordAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Pull-down reloads the first page without the extra indicator, and pull-up asks the
        // presenter for the next page; isEmpty reports whether the adapter has no data.
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                return adapter.isDataEmpty();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.loadServiceRecords(false);
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }
        });
        presenter.addView(this);
        presenter.restoreArguments(getArguments());
        // The adapter's display mode is keyed on the item id, which is known only after
        // restoreArguments.
        adapter.setMode(presenter.getSpkgItemId());
        presenter.loadRecord();
        IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED");
        filter.addAction("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_CREATE");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(serviceReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateViewInit, so later broadcasts no longer reach
        // this fragment's views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(serviceReceiver);
        presenter.onDestroyView();
        OfflineModeManager.removeListener(this);
        // Clears the bound view fields last, after the receiver, presenter and offline listener
        // that could call back into them are released.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so exactly one reload with the loading indicator
        // runs per resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            presenter.loadServiceRecords(true);
        }
    }

    @OnClick(R.id.syncTv)
    void sync() {
        // The sync runs only when judgeOfflineMode returns true; otherwise the click does nothing
        // here.
        if (judgeOfflineMode()) {
            presenter.syncAll();
        }
    }

    /**
     * For item 5 with loaded data whose birthday fails CrowdTag.isElderlyAge, the TCM confirmation
     * is shown. Every other case, including data not yet loaded, goes to showElderlyServiceConfirm
     * with the item id, birthday and tags, passing nulls when data is absent. Both dialogs get
     * openServiceActivity as their listener.
     */
    @OnClick(R.id.createBtn)
    void create() {
        // 中医辨识记录：年龄不符时先确认
        if (presenter.getSpkgItemId() == 5L && presenter.getData() != null && !CrowdTag.isElderlyAge(BaseUser.getAge(presenter.getData().birthDay))) {
            DialogUtil.showTcmServiceConfirm(mActivity, (dialog, which) -> {
                openServiceActivity();
            }, null);
        } else {
            DialogUtil.showElderlyServiceConfirm(getActivity(), presenter.getSpkgItemId(), presenter.getData() == null ? null : presenter.getData().birthDay, presenter.getData() == null ? null : presenter.getData().tags, (dialog, which) -> {
                openServiceActivity();
            });
        }
    }

    /**
     * Opens ServiceActivity for an existing node with request code 2, carrying the same context
     * ids as openServiceActivity plus the clicked node's id; a null row only shows a toast.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, View view, Data.ServiceNode data, int position) {
        if (data == null) {
            showToast("数据错误，请退出当前页面重新进入");
            return;
        }
        Bundle args = new Bundle();
        args.putLong("extra_cooperate_group_id", presenter.getCooperateGroupId());
        args.putParcelableArrayList("extra_spkg_item_path_list", presenter.getSpkgItemPathList());
        args.putString("extra_health_record_id", presenter.getHealthRecordId());
        args.putLong("extra_spkg_item_id", presenter.getSpkgItemId());
        args.putLong("extra_spkg_work_node_id", data.getId());
        args.putLong("extra_spkg_id", presenter.getSpkgId());
        ActivityNavigator.startActivityForResult(this, ServiceActivity.class, args, 2);
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages appear in the sync error popup rather than as a toast.
        SyncErrorTipsWindow.Companion.show(mActivity, msg);
    }

    @Override
    public void showWorkInfo(@Nullable SpkgWork spkgWork) {
        // A null work leaves the button and empty texts as they were.
        if (spkgWork == null) {
            return;
        }
        // Item 1 uses the physical examination wording, item 5 the TCM identification wording and
        // every other item the follow-up wording; each fills the same str_service_data_empty
        // format with its record kind.
        if (spkgWork.getSpkgWorkItemId() == 1L) {
            createBtn.setText("新建体检");
            String str = String.format(getString(R.string.str_service_data_empty), "体检记录");
            emptyText.setText(str);
        } else if (spkgWork.getSpkgWorkItemId() == 5L) {
            String str = String.format(getString(R.string.str_service_data_empty), "中医辨识记录");
            createBtn.setText("新建中医辨识");
            emptyText.setText(str);
        } else {
            String str = String.format(getString(R.string.str_service_data_empty), "随访记录");
            createBtn.setText("新建随访");
            emptyText.setText(str);
        }
    }

    @Override
    public void showRecordItem(Data data) {
        // Replaces the adapter's data, ends any refresh animation, then shows the empty view only
        // when the adapter has no items.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        hideLoading();
        if (adapter.getItems().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecordSummary(Data data) {
        if (onSetResidentListener != null) {
            // A null summary is forwarded as null rather than wrapped in a Resident.
            onSetResidentListener.setResident(data == null ? null : new Resident(data));
        }
    }

    @Override
    public void showRecordCount(int count) {
        // A positive count of unsynced records fills format_service_record_not_sync as HTML and
        // shows the banner; for example, a count of 3 is written into that text. Zero or a
        // negative count hides it.
        if (count > 0) {
            syncDesTv.setText(Html.fromHtml(String.format(getString(R.string.format_service_record_not_sync), count)));
            syncLayout.setVisibility(View.VISIBLE);
        } else {
            syncLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Makes a presenter callback a no-op once the fragment is detached or unbind has nulled
        // the layout.
        if (isAdded()) {
            if (myPtrFrameLayout != null)
                myPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void showRecordData(Data data) {
        // Asks the doctor to create a health record before a follow-up; only the positive button
        // acts, opening HealthRecordActivity with the given data.
        new MyAlertDialog.Builder(getActivity())
                .setMessage("该居民没有健康档案，随访必须要有档案才能服务，是否去建档？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("去建档", (dialog, which) -> HealthRecordActivity.open(getActivity(), new WioUserInfo(data))).show();
    }

    @Override
    public void showTagDetail(String id, long tagId) {
    }

    @Override
    public void showRecordTag(String healthRecordId, long tagId) {
        // Both placeholders get the same tag name from CrowdTag.tagNameOf.
        String str = String.format("该居民不是%1$s人群，是否为其创建慢病档案进行%2$s管理", CrowdTag.tagNameOf(tagId), CrowdTag.tagNameOf(tagId));
        new MyAlertDialog.Builder(getContext())
                .setMessage(str)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去创建", (dialogInterface, i) -> {
                    // Starts the chronic disease tag archive from this fragment for the
                    // presenter's record and the tag id captured by the lambda.
                    AddChronicDiseaseTagFragment.startTagArchiveFromFragment(ServiceRecordsFragment.this, presenter.getHealthRecordId(), tagId);
                })
                .show();
    }

    @Override
    public void showNetworkError() {
        DialogUtil.showAccountAuthStatus(getActivity());
    }

    @Override
    public void showEmptyView() {
        // Does not change the empty view: it builds a two-step path of package id then item id and
        // opens ChooseServiceActivity for the presenter's record, with 0 as the last argument.
        SpkgItemIdPath path = new SpkgItemIdPath();
        path.add(presenter.getSpkgId());
        path.add(presenter.getSpkgItemId());
        ChooseServiceActivity.start(getActivity(), path, presenter.getHealthRecordId(), 0);
    }

    @Override
    public void onRecordResult(int requestCode, @Nullable Intent data) {

    }

    @Override
    public void setDeleteEnabled(boolean deleteEnabled) {

    }

    public void refreshEmptyView() {
        // Shows the empty view at zero items, the same test showRecordItem applies after setting
        // data.
        if (adapter.getItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteConfirm(Data data, DialogInterface.OnClickListener listener) {
        // Same create-record prompt as showRecordData without the follow-up wording, except that
        // the caller's listener runs on the negative button.
        new MyAlertDialog.Builder(getActivity())
                .setMessage("该居民没有健康档案，是否去建档？")
                .setNegativeButton("稍后", listener)
                .setPositiveButton("去建档", (dialog, which) -> HealthRecordActivity.open(getActivity(), new WioUserInfo(data))).show();
    }

    public void openServiceActivity() {
        // When the adapter reports a latest recent record, only a notice is shown and no service
        // starts. Otherwise ServiceActivity opens with request code 2 and no node id, unlike
        // onItemClick.
        if (adapter.isLatestRecent()) {
            DialogUtil.showExistingRecordNotice(getContext(), presenter.getSpkgItemId());
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_spkg_item_id", presenter.getSpkgItemId());
            bundle.putLong("extra_cooperate_group_id", presenter.getCooperateGroupId());
            bundle.putLong("extra_spkg_id", presenter.getSpkgId());
            bundle.putParcelableArrayList("extra_spkg_item_path_list", presenter.getSpkgItemPathList());
            bundle.putString("extra_health_record_id", presenter.getHealthRecordId());
            ActivityNavigator.startActivityForResult(this, ServiceActivity.class, bundle, 2);
        }
    }

    @Override
    public void updateProgress(int total, int processing) {
        // While processing is positive, both numbers fill format_service_records_count as HTML;
        // for example, processing 2 and total 5 are written into that text. At zero or below the
        // counter hides.
        if (processing > 0) {
            serviceCountTv.setVisibility(View.VISIBLE);
            serviceCountTv.setText(Html.fromHtml(String.format(getString(R.string.format_service_records_count), processing, total)));
        } else {
            serviceCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshRecords() {
        // Starts from an empty WioUserInfo when no data is loaded, and in every case sets
        // archiveId to the presenter's record id before showing the create-record prompt.
        WioUserInfo info = new WioUserInfo();
        if (presenter.getData() != null)
            info = new WioUserInfo(presenter.getData());
        info.archiveId = presenter.getHealthRecordId();
        DialogUtil.showCreateHealthRecordPrompt(mActivity, info);
    }

    public void setOnSetResidentListener(OnSetResidentListener l) {
        // Must be set before data arrives, since showRecordSummary drops summaries while this is
        // null.
        this.onSetResidentListener = l;
    }

    public void refreshData(boolean showLoading) {
        // Lets the host reload the list, choosing whether the loading indicator shows.
        presenter.loadServiceRecords(showLoading);
    }

    @Override
    public void onModeChanged(int mode) {
        // Reloads with the indicator only while the fragment is added to an activity.
        if (isAdded()) {
            presenter.loadServiceRecords(true);
        }
    }

    /**
     * Collects the arguments and listener for a new fragment; unset ids stay 0, and the record id,
     * path list and listener stay null.
     */
    public static class Builder {
        long spkgId;
        long spkgItemId;
        String healthRecordId;
        long cooperateGroupId;
        ArrayList<LongParcelableList> itemPathList;
        OnSetResidentListener residentListener;

        /**
         * The listener is set on the instance, not in the bundle, so only the bundle values
         * survive when the system recreates the fragment from its arguments.
         */
        public ServiceRecordsFragment build() {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_spkg_id", spkgId);
            bundle.putLong("extra_spkg_item_id", spkgItemId);
            bundle.putString("extra_health_record_id", healthRecordId);
            bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
            // Uses the same keys as launch, onItemClick and openServiceActivity.
            bundle.putParcelableArrayList("extra_spkg_item_path_list", itemPathList);

            ServiceRecordsFragment fragment = new ServiceRecordsFragment();
            fragment.setOnSetResidentListener(residentListener);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Builder setResidentListener(OnSetResidentListener residentListener) {
            this.residentListener = residentListener;
            return this;
        }

        public Builder setCooperateGroupId(long cooperateGroupId) {
            this.cooperateGroupId = cooperateGroupId;
            return this;
        }

        public Builder setHealthRecordId(String healthRecordId) {
            this.healthRecordId = healthRecordId;
            return this;
        }

        public Builder setSpkgItemId(long spkgItemId) {
            this.spkgItemId = spkgItemId;
            return this;
        }

        public Builder setItemPathList(ArrayList<LongParcelableList> itemPathList) {
            this.itemPathList = itemPathList;
            return this;
        }

        public Builder setSpkgId(long spkgId) {
            this.spkgId = spkgId;
            return this;
        }
    }
}
