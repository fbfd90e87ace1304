/*
 * Runs the search screen for public-health service records: the user enters keywords, reads an ID
 * card, photographs one or scans a QR code, and every route ends in the presenter's search. The
 * activity acts as the presenter's view, so the presenter pushes results, titles and dialogs back
 * through the SearchPhServiceRecordView methods. A tapped record is kept in serviceRecord, and
 * later events act on it: tag-change events, local broadcasts and activity results all refer to
 * that remembered record. The presenter must be attached and given the intent extras before
 * loadWork runs, and the broadcast receiver registered here is released in onDestroy.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.adapter.SearchPhServiceRecordAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.SmartRecyclerView;
import cn.com.braletor.health.doctor.view.customize.SyncArchiveFooterView;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

public class SearchPhServiceRecordActivity extends BaseActivity implements
        SearchPhServiceRecordView, OnRefreshLoadMoreListener {

    @BindView(R.id.mySearchToolbar)
    MySearchToolbar mySearchToolbar;
    @BindView(R.id.searchEt)
    MyEditText searchEt;
    @BindView(R.id.smartRecyclerView)
    SmartRecyclerView smartRecyclerView;
    @BindView(R.id.tooBar)
    MyToolbar tooBar;

    private SearchPhServiceRecordAdapter searchAdapter;

    /**
     * Handles searching, paging and the actions on each record; it is attached in onContentReady
     * and detached in onDestroy.
     */
    private Presenter presenter = new Presenter();

    private IdcardValidator idcardValidator = new IdcardValidator();

    /**
     * Set by a matching SERVICE_FINISH broadcast, so the list is searched again once the user
     * returns to this screen instead of while another screen is in front.
     */
    private boolean needRefreshOnResume = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_phservice_records;
    }

    @Override
    protected void onContentReady() {
        // Only events whose health record id equals the last tapped record change anything,
        // because the tag lists edited below belong to serviceRecord alone; other rows in the list
        // are left as they are.
        bindEvent(EventCrowTagChange.class, event -> {
            if (!isFinishing() && serviceRecord != null){
                if (TextUtils.equals(event.getHealthRecordId(), serviceRecord.healthRecordId)) {
                    if (event.isDelete()) {
                        removeCrowdTag(event.getType());
                    } else {
                        addCrowdTag(event.getType());
                    }
                }
            }
        });
        fitViewForStatusBarIfNecessary(tooBar);
        // The search's menu (读身份证, 扫描身份证, 扫二维码) shows on this tool bar; its title stays.
        CharSequence title = tooBar.getTitle();
        setSupportActionBar(tooBar);
        getSupportActionBar().setTitle(title);
        searchAdapter = new SearchPhServiceRecordAdapter(this);
        // An empty keyword only shows a toast and sends no search, so the presenter never gets a
        // blank query from this listener.
        mySearchToolbar.setOnSearchListener(keywords -> {
            if (TextUtils.isEmpty(keywords)) {
                showToast("请输入搜索关键字");
                return;
            }
            searchRecords(true);
        });
        // A sync runs only when checkNotOfflineMode returns true; otherwise the tap does nothing
        // here.
        searchAdapter.setSyncListener(record -> {
            if (checkNotOfflineMode()) {
                presenter.syncRecord(record);
            }
        });
        searchAdapter.setOnItemClickListener(new AbstractAdapter.OnItemClickListener<ServiceRecord>() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, View view, ServiceRecord bean, int position) {
                if (bean == null) {
                    return;
                }
                // A tap on the avatar only opens a preview, and only when the record has an avatar
                // URL; it does not change serviceRecord, so later callbacks still act on the
                // record picked before.
                if (view.getId() == R.id.ivAvatar) {
                    if (!TextUtils.isEmpty(bean.avatar)) {
                        BigImagePreviewActivity.startPreview(getContext(), bean.avatar);
                    }
                } else {
                    // This record is stored before the presenter acts on it, because the dialogs,
                    // activity results and tag events that follow all read serviceRecord rather
                    // than getting the record passed to them.
                    serviceRecord = bean;
                    presenter.onRecordClick(serviceRecord);
                }
            }
        });
        smartRecyclerView.setOnRefreshLoadMoreListener(this);
        smartRecyclerView.setAdapter(searchAdapter);
        // The footer gets a method reference rather than a string, so it reads whatever keywords
        // the toolbar holds when it is used, not the ones present at setup.
        SyncArchiveFooterView footerView = new SyncArchiveFooterView(null, this,
                mySearchToolbar::getKeywords, null);
        smartRecyclerView.addFooterView(footerView);
        // The order matters: the view is attached first so the presenter can call back, then
        // restoreState reads the item path that startWithItemPath put into the extras, and only
        // then does loadWork run.
        presenter.addView(this);
        presenter.restoreState(getIntent().getExtras());
        presenter.loadWork();
        // The receiver listens for three local actions: finished services, changed work node ids
        // and edited health records; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        filter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        filter.addAction("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    /**
     * Handles delete events from the tag listener by taking the matching tag names out of the
     * selected record, then redraws its row through the adapter.
     */
    private void removeCrowdTag(long type) {
        if (serviceRecord != null) {
            Collection<String> tags = serviceRecord.tags;
            if (tags == null) {
                tags = new ArrayList<>();
            }
            // type 3 stands for both tags 1 and 2
            if (type == 3L) {
                String hp = CrowdTag.tagNameOf(1L);
                String diabetes = CrowdTag.tagNameOf(2L);
                tags.remove(hp);
                tags.remove(diabetes);
            } else {
                tags.remove(CrowdTag.tagNameOf(type));
            }
            searchAdapter.updateRecord(serviceRecord);
        }
    }

    /**
     * Adds the pregnancy tag string only once, so repeated calls leave a single entry, and then
     * opens the service records of the selected record with the presenter's current item path.
     */
    private void addPregnancyTag() {
        if (serviceRecord == null) {
            return;
        }
        Collection<String> tags = serviceRecord.tags;
        if (tags == null) {
            tags = serviceRecord.tags = new ArrayList<>();
        }
        if (!tags.contains("孕产妇")) {
            tags.add("孕产妇");
        }
        searchAdapter.updateRecord(serviceRecord);
        openServiceRecords(presenter.getItemIdPath(), serviceRecord);
    }

    /**
     * Duplicates are avoided for every type; for example, two add events with type 3 still leave a
     * single copy each of tagNameOf(1) and tagNameOf(2), because each add is guarded by contains.
     */
    private void addCrowdTag(long type) {
        if (serviceRecord != null) {
            Collection<String> tags = serviceRecord.tags;
            if (tags == null) {
                tags = serviceRecord.tags = new ArrayList<>();
            }
            // type 3 stands for both tags 1 and 2
            if (type == 3L) {
                String hp = CrowdTag.tagNameOf(1L);
                String diabetes = CrowdTag.tagNameOf(2L);
                if (!tags.contains(hp)) {
                    tags.add(hp);
                }
                if (!tags.contains(diabetes)) {
                    tags.add(diabetes);
                }
            } else {
                String tag = CrowdTag.tagNameOf(type);
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            searchAdapter.updateRecord(serviceRecord);
        }
    }

    /**
     * Each action is handled on its own: a finished service only sets a flag, a node id change is
     * passed to the presenter, and an edited health record searches again at once.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "cn.com.braletor.health.doctor.action.SERVICE_FINISH":
                    // Missing extras read as 0L, so a broadcast without ids refreshes only if the
                    // presenter's first and second item ids are also 0.
                    long spkgId = intent.getLongExtra("extra_spkg_id", 0L);
                    long spkgItemId = intent.getLongExtra("extra_spkg_item_id", 0L);
                    // Only a service finished under the same first and second item ids that this
                    // screen is searching marks the list as stale.
                    if (presenter.getFirstItemId() == spkgId
                            && presenter.getSecondItemId() == spkgItemId) {
                        needRefreshOnResume = true;
                    }
                    break;
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE":
                    long nodeIdOld = intent.getLongExtra("extra_spkg_work_node_id_old", 0L);
                    long nodeId = intent.getLongExtra("extra_spkg_work_node_id", 0L);
                    // The presenter is told both the old and the new node id, so records it
                    // already holds can switch from the old id to the new one.
                    presenter.updateRecordId(nodeIdOld, nodeId);
                    break;
                case "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT":
                    searchRecords(true);
                    break;
            }
        }
    };

    /**
     * With isEnd true the list is marked as having no more data, and both the refresh and the
     * load-more indicators stop; with false only the load-more indicator stops.
     */
    @Override
    public void finishRefreshing(boolean isEnd) {
        if (isEnd) {
            smartRecyclerView.setNoMoreData(true);
            smartRecyclerView.finishRefreshAndLoadMore();
        } else {
            smartRecyclerView.finishLoadMore();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Devices with an ID card reader get a menu that has the read-card item; the others get
        // the default search menu.
        if (DeviceUtils.hasIdCardReader()) {
            getMenuInflater().inflate(R.menu.menu_idcard_reader, menu);
        } else {
            getMenuInflater().inflate(R.menu.activity_search_phservice_record, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The ID card photo file is deleted here, the receiver is removed so no broadcast reaches
        // a destroyed activity, and the presenter is detached before super.onDestroy runs.
        FileUtil.deleteFileWithMedia(this, frontPhotoFile, true);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scanIdCardItem:
                // The photo goes to the path from getFrontPhotoFile; when the callback brings ID
                // info, its idNumber is searched through searchByIdNumber, which also validates
                // it.
                GetPictureFragment.showPicker(this, 1, 1,
                        getFrontPhotoFile().getAbsolutePath(), true, (tag, info) -> {
                            if (info != null) {
                                searchByIdNumber(info.idNumber);
                            }
                        });
                break;
            case R.id.readIdCardItem:
                // Request code 16 comes back in onActivityResult, which reads an IDCardInfo
                // parcelable from the result.
                ActivityNavigator.navigateForResult(this,
                        IDCardReaderActivity.class, null, 16);
                break;
            case R.id.scanQRCode:
                // The result of this scan returns under request code 23 and is handled by
                // handleQrCodeResult.
                Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
                intent.putExtra("only-scan_resident", true);
                startActivityForResult(intent, 23);
                break;
            default:
                break;
        }
        // Returns true even for ids it does not handle, so selections never reach
        // super.onOptionsItemSelected.
        return true;
    }

    private File frontPhotoFile;

    /**
     * Created lazily on first use and then reused, so the picker and the deletion in onDestroy
     * refer to the same file.
     */
    private File getFrontPhotoFile() {
        if (frontPhotoFile == null) {
            frontPhotoFile = FileManager.newPhotoFile();
        }
        return frontPhotoFile;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The path is restored from the saved state, so after the activity is recreated the
            // same photo file is reused and later deleted.
            frontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before searching, so a single broadcast causes only one refresh even
        // if the screen resumes several times.
        if (needRefreshOnResume) {
            needRefreshOnResume = false;
            searchRecords(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code: 23 for the QR scanner, 16 for the ID card reader,
        // and 1 for the service records screen opened by openServiceRecords.
        switch (requestCode) {
            case 21:
                if (resultCode == 161) {
                    addPregnancyTag();
                }
                // falls through to the QR code result handling
            case 23:
                if (resultCode == RESULT_OK) {
                    handleQrCodeResult(data.getParcelableExtra("extra_qrcode_url"));
                }
                break;
            case 18:
                // Result code 20 reopens the service records of the remembered record, and 208
                // runs the search again; any other result does nothing.
                if (resultCode == 20) {
                    onHealthRecordSaved(data);
                } else if (resultCode == 208) {
                    searchRecords(true);
                }
                break;
            case 16:
                // Both the intent and its IdCardInfo extra are checked for null before the ID
                // number is searched.
                if (resultCode == RESULT_OK && data != null) {
                    IDCardInfo idCardInfo = data.getParcelableExtra("IdCardInfo");
                    if (idCardInfo != null) {
                        searchByIdNumber(idCardInfo.idNum);
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    searchRecords(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The intent is not read; the service records are opened for serviceRecord, the record tapped
     * before the health record screen was shown.
     */
    private void onHealthRecordSaved(Intent data) {
        openServiceRecords(presenter.getItemIdPath(), serviceRecord);
    }

    private void handleQrCodeResult(QRCodeUrl result) {
        if (result == null) {
            return;
        }
        // The IDCard parameter goes straight into the keywords and searches without the ID
        // validation that searchByIdNumber performs.
        String idCardNo = result.getParameter("IDCard");
        mySearchToolbar.setKeywords(idCardNo);
        searchRecords(true);
    }

    /**
     * Every search reads the keywords from mySearchToolbar at the moment of the call, so the text
     * must be set before this is called.
     */
    private void searchRecords(boolean refresh) {
        presenter.search(mySearchToolbar.getKeywords(), refresh);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo file is saved so that onRestoreInstanceState can get back the same path.
        outState.putSerializable("idCardFrontPhotoFile", frontPhotoFile);
    }

    private void searchByIdNumber(String idCardNo) {
        if (!TextUtils.isEmpty(idCardNo)) {
            // The number is written into the field before it is validated, so an invalid number
            // stays visible and focused for the user to correct.
            searchEt.setText(idCardNo);
            if (idcardValidator.isValid(idCardNo)) {
                searchRecords(true);
            } else {
                showToast(R.string.exception_wrong_id_card_No);
                searchEt.requestFocus();
            }
        }
    }

    /**
     * Load-more asks the presenter for the next page, while a pull to refresh below passes false
     * to search, unlike every other trigger, which passes true.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        searchRecords(false);
    }

    @Override
    public void showRecords(List<ServiceRecord> records, boolean hasData) {
        // The adapter's contents are replaced with the given list rather than added to.
        smartRecyclerView.setNoMoreData(hasData);
        searchAdapter.clearItems();
        searchAdapter.addItems(records);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * The record last picked from the list; it stays null until a row other than the avatar is
     * tapped, and every method that uses it checks for null or passes it on.
     */
    public ServiceRecord serviceRecord;

    @Override
    public void showErrorTips(String tips) {
        // The tips window is not shown while the activity is finishing.
        if (!isFinishing()) {
            SyncErrorTipsWindow.show(this, tips);
        }
    }

    @Override
    public void showNoArchiveDialog(ServiceRecord item) {
        // The "later" button has no listener, so declining only closes the dialog; the positive
        // button opens the health record screen with the tapped record's data.
        new MyAlertDialog.Builder(this)
                .setMessage("该居民没有健康档案，随访必须要有档案才能服务，是否去建档？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("去建档", (dialog, which) ->
                        HealthRecordActivity.open(this, new WioUserInfo(item)))
                .show();
    }

    @Override
    public void showNoArchiveDialogWithCancel(ServiceRecord record,
                                              DialogInterface.OnClickListener listener) {
        // Unlike showNoArchiveDialog, the caller's listener runs when the user declines, so the
        // presenter can go on without a health record.
        new MyAlertDialog.Builder(this)
                .setMessage("该居民没有健康档案，是否去建档？")
                .setNegativeButton("稍后", listener)
                .setPositiveButton("去建档", (dialog, which) ->
                        HealthRecordActivity.open(this, new WioUserInfo(record)))
                .show();
    }

    @Override
    public void showAccountAuthStatus() {
        DialogUtil.showAccountAuthStatus(this);
    }

    @Override
    public void updateTitle(@Nullable SpkgWork work) {
        // Without an item path the title is left as it is, even when work is given.
        SpkgItemIdPath itemIdPath = presenter.getItemIdPath();
        if (itemIdPath == null) {
            return;
        }
        if (work == null) {
            tooBar.setTitle(null);
        } else if (itemIdPath.getWorkId() != null && itemIdPath.getWorkId().longValue() == 20) {
            mToolbar.setTitle("搜索" + presenter.getTitle());
        } else if (work.getSpkgWorkItemId() == 1L) {
            tooBar.setTitle("搜索健康体检");
        } else if (work.getSpkgWorkItemId() == 5L) {
            tooBar.setTitle("搜索中医辨识");
        } else if (work.getName().endsWith("随访")) {
            tooBar.setTitle(String.format(Locale.getDefault(), "搜索%s", work.getName()));
        } else {
            tooBar.setTitle(String.format(Locale.getDefault(), "搜索%s随访", work.getName()));
        }
    }

    @Override
    public void showCreateChronicArchiveDialog(ServiceRecord record, String tag, long type) {
        // Both placeholders are filled with the same tag name from type.
        final String message = String.format("该居民不是%1$s人群，是否为其创建慢病档案进行%2$s管理",
                CrowdTag.tagNameOf(type), CrowdTag.tagNameOf(type));
        new MyAlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去创建", (dialog, which) -> {
                    // Offline mode is checked when the button is tapped, not when the dialog
                    // opens, so the check reflects the mode at the moment of creation.
                    if (OfflineModeManager.isOfflineMode()) {
                        ToastUtil.show(getContext(),
                                "您当前处于离线模式，请先切换至在线模式后创建");
                    } else {
                        AddChronicDiseaseTagFragment.startTagArchive(SearchPhServiceRecordActivity.this,
                                record == null ? null : record.healthRecordId,
                                type);
                    }
                })
                .show();
    }

    /**
     * Entry point: the item path is stored under the extra key that presenter.restoreState
     * receives through the intent extras.
     */
    public static void startWithItemPath(Context context,
                                         LongParcelableList itemIdPath) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_spkg_item_path", itemIdPath);
        ActivityNavigator.navigate(context, SearchPhServiceRecordActivity.class, bundle);
    }

    @Override
    public void openServiceRecords(SpkgItemIdPath itemIdPath, ServiceRecord serviceRecord) {
        // For last item id 5 the user must confirm a dialog first, unless CrowdTag.isElderlyRecord
        // accepts the record; both paths start the same screen with the same arguments.
        if (itemIdPath.getLastItemId().longValue() == 5L
                && !CrowdTag.isElderlyRecord(serviceRecord)) {
            DialogUtil.showTcmServiceConfirm(this,
                    (dialog, which) -> {
                        ServiceRecordsActivity.startForResult(SearchPhServiceRecordActivity.this,
                                null,
                                itemIdPath,
                                serviceRecord == null ? null : serviceRecord.healthRecordId,
                                1);
                    }, null);
        } else {
            ServiceRecordsActivity.startForResult(SearchPhServiceRecordActivity.this,
                    null,
                    itemIdPath,
                    serviceRecord == null ? null : serviceRecord.healthRecordId,
                    1);
        }
    }

    @Override
    public void showPersonInfoDialog(ServiceRecord item) {
        // A null item gives the prompt null user info instead of an object built from the record.
        DialogUtil.showCreateHealthRecordPrompt(this, item == null ? null : new WioUserInfo(item));
    }
}
