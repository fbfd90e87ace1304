/*
 * Shows a paged, pull-to-refresh list of the doctor's service records for one service item. It
 * also shows a count line, a sync-all button that appears only while unsynced rows exist, and
 * menus whose layout depends on the presenter's second item id. The activity is the view of a
 * Presenter: onContentReady wires the adapter and the pull handler, then calls addView,
 * restoreState and loadWork, and the presenter answers through the MyServiceRecordsView callbacks.
 * Tapping a row stores it in currentRecord, which later tag events and activity results act on.
 * Offline mode changes, local broadcasts and returning results all lead back to presenter.refresh.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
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
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.ChildArchivesManageFragment;
import cn.com.braletor.health.doctor.usecase.phservice.crow_tag.CrowTagSearchListFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.usecase.phservice.search.SearchPhServiceRecordActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyServiceRecordsActivity extends BaseActivity implements
        MyServiceRecordsView, OfflineModeChangeListener {
    /**
     * Used by every callback; onDestroy detaches it through onDestroyView.
     */
    private final Presenter presenter = new Presenter();

    @BindView(R.id.oneKeyToSyncTv)
    TextView oneKeyToSyncTv;
    @BindView(R.id.serviceCountTv)
    TextView serviceCountTv;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    /**
     * Row adapter; after a tag edit, updateItem redraws one record in place instead of reloading
     * the page.
     */
    private final Adapter<ServiceRecord> adapter = new Adapter<>();
    /**
     * Last row the user tapped. Tag-change events, result codes 20 and 161, and the archive
     * dialog's deferred action all work on it. It stays null until the first tap, and each handler
     * that uses it returns early while it is null.
     */
    private ServiceRecord currentRecord;
    /**
     * Roster tag id passed to CrowTagSearchListFragment. Only getCrowdTagMenuTitle writes it, as a
     * side effect, so it holds a value only after the roster menu has been built.
     */
    private long crowdTagId;
    /**
     * Set by the SERVICE_FINISH broadcast while the screen may be hidden, and consumed once in
     * onResume, so a single refresh runs when the user comes back.
     */
    private boolean needsRefresh = false;

    /**
     * Stores the item path in the extras that onContentReady later passes to
     * presenter.restoreState.
     */
    public static void launch(Context context, LongParcelableList itemIdPath) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_spkg_item_path", itemIdPath);
        ActivityNavigator.start(context, MyServiceRecordsActivity.class, bundle);
    }

    /**
     * Returns the roster menu title for the service item and remembers the matching crowd tag id.
     */
    private String getCrowdTagMenuTitle(long crowdTagType) {
        // The explicit ids are checked first, so the ServiceTypeChecker tests only see types that
        // none of them matched; for example, type 3 yields crowdTagId 1 and type 8 yields 128.
        if (crowdTagType == 6L) {
            crowdTagId = 3L;
            return "高糖合并名册";
        } else if (crowdTagType == 7L) {
            crowdTagId = 4L;
            return "精神病名册";
        } else if (3L == crowdTagType) {
            crowdTagId = 1L;
            return "高血压名册";
        } else if (9L == crowdTagType) {
            crowdTagId = 8L;
            return "结核病名册";
        } else if (8L == crowdTagType) {
            crowdTagId = 128L;
            return "COPD名册";
        } else if (4L == crowdTagType) {
            crowdTagId = 2L;
            return "糖尿病名册";
        } else if (ServiceTypeChecker.isMaternal(crowdTagType)) {
            crowdTagId = 16L;
            return "孕产妇名册";
        } else if (ServiceTypeChecker.isChild(crowdTagType)) {
            return "儿童名册";
        }
        return "";
    }

    /**
     * Ids 1 and 5 have their own titles; every other id, including unknown ones, gets the default
     * follow-up title.
     */
    private String getNewItemTitle(long secondItemId) {
        if (secondItemId == 1L) {
            return "新增体检";
        } else if (secondItemId == 5L) {
            return "新建辨识";
        } else {
            return "新建随访";
        }
    }

    /**
     * Applies a tag-added event to the tapped record. A null tags list is replaced by a new list
     * stored on the record, so later events see it. Type 3 adds the names of tags 1 and 2
     * together, and any other type adds the single name CrowdTag gives for it; the contains checks
     * keep a repeated event from adding duplicates.
     */
    private void addCrowdTag(long crowdTagType) {
        if (currentRecord == null) {
            return;
        }
        Collection<String> tagNames = currentRecord.tags;
        if (tagNames == null) {
            currentRecord.tags = new ArrayList<>();
            tagNames = currentRecord.tags;
        }

        if (crowdTagType == 3L) {
            String hypertension = CrowdTag.tagNameOf(1L);
            String hyperglycemia = CrowdTag.tagNameOf(2L);
            if (!tagNames.contains(hypertension)) {
                tagNames.add(hypertension);
            }
            if (!tagNames.contains(hyperglycemia)) {
                tagNames.add(hyperglycemia);
            }

        } else {
            String tagName = CrowdTag.tagNameOf(crowdTagType);
            if (!tagNames.contains(tagName)) {
                tagNames.add(tagName);
            }
        }

        // Redraws only the changed record, with no reload from the presenter.
        adapter.updateItem(currentRecord);
    }

    /**
     * Mirror of addCrowdTag for delete events: type 3 removes the names of both tags 1 and 2,
     * other types remove one name, and removing a name that is absent changes nothing.
     */
    private void removeCrowdTag(long crowdTagType) {
        if (currentRecord == null) {
            return;
        }
        Collection<String> tagNames = currentRecord.tags;
        if (tagNames == null) {
            tagNames = new ArrayList<>();
        }

        if (crowdTagType == 3L) {
            String hypertension = CrowdTag.tagNameOf(1L);
            String hyperglycemia = CrowdTag.tagNameOf(2L);
            tagNames.remove(hypertension);
            tagNames.remove(hyperglycemia);
        } else {
            String tagName = CrowdTag.tagNameOf(crowdTagType);
            tagNames.remove(tagName);
        }

        adapter.updateItem(currentRecord);
    }

    /**
     * Handles result code 20 by sending the tapped record through the same checks a row tap uses.
     */
    private void reopenCurrentRecord() {
        if (currentRecord == null) {
            return;
        }
        openRecordWithTagCheck(currentRecord);
    }

    /**
     * Handles result code 161 for request 21. It adds the fixed maternal tag name to the tapped
     * record once, redraws its row, then reopens the record so openRecord sees the new tag.
     */
    private void addPregnantTag() {
        if (currentRecord == null) {
            return;
        }

        Collection<String> tagNames = currentRecord.tags;
        if (tagNames == null) {
            currentRecord.tags = new ArrayList<>();
            tagNames = currentRecord.tags;
        }

        String tagName = "孕产妇";
        if (!tagNames.contains(tagName)) {
            tagNames.add(tagName);
        }

        adapter.updateItem(currentRecord);

        openRecordWithTagCheck(currentRecord);
    }

    /**
     * Maps the second item id to a module type for the help menu; the explicit ids win over the
     * maternal and child checks, so id 3, for example, opens type 8. An id that matches nothing
     * stays at 0 and nothing opens.
     */
    private void openAssociationModule(long secondItemId) {
        int associationModuleType = 0;
        if (secondItemId == 1L) {
            associationModuleType = 5;

        } else if (secondItemId == 3L) {
            associationModuleType = 8;

        } else if (secondItemId == 4L) {
            associationModuleType = 9;

        } else if (secondItemId == 5L) {
            associationModuleType = 6;

        } else if (secondItemId == 6L) {
            associationModuleType = 10;

        } else if (secondItemId == 7L) {
            associationModuleType = 12;

        } else if (secondItemId == 8L) {
            associationModuleType = 13;

        } else if (secondItemId == 9L) {
            associationModuleType = 11;

        } else if (ServiceTypeChecker.isMaternal(secondItemId)) {
            associationModuleType = 31;

        } else if (ServiceTypeChecker.isChild(secondItemId)) {
            associationModuleType = 7;
        }

        if (associationModuleType == 0) {
            return;
        }

        AssociationModuleFragment.start(getContext(), associationModuleType);
    }

    /**
     * Reloads the list on any offline mode switch; the finishing check keeps a closing screen from
     * starting new work.
     */
    @Override
    public void onModeChanged(int previous) {
        if (!isFinishing()) {
            presenter.refresh(true);
        }
    }

    /**
     * For item id 5, a record that CrowdTag does not class as elderly needs confirmation first,
     * and only the confirm callback goes on to openRecord; in every other case the record opens at
     * once.
     */
    private void openRecordWithTagCheck(final ServiceRecord record) {
        if (presenter.getSecondItemId() == 5L && !CrowdTag.isElderlyRecord(record)) {
            DialogUtil.showTcmServiceConfirm(this, (dialog, which) -> {
                openRecord(record);
            }, null);

        } else {
            openRecord(record);
        }
    }

    /**
     * A null CrowdTag means the record needs no extra tag, so the records screen opens with
     * request code 1; otherwise the user is offered to create the tag that getTagId identifies.
     */
    private void openRecord(final ServiceRecord record) {
        CrowdTag ct = CrowdTag.fromServiceRecord(presenter.getSecondItemId(), record);
        if (ct == null) {
            ServiceRecordsActivity.startForResult(this, null,
                    presenter.getItemIdPath(), record.healthRecordId, 1);

        } else {
            showCreateTagDialog(record.healthRecordId, ct.getTagId());
        }
    }

    @Override
    public void showServiceCount(int followCount, int totalCount) {
        // The resource string is filled with both counts and then parsed as HTML, so markup in the
        // resource is rendered in the text view.
        final String format = getString(R.string.format_my_service_resident_count2,
                followCount, totalCount);
        serviceCountTv.setText(Html.fromHtml(format));
    }

    @Override
    public void showSyncError(String msg) {
        SyncErrorTipsWindow.show(this,msg);
    }

    @Override
    public void showCreateTagDialog(final String healthRecordId, final long tagId) {
        // The same tag name fills both placeholders.
        final String crowdTagName = CrowdTag.tagNameOf(tagId);
        final String format = String.format(
                "该居民不是%1$s人群，是否为创建慢病档案进行%2$s管理",
                crowdTagName, crowdTagName);
        new AlertDialog.Builder(this)
                .setMessage(format)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去创建", (dialog, which) -> {
                    // Offline mode is checked again at tap time, since it may have changed while
                    // the dialog was open.
                    if (checkNotOfflineMode()) {
                        AddChronicDiseaseTagFragment.startTagArchive(this,
                                healthRecordId, tagId);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showCreateArchiveDialog(ServiceRecord serviceRecord, Runnable runnable) {
        // In both dialog variants, the positive button opens the health record screen for the
        // resident.
        DialogInterface.OnClickListener listener = (dialog, which) ->
                HealthRecordActivity.open(this, new WioUserInfo(serviceRecord));
        // Items with a crowd roster cannot be served without an archive, so their negative button
        // only dismisses. For other items the negative button runs the supplied continuation,
        // which lets the user go on without an archive.
        if (ServiceTypeChecker.hasCrowdRoster(presenter.getSecondItemId())) {
            new MyAlertDialog.Builder(this)
                    .setMessage("该居民没有健康档案，随访必须要有档案才能服务，是否去建档？")
                    .setNegativeButton("稍后", null)
                    .setPositiveButton("去建档", listener)
                    .show();
        } else {
            new MyAlertDialog.Builder(this)
                    .setMessage("该居民没有健康档案，是否去建档？")
                    .setNegativeButton("稍后", (dialog, which) -> runnable.run())
                    .setPositiveButton("去建档", listener)
                    .show();
        }
    }

    @Override
    public void showRecords(List<ServiceRecord> records, boolean hasMore) {
        // The sync-all button is visible only while at least one record's syncStatus differs from
        // the synced literal. A null or empty page hides it, and the loop stops at the first
        // unsynced record.
        boolean hasUnsyncedItem = false;
        if (records == null || records.isEmpty()) {
            hasUnsyncedItem = false;

        } else {
            for (ServiceRecord r : records) {
                if (!"已同步".equals(r.syncStatus)) {
                    hasUnsyncedItem = true;
                    break;
                }
            }
        }
        oneKeyToSyncTv.setVisibility(hasUnsyncedItem ? View.VISIBLE : View.GONE);

        adapter.setItems(records);
        adapter.notifyDataSetChanged();

        // hasMore tells the pull layout whether another load-more is allowed, and finishRefresh
        // then ends any running refresh or load animation.
        myPtrFrameLayout.setHasMoreData(hasMore);

        finishRefresh();
    }

    @Override
    public void finishRefresh() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void showLoading4() {
        DialogUtil.showAccountAuthStatus(this);
    }

    @Override
    public void showRecordInfo(ServiceRecord c) {
        // A null record is passed on as null user info rather than wrapped.
        WioUserInfo w = c == null ? null : new WioUserInfo(c);
        DialogUtil.showCreateHealthRecordPrompt(this, w);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from openRecord: RESULT_OK reloads the list, and the same result is then
        // also checked for code 20, as for request 18, which reopens the tapped record. Request 21
        // with code 161 adds the maternal tag; any other code is ignored.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.refresh(true);
                }
            }
            // falls through
            case 18: {
                if (resultCode == 20) {
                    reopenCurrentRecord();
                }
                break;
            }
            case 21: {
                if (resultCode == 161) {
                    addPregnantTag();
                }
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service_records;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so mode changes stop reaching a destroyed
        // screen.
        OfflineModeManager.addListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Roster items get the roster menu, titled by getCrowdTagMenuTitle, which also sets
        // crowdTagId for a later tap. Other items get the menu with a new-item entry, titled by
        // getNewItemTitle. This runs again after each supportInvalidateOptionsMenu call in
        // setToolbarTitle.
        if (ServiceTypeChecker.hasCrowdRoster(presenter.getSecondItemId())) {
            getMenuInflater().inflate(R.menu.activity_my_service_records2, menu);
            menu.findItem(R.id.crowTag).setTitle(getCrowdTagMenuTitle(presenter.getSecondItemId()));
        } else {
            getMenuInflater().inflate(R.menu.activity_my_service_records, menu);
            menu.findItem(R.id.newItem).setTitle(getNewItemTitle(presenter.getSecondItemId()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onContentReady and onCreate before the base class tears
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        presenter.onDestroyView();
        OfflineModeManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so each selected item counts as handled here, including ids
        // not listed.
        switch (item.getItemId()) {
            case R.id.crowTag: {
                // When offline, the roster entry only shows a prompt. Child items open the child
                // archive screen with the item path, and all other roster items open the tag
                // search with the crowdTagId stored when the menu was built.
                if (OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(getContext());
                } else if (ServiceTypeChecker.isChild(presenter.getSecondItemId())) {
                    ChildArchivesManageFragment.launchFromActivity(this, presenter.getItemIdPath());
                } else {
                    CrowTagSearchListFragment.start(this, crowdTagId);
                }
                break;
            }
            case R.id.newItem: {
                SearchPhServiceRecordActivity.startWithItemPath(this, presenter.getItemIdPath());
                break;
            }
            case R.id.help: {
                if (checkNotOfflineMode()) {
                    openAssociationModule(presenter.getSecondItemId());
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the refresh, so one SERVICE_FINISH broadcast causes at most
        // one reload.
        if (needsRefresh) {
            needsRefresh = false;
            presenter.refresh(true);
        }
    }

    @OnClick(R.id.oneKeyToSyncTv)
    void oneKeyToSync() {
        // Sync-all runs only when not offline.
        if (checkNotOfflineMode()) {
            presenter.syncAllRecords();
        }
    }

    @OnClick(R.id.searchView)
    void search() {
        SearchPhServiceRecordActivity.startWithItemPath(this, presenter.getItemIdPath());
    }

    @Override
    public void setToolbarTitle(@Nullable SpkgWork work) {
        // For an item path with work id 20, the title comes from the presenter's age title,
        // whatever the work is. Item ids 1 and 5 have fixed titles. Other names keep the follow-up
        // suffix if they already end with it and get it appended otherwise, so the suffix is never
        // doubled.
        if (work == null) {
            mToolbar.setTitle(null);
        } else if (presenter.getItemIdPath().getWorkId() == 20L) {
            mToolbar.setTitle(presenter.getAgeTitle());
        } else if (work.getSpkgWorkItemId() == 1L) {
            mToolbar.setTitle("健康体检");
        } else if (work.getSpkgWorkItemId() == 5L) {
            mToolbar.setTitle("中医辨识");
        } else if (work.getName().endsWith("随访")) {
            mToolbar.setTitle(work.getName());
        } else {
            mToolbar.setTitle(work.getName() + "随访");
        }

        // Rebuilds the options menu, so onCreateOptionsMenu picks its layout from the presenter's
        // current second item id.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onContentReady() {
        // A tag change made on another screen updates the tapped row only when it concerns the
        // same health record id; deletes go to removeCrowdTag and adds to addCrowdTag.
        bindEvent(EventCrowTagChange.class, event -> {
            if (isFinishing() || currentRecord == null) {
                return;
            }
            if (TextUtils.equals(event.getHealthRecordId(), currentRecord.healthRecordId)) {
                if (event.isDelete()) {
                    removeCrowdTag(event.getType());
                } else {
                    addCrowdTag(event.getType());
                }
            }
        });
        // Row callbacks from the adapter; each one ignores a null item.
        adapter.setListener(new OnActionListener<ServiceRecord>() {
            @Override
            public void onImageClick(ServiceRecord r) {
                if (r == null) {
                    return;
                }

                if (!TextUtils.isEmpty(r.avatar)) {
                    BigImagePreviewActivity.startPreview(getContext(), r.avatar);
                }
            }

            @Override
            public void onItemClick(ServiceRecord r) {
                if (r == null) {
                    return;
                }

                // Stored before any dialog opens, so later results and events act on this row.
                currentRecord = r;
                // A record without a PHIS health record id gets the archive dialog first, and its
                // continuation resumes the normal open path.
                if (TextUtils.isEmpty(currentRecord.phisHealthRecordId)) {
                    showCreateArchiveDialog(currentRecord, () -> openRecordWithTagCheck(currentRecord));
                } else {
                    openRecordWithTagCheck(currentRecord);
                }
            }

            @Override
            public void onItemAction(ServiceRecord r) {
                if (r == null) {
                    return;
                }

                if (checkNotOfflineMode()) {
                    presenter.syncRecord(r);
                }
            }
        });
        listView.setAdapter(adapter);
        // Pull-down refresh and load-more both go to the presenter; isEmpty reports the adapter's
        // state to the layout.
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh(false);
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });
        // The view is attached before restoreState and loadWork, so presenter callbacks that
        // answer them have a view to reach; restoreState gets the extras that launch filled.
        presenter.addView(this);
        presenter.restoreState(getIntent().getExtras());
        presenter.loadWork();

        // Registered last, after the presenter has its state, and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED");
        filter.addAction("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(syncReceiver, filter);
    }

    /**
     * Local broadcasts from other screens keep the list current.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH": {
                    long spkgId = intent.getLongExtra("extra_spkg_id", 0L);
                    long spkgItemId = intent.getLongExtra("extra_spkg_item_id", 0L);
                    // Only a finish for this screen's first and second item ids marks the list
                    // stale, and the reload waits for onResume.
                    if (presenter.getFirstItemId() == spkgId && presenter.getSecondItemId() == spkgItemId) {
                        needsRefresh = true;
                    }
                    break;
                }
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE": {
                    // The presenter swaps the old record id for the new one in place; an absent
                    // extra reads as 0.
                    long oldServicifyPhisHealthRecordId = intent.getLongExtra("extra_spkg_work_node_id_old", 0L);
                    long newServicifyPhisHealthRecordId = intent.getLongExtra("extra_spkg_work_node_id", 0L);
                    presenter.replaceRecordId(oldServicifyPhisHealthRecordId, newServicifyPhisHealthRecordId);
                    break;
                }
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE": {
                    presenter.refresh(false);
                    Timber.d("ACTION_SERVICE_RECORDS_DELETE ");
                    break;
                }
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED":
                case "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT": {
                    presenter.refresh(false);
                    break;
                }
            }
        }
    };
}
