/*
 * Shows a paged, filterable list of signed residents supplied by
 * SignResidentWaitForServicePresenter, which calls back through the SignResidentWaitForServiceView
 * methods. On view creation the fragment attaches to the presenter, installs the adapter and
 * pull-to-refresh handler, and then reloads. Pull gestures turn into refresh or next-page
 * requests, and results return through showResidents and setLoadMoreEnabled. The presenter offers
 * tag and package filter groups, and confirming them refreshes the list and updates the tool bar's
 * filter mark. Row taps open a resident's overview, and the search row opens the search screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.SignResidentWaitForServicePresenter;
import cn.com.braletor.health.doctor.ui.activity.SearchSignResidentActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignResidentWaitForServiceAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.view.SignResidentWaitForServiceView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SignResidentWaitForServiceFragment extends BaseFilterFragment implements SignResidentWaitForServiceView {

    @BindView(R.id.residentListView)
    ListView residentListView;
    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    /**
     * The presenter is created once per fragment and survives view re-creation; only the view link
     * is renewed.
     */
    private SignResidentWaitForServicePresenter presenter = new SignResidentWaitForServicePresenter();
    /**
     * Assigned in onPrepareOptionsMenu, and updateFilterMark depends on that assignment.
     */
    private ImageView filterMarkView;
    private SignResidentWaitForServiceAdapter adapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_sign_resident_wait_for_service;
    }

    @Override
    public void showResidents(List<SignResident> residents) {
        adapter.setItems(residents);
        // This forces the ListView to rebuild its rows from the newly set items.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FilterCondition createFilterCondition() {
        // The Condition casts on getFilterCondition() in this class expect the object returned
        // here.
        return new SignResidentWaitForServicePresenter.Condition();
    }

    @Override
    protected void onFilterChanged(boolean confirm) {
        // Cancelled edits change nothing. On confirm, the list refreshes and the mark reflects
        // whether any filter is now active.
        if (confirm) {
            presenter.refresh();
            updateFilterMark(((SignResidentWaitForServicePresenter.Condition) getFilterCondition()).hasFilter());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the filter item that onPrepareOptionsMenu later wires.
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        super.onCreateViewInit(rootView);
        // Attached for each view, as onDestroyView detaches it; loading begins only after the views
        // are bound.
        presenter.addView(this);
        mActivity.setSupportActionBar(mToolbar); // the tool bar carries the filter menu
        setFilterTitle(getString(R.string.resident_filter));

        adapter = new SignResidentWaitForServiceAdapter(mActivity);
        residentListView.setAdapter(adapter);

        // Load-more and refresh are forwarded to the presenter, and isEmpty lets the frame see
        // whether the adapter holds any rows.
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        presenter.reload();
    }

    @Override
    public void onDestroyView() {
        // The presenter hears about the teardown before the base class destroys the views.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // On every menu preparation, the mark view and listener are re-read from the current
        // action view.
        MenuItem filterItem = menu.findItem(R.id.filterItem);
        FrameLayout actionView = (FrameLayout) filterItem.getActionView();
        filterMarkView = actionView.findViewById(R.id.menuFilterMarkIv);
        updateFilterMark(((SignResidentWaitForServicePresenter.Condition) getFilterCondition()).hasFilter());
        // Tapping the action view opens the filter drawer itself.
        actionView.setOnClickListener(view -> openFilterDrawer());
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Visible when a filter is set, and GONE (no layout space) when none is.
     */
    private void updateFilterMark(boolean v) {
        if (v) {
            filterMarkView.setVisibility(View.VISIBLE);
        } else {
            filterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTagFilters(CheckableCondition[] conditions) {
        // Adds a titled group of checkable conditions to the drawer, with the number forwarded
        // unchanged.
        super.addConditionGroup(getString(R.string.according_to_resident_tag), 1, conditions);
    }

    @Override
    public void showSpkgFilters(CheckableCondition[] conditions) {
        super.addConditionGroup(getString(R.string.according_to_spkg), 2, conditions);
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMoreData) {
        // Stores whether more pages exist, then finishes the running refresh or load-more so the
        // indicator stops.
        ptrClassicFrameLayout.setHasMoreData(hasMoreData);
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @OnClick(R.id.searchLl)
    public void search() {
        Bundle bundle = new Bundle();
        // Passes 2 under "extra_to_see", where the wait-for-follow list passes 1.
        bundle.putInt("extra_to_see", 2);
        ActivityNavigator.navigateTo(mActivity, SearchSignResidentActivity.class, bundle);
    }

    @OnItemClick(R.id.residentListView)
    void selectOneResident(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position maps straight to an adapter item, and that item's id opens the
        // overview.
        ResidentOverviewActivity.launchOverview(mActivity, adapter.getItem(position).id, false);
    }
}
