/*
 * Shows a paged list of work-point trade details with pull-to-refresh and load-more, acting as the
 * view for MyWorkPointPresenter. The fragment owns the page counter and the accumulated rows.
 * Refresh and load-more set the counter and ask the presenter for that page, and the presenter
 * answers through showTradeDetails or onTradeEmpty. A result for page 1 replaces the rows, and
 * later pages append. Tapping a row opens its service record, the earn link opens resident
 * signing, and the rules menu item shows a toast.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.presenter.MyWorkPointPresenter;
import cn.com.braletor.health.doctor.ui.activity.SignResidentActivity;
import cn.com.braletor.health.doctor.ui.adapter.MyWorkPointAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.detail.ServiceRecordDetailActivity;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.MyWorkPointView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyWorkPointFragment extends BaseFragment implements MyWorkPointView {

    @BindView(R.id.myWorkPointTv)
    TextView myWorkPointTv;
    @BindView(R.id.toEarnWorkPointTv)
    TextView toEarnWorkPointTv;
    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.workPointListView)
    ListView workPointListView;

    /**
     * This is a 1-based page counter. Handlers set it before each request, and showTradeDetails
     * reads it to choose between replacing and appending, so it must match the page last
     * requested.
     */
    private int pageNo = 1;
    private MyWorkPointPresenter presenter;
    /**
     * The same list instance is handed to the adapter and mutated in place. It is never replaced.
     */
    private final List<ApiWorkPointTradeDetail> workPointDetails = new ArrayList<>();
    private MyWorkPointAdapter adapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_work_point;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // Enables the options-menu callbacks below for the rules menu.
        setHasOptionsMenu(true);
        presenter = new MyWorkPointPresenter();
        // The view is registered before initLoader, so the first load has somewhere to deliver its
        // result.
        presenter.addView(this);
        initLoader();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base view teardown.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    void initLoader() {
        // The adapter is attached before any data arrives, wrapping the empty list.
        refreshList();
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The counter advances before the request. With pages of 10, the third load-more
                // asks for page 4.
                pageNo++;
                presenter.loadWorkPoints(pageNo, false);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Resetting to 1 makes the next showTradeDetails clear the old rows before adding
                // the fresh ones.
                pageNo = 1;
                presenter.loadWorkPoints(pageNo, false);
            }

            @Override
            public boolean isEmpty() {
                // Reports whether any rows are loaded, judged by the accumulated list and not by
                // the adapter.
                return workPointDetails.isEmpty();
            }
        });

        // The second argument is true only for this first load. Both handlers pass false.
        presenter.loadWorkPoints(pageNo, true);
    }

    private void refreshList() {
        // The adapter is created once. Later calls hand it the same list again through setDetails.
        if (adapter == null) {
            adapter = new MyWorkPointAdapter(mActivity, workPointDetails);
            workPointListView.setAdapter(adapter);
        } else {
            adapter.setDetails(workPointDetails);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_work_point_rules, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick(R.id.toEarnWorkPointTv)
    void toEarnWorkPoint() {
        Bundle bundle = new Bundle();
        // The boolean extra is the only thing passed to SignResidentActivity.
        bundle.putBoolean("extra_to_see_wait_for_service", true);
        ActivityNavigator.startActivityWithExtras(mActivity, SignResidentActivity.class, bundle);
    }

    @OnItemClick(R.id.workPointListView)
    void onItemClick(int position) {
        Bundle bundle = new Bundle();
        // position is used directly as an index into workPointDetails, so rows must map one-to-one
        // onto that list.
        bundle.putLong("extra_service_record_id", workPointDetails.get(position).getServiceRecordId());
        ActivityNavigator.startActivityWithExtras(mActivity, ServiceRecordDetailActivity.class, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_work_point_rule) {
            showWorkPointRules();
        }
        return super.onOptionsItemSelected(item);
    }

    void showWorkPointRules() {
        ToastUtil.showToastRes(mActivity, R.string.feature_is_coming);
    }

    @Override
    public void showTradeDetails(List<ApiWorkPointTradeDetail> apiWorkPointTradeDetailResult) {
        // Only a response for page 1 clears the rows. Any later page is appended to what is
        // already shown.
        if (pageNo == 1) {
            workPointDetails.clear();
        }
        // More data is assumed only after a full page of at least 10 items. For example, 10 items
        // leave load-more enabled, while 7, an empty list or null disable it.
        ptrClassicFrameLayout.setHasMoreData(!(null == apiWorkPointTradeDetailResult
                || apiWorkPointTradeDetailResult.isEmpty()
                || apiWorkPointTradeDetailResult.size() < 10));
        // A null result adds nothing, but the list is still refreshed and the refresh indicator is
        // still stopped.
        if (null != apiWorkPointTradeDetailResult) {
            workPointDetails.addAll(apiWorkPointTradeDetailResult);
        }
        refreshList();
        ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public void onTradeEmpty() {
        ptrClassicFrameLayout.refreshComplete();
    }
}
