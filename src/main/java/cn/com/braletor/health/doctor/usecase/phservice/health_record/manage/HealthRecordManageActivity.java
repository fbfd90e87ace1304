/*
 * Shows the records this user has edited in a pull-to-refresh list, under a line with the total
 * and today's counts highlighted. A Presenter built with this activity as its view fetches pages
 * and calls back showCounts and showRecords, or stopRefresh on failure. onContentReady wires the
 * list, the search button and the pull handler, starts the first load with a progress indicator,
 * and then registers a local broadcast receiver for record edits. An edit broadcast sets a flag
 * that the next onResume turns into a quiet reload, and onDestroy unregisters the receiver before
 * telling the presenter the view is gone.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.search.SearchHealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.my.Adapter;
import cn.com.braletor.health.doctor.usecase.phservice.my.SimpleActionListener;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Locale;

/**
 * 我的居民健康档案
 */

public class HealthRecordManageActivity extends BaseActivity implements HealthRecordManageView {

    private final Presenter presenter = new Presenter(this);

    private final Adapter<ApiMyEditedHealthRecord> adapter = new Adapter<>();
    private TextView serviceCountView;
    private MyPtrFrameLayout ptrLayout;

    /**
     * Set by the broadcast receiver and consumed in onResume, so any number of edit broadcasts
     * while this screen is hidden lead to a single reload on return.
     */
    private boolean recordEdited = false;
    private final BroadcastReceiver editReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recordEdited = true;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_record_manage;
    }

    @Override
    public void showCounts(int dataCount, int todayCount) {
        // Example: dataCount 25 and todayCount 3 render as 我修改总数25人(今日3人) with both numbers in
        // #ff9966; Html.fromHtml turns the font tags into colour spans.
        serviceCountView.setText(Html.fromHtml(String.format(Locale.getDefault(),
                "我修改总数<font color='#ff9966'>%d</font>人(今日<font color='#ff9966'>%d</font>人)",
                dataCount, todayCount)));
    }

    void onSearchClick(View view) {
        ActivityNavigator.startActivity(this, SearchHealthRecordActivity.class);
    }

    @Override
    public void stopRefresh() {
        ptrLayout.refreshComplete();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_health_record_manage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == R.id.createHealthRecordItem) {
            // Creating a record needs a signed-in account; without one the auth dialog is shown
            // and the event is reported as handled, so the base class never sees it.
            if(!UserStorage.isLoggedIn()) {
                DialogUtil.showAccountAuthStatus(this);
                return true;
            }
            HealthRecordFragment2.startCreate(this);
        } else if (itemId == R.id.helpVideo) {
            // When checkNotOfflineMode returns false the help module is not opened and handling
            // falls through to the base class.
            if (!checkNotOfflineMode()) {
                return super.onOptionsItemSelected(item);
            }
            AssociationModuleFragment.start(getContext(), 14);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so a later resume with no new edit broadcast does
        // not fetch again; reload(true) shows the loading indicator.
        if (recordEdited) {
            recordEdited = false;
            presenter.reload(true);
        }
    }

    @Override
    public void showRecords(List<ApiMyEditedHealthRecord> records, boolean hasMore) {
        // records is the presenter's own list, which it clears on reload and appends to on
        // load-more before calling here.
        adapter.setItems(records);
        adapter.notifyDataSetChanged();
        // Tells the pull layout whether load-more may fire again; hasMore is false once a page
        // returns fewer rows than the page size, or none.
        ptrLayout.setHasMoreData(hasMore);
        stopRefresh();
    }

    @Override
    protected void onContentReady() {
        findViewById(R.id.search).setOnClickListener(this::onSearchClick);
        serviceCountView = findViewById(R.id.serviceCountTv);
        ListView listView = findViewById(R.id.list);
        ptrLayout = findViewById(R.id.ptr_layout);

        adapter.setListener(new SimpleActionListener<ApiMyEditedHealthRecord>() {
            @Override
            public void onImageClick(ApiMyEditedHealthRecord record) {
                super.onImageClick(record);
                // Null rows and rows without a photo URL do nothing; only a non-empty photo opens
                // the full-size preview.
                if (record == null) return;
                if (!TextUtils.isEmpty(record.photo)) {
                    BigImagePreviewActivity.startPreview(getContext(), record.photo);
                }
            }

            @Override
            public void onItemClick(ApiMyEditedHealthRecord record) {
                if (record == null) return;
                if(!UserStorage.isLoggedIn()) {
                    DialogUtil.showAccountAuthStatus(HealthRecordManageActivity.this);
                    return;
                }
                // Both archiveId and jwmsPersonId must be non-empty to open the existing record
                // for editing; if either is missing, the create-record prompt is shown instead,
                // seeded from this row.
                if (!TextUtils.isEmpty(record.archiveId) &&
                        !TextUtils.isEmpty(record.jwmsPersonId)) {
                    HealthRecordFragment2.startEdit(HealthRecordManageActivity.this, record.archiveId, record.jwmsPersonId, true);
                } else {
                    DialogUtil.showCreateHealthRecordPrompt(HealthRecordManageActivity.this, new WioUserInfo(record));
                }
            }
        });
        listView.setAdapter(adapter);

        ptrLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Pull-down reload passes false, so it runs without the progress animation that
                // the first load shows.
                presenter.reload(false);
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        // 初始化页面时刷新页面,并显示进度条
        presenter.refresh();
        // Registered after the first load is started, so only edits broadcast from now until
        // onDestroy mark the list stale.
        LocalBroadcastManager.getInstance(this).registerReceiver(editReceiver,
                new IntentFilter("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT"));
    }
}
