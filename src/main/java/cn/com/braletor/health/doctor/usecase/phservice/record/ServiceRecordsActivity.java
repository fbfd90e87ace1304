/*
 * Shows one resident's service records for one service item, with a resident header, a banner for
 * unsynced records, a create button and pull-to-refresh paging. onContentReady binds the views,
 * hands the launch extras to the Presenter and then calls loadWork. The Presenter answers through
 * the ServiceRecordsView callbacks further down, which fill the adapter, header, toolbar and
 * dialogs. Local broadcasts, crowd-tag events and offline-mode changes lead back into
 * presenter.refresh, either at once or through two flags that onResume consumes.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.choose_service.ChooseServiceActivity;
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.lost.follow.LostOfFollowsUpFragment;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.FtfSignActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 服务记录列表
 */
public class ServiceRecordsActivity extends BaseActivity implements ServiceRecordsView, OfflineModeChangeListener, AbstractAdapter.OnItemClickListener<Data.ServiceNode> {

    private ResidentHeaderView headerView;
    private ImageView signedIcon;
    private TextView syncDescText;
    private TextView syncText;
    private RelativeLayout syncLayout;
    private TextView serviceCountText;

    private MyRecyclerView recordsList;
    private MyPtrFrameLayout refreshLayout;
    private Button createButton;
    private LinearLayout bottomContentLayout;

    private LinearLayout emptyView;
    private TextView emptyText;

    private Button followUpButton;

    /**
     * Holds the ids and the loaded Data for this screen; the activity reads them back through the
     * getters instead of keeping its own copies.
     */
    private final Presenter presenter = new Presenter();

    /**
     * Created as a field, before onCreate runs; its mode is set only later, in onContentReady,
     * from presenter.getUserId().
     */
    private ServiceRecordAdapter adapter = new ServiceRecordAdapter(this);

    /**
     * Set by the finish and node-id broadcasts and consumed by onResume through refresh(true), so
     * the list reloads once the user comes back to this screen rather than while another screen
     * covers it.
     */
    private boolean reloadOnResume = false;
    /**
     * Set just before the sign screen opens; onResume consumes it by calling fetchRecordStatus.
     */
    private boolean refreshOnResume = false;

    /**
     * Writes the same two extra keys as start; onContentReady passes the whole extras bundle to
     * presenter.restoreArguments.
     */
    public static void startForResult(Activity activity, Fragment fragment, SpkgItemIdPath path, String recordId, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("extra_spkg_item_path", path);
        args.putString("extra_health_record_id", recordId);
        ActivityNavigator.startForResult(activity, fragment, ServiceRecordsActivity.class, args, requestCode);
    }

    public static void start(Context context, SpkgItemIdPath path, String recordId) {
        Bundle args = new Bundle();
        args.putParcelable("extra_spkg_item_path", path);
        args.putString("extra_health_record_id", recordId);
        ActivityNavigator.start(context, ServiceRecordsActivity.class, args);
    }

    /**
     * Maps item ids 25 to 37 to a title for each visit age, for example 30 gives the 12-month
     * check title; any other id falls back to the generic child check title. showWorkInfo calls it
     * once isChildCheckItem accepts the id.
     */
    public String getChildCheckTitle(long itemId) {
        if (itemId == 25) {
            return "新生儿家庭访视记录";
        } else if (itemId == 26) {
            return "满月儿健康体检记录";
        } else if (itemId == 27) {
            return "3月儿童健康体检记录";
        } else if (itemId == 28) {
            return "6月儿童健康体检记录";
        } else if (itemId == 29) {
            return "8月儿童健康体检记录";
        } else if (itemId == 30) {
            return "12月儿童健康体检记录";
        } else if (itemId == 31) {
            return "18月儿童健康体检记录";
        } else if (itemId == 32) {
            return "24月儿童健康体检记录";
        } else if (itemId == 33) {
            return "30月儿童健康体检记录";
        } else if (itemId == 34) {
            return "3岁儿童健康体检记录";
        } else if (itemId == 35) {
            return "4岁儿童健康体检记录";
        } else if (itemId == 36) {
            return "5岁儿童健康体检记录";
        } else if (itemId == 37) {
            return "6岁儿童健康体检记录";
        } else {
            return "儿童健康体检记录";
        }
    }

    private final BroadcastReceiver recordsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Turns the action into a small code first; an action not listed leaves -1, and the
            // second switch then does nothing.
            int id = -1;
            switch (action) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH":
                    id = 0;
                    break;
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE":
                    id = 1;
                    break;
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED":
                    id = 2;
                    break;
                case "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT":
                    id = 3;
                    break;
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE":
                    id = 4;
                    break;
            }

            switch (id) {
                case 0:
                    String recordId = intent.getStringExtra("extra_health_record_id");
                    long itemId = intent.getLongExtra("extra_spkg_id", 0);
                    long userId = intent.getLongExtra("extra_spkg_item_id", 0);

                    // Marks a reload only when the record id and both numeric extras all match the
                    // presenter's, so finishing a service for another resident or item leaves this
                    // list alone. Missing numeric extras read as 0.
                    if (Objects.equals(recordId, presenter.getRecordId())
                            && itemId == presenter.getSpkgWorkId()
                            && userId == presenter.getUserId()) {
                        reloadOnResume = true;
                    }
                    break;
                case 1:
                    long oldNodeId = intent.getLongExtra("extra_spkg_work_node_id_old", 0);
                    long newNodeId = intent.getLongExtra("extra_spkg_work_node_id", 0);
                    // The node id swap happens at once inside the presenter, while the reload
                    // waits for onResume.
                    presenter.replaceServiceNodeId(oldNodeId, newNodeId);
                    reloadOnResume = true;
                    break;
                case 2:
                case 3:
                case 4:
                    // Sync finished, record edit and delete all refresh at once with false, the
                    // same flag that pull-to-refresh uses.
                    presenter.refresh(false);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.header)
    void toSeeResidentOverview() {
        //跳转至居民详情页面
        ResidentOverviewActivity.launchOverview(this, presenter.getRecordId(), true);
    }

    @OnClick(R.id.syncTv)
    void sync() {
        // Syncs only when checkNotOfflineMode returns true.
        if (checkNotOfflineMode()) {
            presenter.syncUnsyncedNodes();
        }
    }

    @OnClick(R.id.createBtn)
    void create() {
        presenter.handleActionClick();
    }

    @Override
    protected void onContentReady() {
        // Must run first, because every later step uses the view fields it assigns.
        initViews();
        // Crowd-tag changes refresh with true, the same flag that onResume and offline-mode
        // changes use.
        bindEvent(EventCrowTagChange.class, event -> presenter.refresh(true));

        fitViewForStatusBarIfNecessary(mToolbar);

        recordsList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setOnItemClickListener(this);
        recordsList.setAdapter(adapter);

        refreshLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh(false);
            }

            @Override
            public boolean isEmpty() {
                // Tells the pull layout whether the adapter holds any data.
                return adapter.isDataEmpty();
            }
        });

        // addView and restoreArguments must come before setMode and loadWork, because both of
        // those read ids that restoreArguments fills in.
        presenter.addView(this);
        presenter.restoreArguments(getIntent().getExtras());
        adapter.setMode(presenter.getUserId());

        presenter.loadWork();

        IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED");
        filter.addAction("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE");

        // Registered here and unregistered in onDestroy, so broadcasts are heard for the whole
        // life of the screen, even while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(recordsReceiver, filter);

        headerView.setOnSignedClickListener(view -> {
            // Ignores the click until record data has loaded, and stops with a toast when the data
            // reports a valid status. Otherwise it flags refreshOnResume and opens the sign screen
            // with the name, phone number and id card under the key resident.
            Data data = presenter.getRecordData();
            if (data == null) {
                return;
            }
            if (data.isStatusValid()) {
                showToast("该居民已死亡");
                return;
            }

            refreshOnResume = true;
            Bundle bundle = new Bundle();
            WioUserInfo user = new WioUserInfo();
            user.name = data.name;
            user.phonenumber = data.phoneNumber;
            user.idcard = data.idCard;

            bundle.putParcelable("resident", user);
            ActivityNavigator.start(getContext(), FtfSignActivity.class, bundle);
        });

        // The lost follow-up button is shown only for items that ServiceTypeChecker accepts; it
        // passes the record id and the item id on to the fragment.
        if (ServiceTypeChecker.supportsLostFollowUp(presenter.getItemId())) {
            followUpButton.setVisibility(View.VISIBLE);
            followUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String recordId = presenter.getRecordId();
                    long itemId = presenter.getItemId();
                    Bundle extras = new Bundle();
                    extras.putString("extra_health_record_id", recordId);
                    extras.putLong("extra_spkg_item_id", itemId);
                    StartUpFragmentActivity.launchForResultWithBundle(ServiceRecordsActivity.this,
                            LostOfFollowsUpFragment.class, extras);
                }
            });
        } else {
            followUpButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        headerView = findViewById(R.id.header);
        signedIcon = findViewById(R.id.signed_icon);
        syncDescText = findViewById(R.id.syncDesTv);
        syncText = findViewById(R.id.syncTv);
        syncLayout = findViewById(R.id.syncLayout);
        serviceCountText = findViewById(R.id.serviceCountTv);
        recordsList = findViewById(R.id.recordsList);
        refreshLayout = findViewById(R.id.refreshLayout);
        createButton = findViewById(R.id.createBtn);
        bottomContentLayout = findViewById(R.id.bottomContentLayout);
        emptyView = findViewById(R.id.emptyView);
        emptyText = findViewById(R.id.emptyText);
        followUpButton = findViewById(R.id.ll_followup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate attaches the click handlers for the header, the sync text
        // and the create button.
        ButterKnife.bind(this);
        // Paired with removeListener in onDestroy, so onModeChanged is called only while the
        // activity exists.
        OfflineModeManager.addListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_service_records, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Tears down in the reverse order of setup: the receiver first, then the presenter's view,
        // then the offline listener.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordsReceiver);
        presenter.onDestroyView();
        OfflineModeManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.syncItem:
                if (ServiceTypeChecker.supportsSync(presenter.getUserId())) {
                    // Ignores sync clicks that come within 1000 ms of the last accepted one. For
                    // example, clicks at t and t+600 ms sync only once, while a third click at
                    // t+1200 ms syncs again.
                    if (System.currentTimeMillis() - lastSyncClickTime < 1000) {
                        return true;
                    }
                    lastSyncClickTime = System.currentTimeMillis();
                    presenter.syncRecord();
                } else {
                    // Item id 5 uses a fixed label in the toast and any other work uses its own
                    // name; when no data or work has loaded, a generic message is shown instead.
                    showToast(presenter.getRecordData() != null && presenter.getRecordData().spkgWork != null
                            ? String.format("暂不支持%s数据的同步", (presenter.getRecordData().spkgWork.getSpkgWorkItemId() == 5L ? "中医辨识" : presenter.getRecordData().spkgWork.getName()))
                            : "暂不支持该服务数据的同步");
                }
                // Consumes the sync item in both branches, while the help item falls through to
                // the superclass.
                return true;
            case R.id.videoHelp:
                if (checkNotOfflineMode()) {
                    openServiceModule(presenter.getUserId());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts at 0, so the first click always passes the 1000 ms check.
     */
    private long lastSyncClickTime = 0;

    // Maps the service item to the help module that is opened for it
    private void openServiceModule(long itemId) {
        // 0 means no help module; the direct ids are checked before the shared-module test, and
        // that test before the child-check test. For example, item 4 opens type 9, and an id that
        // matches nothing returns without opening anything.
        int type = 0;
        if (itemId == 1) {
            type = 5;
        } else if (itemId == 3) {
            type = 8;
        } else if (itemId == 4) {
            type = 9;
        } else if (itemId == 5) {
            type = 6;
        } else if (itemId == 6) {
            type = 10;
        } else if (itemId == 7) {
            type = 12;
        } else if (itemId == 8) {
            type = 13;
        } else if (itemId == 9) {
            type = 11;
        } else if (ServiceTypeChecker.isSharedModuleItem(itemId)) {
            type = 31;
        } else if (ServiceTypeChecker.isChildCheckItem(itemId)) {
            type = 7;
        }

        if (type == 0) {
            return;
        }

        AssociationModuleFragment.start(getContext(), type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before its call so a later resume does not repeat the work; both
        // calls may run on the same resume.
        if (reloadOnResume) {
            reloadOnResume = false;
            presenter.refresh(true);
        }

        if (refreshOnResume) {
            refreshOnResume = false;
            presenter.fetchRecordStatus();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, View view, Data.ServiceNode serviceNode, int position) {
        // Opens the detail screen for the tapped node, using the presenter's item path and record
        // id.
        ServiceRecordDetailActivity.startRecordDetail(this, presenter.getItemIdPath(), presenter.getRecordId(), serviceNode.getId());
    }

    @Override
    public void showRecordItem(Data report) {
        // Skips the update once the activity is finishing, so views are not touched after it
        // closes.
        if (this.isFinishing()) {
            return;
        }
        adapter.setData(report);
        adapter.notifyDataSetChanged();
        hideLoading();
        // With no items, the count text is hidden and the empty view is shown; otherwise the
        // reverse.
        if (adapter.getItems().isEmpty()) {
            serviceCountText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            serviceCountText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // For ids 5 and 1, when the adapter reports isLatestRecent, this shows the existing-record
        // notice instead of opening the choose-service screen with request code 0.
        if ((presenter.getUserId() == 5 || presenter.getUserId() == 1) && adapter.isLatestRecent()) {
            DialogUtil.showExistingRecordNotice(this, presenter.getUserId());
        } else {
            ChooseServiceActivity.start(this, presenter.getItemIdPath(), presenter.getRecordId(), 0);
        }
    }

    @Override
    public void showRecordData(Data data) {
        // Offers to create a health record, with the user info built from the given data.
        new MyAlertDialog.Builder(this)
                .setMessage("该居民没有健康档案，随访必须要有档案才能服务，是否去建档？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("去建档", (dialog, which) -> HealthRecordActivity.open(ServiceRecordsActivity.this, new WioUserInfo(data)))
                .show();
    }

    @Override
    public void onRecordResult(int resultCode, Intent intent) {
        // Passes the presenter's result straight to the activity result.
        super.setResult(resultCode, intent);
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        // Passes the flag on as the header's signed state.
        headerView.setIsSigned(enabled);
    }

    @Override
    public void setLoading(boolean loadingMore) {
        if (this.isFinishing()) {
            return;
        }
        // The flag becomes the layout's has-more-data state, which decides whether load-more can
        // fire.
        refreshLayout.setHasMoreData(loadingMore);
    }

    @Override
    public void hideLoading() {
        if (this.isFinishing()) {
            return;
        }
        refreshLayout.refreshOrLoadComplete();
    }

    @Override
    public void showRecordCount(int count) {
        // A positive count fills the string resource and parses it as HTML; zero or less hides the
        // banner.
        if (count > 0) {
            syncDescText.setText(Html.fromHtml(String.format(getString(R.string.format_service_record_not_sync), count)));
            syncLayout.setVisibility(View.VISIBLE);
        } else {
            syncLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateProgress(int total, int synced) {
        // The arguments go into the format as synced first and then total, for example 3 and 10.
        // When nothing is synced, the text is hidden.
        if (synced > 0) {
            serviceCountText.setVisibility(View.VISIBLE);
            serviceCountText.setText(Html.fromHtml(String.format(getString(R.string.format_service_records_count), synced, total)));
        } else {
            serviceCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWorkInfo(@Nullable SpkgWork work) {
        String emptyInfo;
        // The null and child-check branches leave the create button text as it was; only items 1
        // and 5 and the follow-up branches change it.
        if (null == work) {
            mToolbar.setTitle(null);
            emptyInfo = String.format(getString(R.string.str_service_data_empty), "检测记录");
        } else if (ServiceTypeChecker.isChildCheckItem(work.getSpkgWorkItemId())) {
            String title = getChildCheckTitle(work.getSpkgWorkItemId());
            mToolbar.setTitle(title);
            emptyInfo = String.format(getString(R.string.str_service_data_empty), title);
        } else if (work.getSpkgWorkItemId() == 1) {
            emptyInfo = String.format(getString(R.string.str_service_data_empty), "健康体检记录");
            mToolbar.setTitle("健康体检记录");
            createButton.setText("新建体检");
        } else if (work.getSpkgWorkItemId() == 5) {
            emptyInfo = String.format(getString(R.string.str_service_data_empty), "中医辨识记录");
            mToolbar.setTitle("中医辨识记录");
            createButton.setText("新建中医辨识");
        } else {
            // A name that already ends with the follow-up word gets only the record suffix in its
            // title. Any other name gets both words, while its empty text uses the generic
            // follow-up label.
            if (work.getName().endsWith("随访")) {
                emptyInfo = String.format(getString(R.string.str_service_data_empty), work.getName() + "记录");
                mToolbar.setTitle(work.getName() + "记录");
                createButton.setText("新建随访");
            } else {
                emptyInfo = String.format(getString(R.string.str_service_data_empty), "随访记录");
                mToolbar.setTitle(work.getName() + "随访记录");
                createButton.setText("新建随访");
            }
        }
        emptyText.setText(emptyInfo);
    }

    @Override
    public void showRecordSummary(Data data) {
        // With no data, all eight header fields are cleared.
        if (null == data) {
            headerView.setResidentInfo(null, null, null, null, null, null, null, null);
        } else {
            headerView.setResidentInfoWithStatus(data.avatarUrl, data.name, data.gender, data.birthDay, data.phoneNumber, data.address, data.idCard, data.tags, data.status);
        }
    }

    @Override
    public void showTagDetail(String recordId, long tagId) {
        // Confirming calls changeCrowdTag with the same record id and tag id that were passed in.
        String message = String.format("该居民%s档案处于结案状态，是否为解案", CrowdTag.tagNameOf(tagId));
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("解案", (dialog, which) -> presenter.changeCrowdTag(recordId, tagId))
                .create()
                .show();
    }

    @Override
    public void showRecordTag(String recordId, long tagId) {
        // The tag name fills both placeholders; confirming opens the tag archive for the
        // presenter's record id and this tag.
        String message = String.format("该居民不是%1$s人群，是否为其创建慢病档案进行%2$s管理", CrowdTag.tagNameOf(tagId), CrowdTag.tagNameOf(tagId));
        new MyAlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去创建", (dialog, which) -> AddChronicDiseaseTagFragment.startTagArchive(ServiceRecordsActivity.this,
                        presenter.getRecordId(), tagId))
                .show();
    }

    @Override
    public void showDeleteConfirm(Data data, DialogInterface.OnClickListener listener) {
        // The caller's listener runs only on the later button; the other button opens record
        // creation.
        new MyAlertDialog.Builder(this)
                .setMessage("该居民没有健康档案，是否去建档？")
                .setNegativeButton("稍后", listener)
                .setPositiveButton("去建档", (dialog, which) -> HealthRecordActivity.open(ServiceRecordsActivity.this, new WioUserInfo(data)))
                .show();
    }

    @Override
    public void refreshRecords() {
        // Starts from blank user info when no record data has loaded, then always sets archiveId
        // to the presenter's record id.
        WioUserInfo info = new WioUserInfo();
        if (presenter.getRecordData() != null) {
            info = new WioUserInfo(presenter.getRecordData());
        }
        info.archiveId = presenter.getRecordId();
        DialogUtil.showCreateHealthRecordPrompt(this, info);
    }

    @Override
    public void showNetworkError() {
        // Network errors are shown as the account auth status dialog.
        DialogUtil.showAccountAuthStatus(this);
    }

    @Override
    public void showMessage(String message) {
        // Messages appear in the sync error tips window, not as a toast.
        SyncErrorTipsWindow.Companion.show(this, message);
    }

    @Override
    public void onModeChanged(int newMode) {
        // Refreshes only while the activity is not finishing.
        if (!this.isFinishing()) {
            presenter.refresh(true);
        }
    }
}
