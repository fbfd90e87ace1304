/*
 * Searches resident health records by name or ID number, taking the keyword from the search
 * toolbar, a photographed ID card, a card reader or a resident QR code. ID numbers from the card
 * photo or the reader are checked before they go to the presenter, which pages results into a
 * refresh layout through showRecords and stopRefresh. Tapping a row previews its photo or opens
 * the record; a row without archive ids leads instead through creating a record in a chosen
 * family.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener;
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.SyncArchiveFooterView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

/**
 * 搜索居民健康档案
 */

public class SearchHealthRecordActivity extends BaseActivity implements SearchHealthRecordView {

    /**
     * Created without a view; onContentReady attaches this activity with addView at its end, after
     * installing the listeners that can start searches.
     */
    private final Presenter presenter = new Presenter();

    private MySearchToolbar searchToolbar;
    private MyEditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private SearchHealthRecordAdapter adapter;

    private File frontPhotoFile;
    private MyToolbar toolbar;

    private final IdcardValidator idcardValidator = new IdcardValidator();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_health_record;
    }

    private File getFrontPhotoFile() {
        // Created once and reused for every card photo; the same File is saved in
        // onSaveInstanceState, restored after recreation and deleted in onDestroy.
        if (frontPhotoFile == null) frontPhotoFile = FileManager.createTempImageFile();
        return frontPhotoFile;
    }

    private void onIdNumberObtained(String idNumber) {
        // Empty numbers are ignored. A number is put in the search box either way, but it is
        // searched only if it passes IdcardValidator; otherwise a toast is shown and focus returns
        // to the box for correction.
        if (!TextUtils.isEmpty(idNumber)) {
            searchEdit.setText(idNumber);
            if (idcardValidator.isValidIdCard(idNumber)) {
                presenter.submitKeyword(idNumber);
            } else {
                showToast(R.string.exception_wrong_id_card_No);
                searchEdit.requestFocus();
            }
        }
    }

    // 处理扫描居民二维码的结果
    private void handleQrCode(QRCodeUrl qrCodeUrl) {
        if (qrCodeUrl == null) return;
        // The IDCard parameter is submitted without the card check used for photographed or read
        // numbers; submitKeyword shows a prompt toast when it is empty.
        String idNum = qrCodeUrl.getParameter("IDCard");
        searchToolbar.setKeywords(idNum);
        presenter.submitKeyword(idNum);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * toolbar延伸到状态栏下方时调整高度和内边距
     * @param toolBar 需要自适应的toolBar
     **/
    protected void adjustToolbarForStatusBar(MyToolbar toolBar) {
        // Needs API 21 or later; on older versions the toolbar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 给toolbar的高度加上状态栏的高度
            int statusHeight = PhoneUtil.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();

            // A height of zero or less is a WRAP_CONTENT or MATCH_PARENT marker, not pixels, so a
            // real height is built from the theme's actionBarSize, or 56dp if that does not
            // resolve, plus the status bar. Example: a 168px action bar and a 72px status bar give
            // a 240px toolbar.
            if (layoutParams.height <= 0) {
                TypedValue tv = new TypedValue();
                if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    layoutParams.height = getResources().getDimensionPixelSize(tv.resourceId) + statusHeight;
                } else {
                    layoutParams.height = Tools.dpToPx(56, getContext()) + statusHeight;
                }
            } else {
                layoutParams.height += statusHeight;
            }

            toolBar.setLayoutParams(layoutParams);
            // Top padding equal to the status bar height pushes the toolbar content below it; the
            // other three paddings are set to 0.
            toolBar.setPadding(0, statusHeight, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16 answers the card reader and 23 the QR scanner, both started from
        // onOptionsItemSelected; both feed the same search path.
        switch (requestCode) {
            case 16:
                if (resultCode == RESULT_OK && data != null) {
                    // 读卡器读取身份证返回
                    IDCardInfo idCardInfo = data.getParcelableExtra("IdCardInfo");
                    if (idCardInfo != null) onIdNumberObtained(idCardInfo.idNum);
                }
                break;

            case 18:
                switch (resultCode) {
                    // For request 18, result code 160 or 208 asks the refresh layout to refresh,
                    // but only when the toolbar has keywords and the layout exists.
                    case 160:
                    case 208:
                        if (searchToolbar != null && !TextUtils.isEmpty(searchToolbar.getKeywords())
                                && refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                }
                break;

            case 23:
                if (resultCode == RESULT_OK) {
                    handleQrCode(data.getParcelableExtra("extra_qrcode_url"));
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(DeviceUtils.hasIdCardReader()){
            getMenuInflater().inflate(R.menu.menu_idcard_reader, menu);
        }else {
            getMenuInflater().inflate(R.menu.activity_search_phservice_record, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        FileUtil.deleteFileWithMedia(this, frontPhotoFile, true);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.scanIdCardItem) {
            // Opens the picture picker, which writes to the temp file; its callback gets the
            // recognised card info and sends idNumber through the same check as the reader result.
            GetPictureFragment.showPicker(this, 1, 1,
                    getFrontPhotoFile().getAbsolutePath(), true,
                    (path, idCardInfo) -> {
                        if (idCardInfo != null) onIdNumberObtained(idCardInfo.idNumber);
                    });
        } else if (itemId == R.id.readIdCardItem) {
            ActivityNavigator.startActivityForResult(this, IDCardReaderActivity.class, 16);
        }else if (itemId == R.id.scanQRCode) {
            Intent intent =new Intent(getContext(), ScanQRCodeActivity.class);
            intent.putExtra("only-scan_resident",true);
            startActivityForResult(intent, 23);
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the File saved in onSaveInstanceState, so the recreated activity reuses and
            // later deletes that file rather than creating another.
            frontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("idCardFrontPhotoFile", frontPhotoFile);
    }

    @Override
    public void showRecords(List<ApiMyEditedHealthRecord> records, boolean hasMore) {
        // The adapter is emptied and refilled from the presenter's accumulated list each time, so
        // first pages and appended pages take the same path.
        adapter.clear();
        adapter.addList(records);
        adapter.notifyDataSetChanged();
        // setNoMoreData takes the inverse of hasMore: a short page turns load-more off and a full
        // one keeps it on.
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    protected void onContentReady() {
        adapter = new SearchHealthRecordAdapter(this);
        searchToolbar = findViewById(R.id.mySearchToolbar);
        searchEdit = findViewById(R.id.searchEt);
        refreshLayout = findViewById(R.id.smartRefresh);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        toolbar=findViewById(R.id.toolbar);
        // Turning off fitsSystemWindows leaves the status bar inset to the height and padding that
        // adjustToolbarForStatusBar sets by hand.
        toolbar.setFitsSystemWindows(false);
        adjustToolbarForStatusBar(toolbar);

        searchToolbar.setOnSearchListener(keywords -> presenter.submitKeyword(keywords));

        adapter.setOnItemClickListener(new RecyclerViewItemClickListener<ApiMyEditedHealthRecord>() {

            @Override
            public void onItemClick(int position, @NotNull View v, @Nullable ApiMyEditedHealthRecord record) {
                // Each row passes the id of the tapped child view: that literal id is ignored, the
                // image view opens the photo preview, and any other view opens the record.
                switch (v.getId()) {
                    case 2131299071:
                        // 此控件点击不做处理
                        break;
                    case R.id.view_image:
                        if (record == null) return;
                        if (!TextUtils.isEmpty(record.photo)) {
                            BigImagePreviewActivity.startPreview(getContext(), record.photo);
                        }
                        break;
                    default:
                        if (record == null) return;
                        if(!UserStorage.isLoggedIn()){
                            DialogUtil.showAccountAuthStatus(SearchHealthRecordActivity.this);
                            return;
                        }
                        // A row with both archiveId and jwmsPersonId opens the existing record
                        // detail by archiveId. Otherwise the user confirms creating a record and
                        // picks a family, and the detail screen opens for that family, seeded from
                        // this row.
                        if (!TextUtils.isEmpty(record.archiveId) &&
                                !TextUtils.isEmpty(record.jwmsPersonId)) {
                            ResidentHealthRecordDetailFragment.Companion.startFromContext(getContext(), record.archiveId,1,null);
                        } else {
                            DialogUtil.showCreateRecordThen(getContext(), () ->
                                FamilyRecordListFragment.Companion.launchSelected(SearchHealthRecordActivity.this, family -> {
                                    ResidentHealthRecordDetailFragment.Companion.startFromActivity(
                                            SearchHealthRecordActivity.this,
                                            family,
                                            new WioUserInfo(record));
                                    // The callback is a Kotlin function returning Unit, so the
                                    // Java lambda must return a value, and null is used.
                                    return null;
                                })
                            );
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The footer gets a supplier of the current toolbar keywords instead of a fixed string.
        recyclerView.addFooterView(new SyncArchiveFooterView(null,
                this, () -> searchToolbar.getKeywords(),null));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // Pull-to-refresh repeats page 1 for the current toolbar keywords without the
                // progress dialog; with no keywords the presenter just stops the refresh.
                presenter.search(searchToolbar.getKeywords(), false);
            }
        });

        presenter.addView(this);
        presenter.onAttach();

    }


}
