/*
 * Shows a paged list of service records with pull-to-refresh: all records, or only those of one
 * health record when an id comes in the arguments. The presenter requests pages and calls back
 * onServiceRecordsLoaded or stopRefresh. pageIndex is shared between the pull handler and that
 * callback. Refresh resets it to 1, load-more raises it, and the callback clears the list only
 * when it reads 1. Tapping a row opens the record's detail screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import cn.com.braletor.health.doctor.presenter.ServiceRecordListPresenter;
import cn.com.braletor.health.doctor.ui.adapter.ServiceRecordAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity;
import cn.com.braletor.health.doctor.view.ServiceRecordListView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordListFragment extends BaseFragment implements ServiceRecordListView {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    private List<ApiServiceRecord> recordList = new ArrayList<>();
    private ServiceRecordAdapter adapter;

    private int pageIndex = 1; // 服务记录是从1开始的
    private ServiceRecordListPresenter presenter;

    /**
     * 执行接口时，需要有对应的参数
     */
    private String healthRecordId;

    @Override
    protected void onCreateViewInit(View view) {
        if (getArguments() != null) {
            healthRecordId = getArguments().getString("extra_health_record_id");
        }
        presenter = new ServiceRecordListPresenter();
        // Registers this fragment as the view the presenter calls back.
        presenter.addView(this);
        initPullRefresh();
    }

    private void initPullRefresh() {
        updateAdapter();
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // pageIndex is raised before the request because onServiceRecordsLoaded reads it
                // to decide between appending and replacing.
                pageIndex += 1;
                loadRecords(pageIndex, false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                pageIndex = 1;
                loadRecords(pageIndex, false);
            }

            @Override
            public boolean isEmpty() {
                return recordList.isEmpty();
            }
        });
        pageIndex = 1;
        // The first load asks for a loading dialog; pull-to-refresh and load-more pass false.
        loadRecords(1, true);
    }

    private void loadRecords(int page, boolean showLoadingDialog) {
        // With no health record id, or an empty one, the general record list is requested instead.
        if (TextUtils.isEmpty(healthRecordId)) {
            presenter.requestRecords(page, showLoadingDialog);
        } else {
            presenter.requestRecordsOfHealthRecord(healthRecordId, page, showLoadingDialog);
        }
    }

    @OnItemClick(R.id.listView)
    void OnItemClick(int position) {
        Bundle bundle = new Bundle();
        // The position indexes recordList, the list the adapter shows, and the record's id is
        // passed as a long extra.
        bundle.putLong("extra_service_record_id", recordList.get(position).id);
        ActivityNavigator.startActivityWithBundle(mActivity, ServiceRecordDetailActivity.class, bundle);
    }

    public void updateAdapter() {
        if (null == adapter) {
            adapter = new ServiceRecordAdapter(mActivity, recordList);
            listView.setAdapter(adapter);
        } else {
            adapter.setRecords(recordList);
        }
    }

    @Override
    public void onServiceRecordsLoaded(List<ApiServiceRecord> list) {
        // Page 1 replaces the list; later pages append. For example, after a refresh a 10-record
        // reply leaves 10 rows, and a following load-more of 4 makes 14.
        if (1 == pageIndex) {
            recordList.clear();
        }
        // Load-more stays enabled only while a reply holds at least 10 records; a null, empty or
        // 4-record reply turns it off.
        myPtrFrameLayout.setHasMoreData(null != list && !list.isEmpty() && list.size() >= 10);

        if (null != list) {
            recordList.addAll(list);
        }
        updateAdapter();
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void stopRefresh() {
        // Ends the pull or load indicator without touching recordList or pageIndex.
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_service_record_list;
    }

}
