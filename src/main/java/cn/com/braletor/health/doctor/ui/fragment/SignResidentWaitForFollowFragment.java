/*
 * Shows a paged, filterable list of signed residents supplied by
 * SignResidentWaitForFollowPresenter, which calls back through the SignResidentWaitForFollowView
 * methods. When the view is created, the fragment attaches itself, sets up the adapter and
 * pull-to-refresh handler, and then asks for a reload. Pulls forward refresh or next-page
 * requests, and the presenter replies with showResidents and setLoadMoreEnabled. Filter groups
 * arrive through the show*Filters methods. Confirming the filter drawer refreshes the list and
 * toggles a mark on the tool bar's filter item. Tapping a row opens that resident's overview, and
 * tapping the search row opens the search screen.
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
import cn.com.braletor.health.doctor.presenter.SignResidentWaitForFollowPresenter;
import cn.com.braletor.health.doctor.ui.activity.SearchSignResidentActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignResidentWaitForFollowAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.view.SignResidentWaitForFollowView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SignResidentWaitForFollowFragment extends BaseFilterFragment implements SignResidentWaitForFollowView {

    @BindView(R.id.residentListView)
    ListView residentListView;
    @BindView(R.id.ptrClassicFrameLayout)
    MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    /**
     * There is one presenter per fragment instance, and it outlives each view that is attached to
     * it and released from it.
     */
    private SignResidentWaitForFollowPresenter presenter = new SignResidentWaitForFollowPresenter();
    /**
     * Taken from the filter item's action view in onPrepareOptionsMenu, and updateFilterMark
     * relies on it having been set there.
     */
    private ImageView filterMarkView;
    private SignResidentWaitForFollowAdapter adapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_sign_resident_wait_for_follow;
    }

    @Override
    public void showResidents(List<SignResident> residents) {
        adapter.setItems(residents);
        // Without this the ListView would keep drawing the rows from before the new items.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FilterCondition createFilterCondition() {
        // The casts of getFilterCondition() in this class assume it returns the object made here.
        return new SignResidentWaitForFollowPresenter.Condition();
    }

    @Override
    protected void onFilterChanged(boolean confirm) {
        // An unconfirmed change leaves both the list and the mark untouched. A confirmed one
        // reloads the list and shows the mark only if some filter is now set.
        if (confirm) {
            presenter.refresh();
            updateFilterMark(((SignResidentWaitForFollowPresenter.Condition) getFilterCondition()).hasFilter());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the filter item whose action view onPrepareOptionsMenu wires up.
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        super.onCreateViewInit(rootView);
        // Attached for each view, as onDestroyView detaches it; loading waits until the views and
        // adapter exist.
        presenter.addView(this);
        mActivity.setSupportActionBar(mToolbar); // the tool bar carries the filter menu
        setFilterTitle(getString(R.string.resident_filter));

        adapter = new SignResidentWaitForFollowAdapter(mActivity);
        residentListView.setAdapter(adapter);

        // onLoadMore and onRefresh only forward to the presenter, whose answer comes back through
        // setLoadMoreEnabled; isEmpty reports the adapter's state to the frame.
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
        // The presenter is told first, while the views still exist, and then the base class tears
        // them down.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so the mark view and click listener are
        // fetched again from the current action view.
        MenuItem filterItem = menu.findItem(R.id.filterItem);
        FrameLayout actionView = (FrameLayout) filterItem.getActionView();
        filterMarkView = actionView.findViewById(R.id.menuFilterMarkIv);
        updateFilterMark(((SignResidentWaitForFollowPresenter.Condition) getFilterCondition()).hasFilter());
        // Taps on the custom action view open the filter drawer directly.
        actionView.setOnClickListener(view -> openFilterDrawer());
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * true makes the mark visible, and false sets it to GONE so it takes no space.
     */
    private void updateFilterMark(boolean v) {
        if (v) {
            filterMarkView.setVisibility(View.VISIBLE);
        } else {
            filterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDaysFilters(CheckableCondition[] conditions) {
        // Each show*Filters call adds one titled group to the drawer. The number is passed to the
        // base class as is.
        super.addConditionGroup(getString(R.string.according_to_days_not_follow), 1, conditions);

    }

    @Override
    public void showTagFilters(CheckableCondition[] conditions) {
        super.addConditionGroup(getString(R.string.according_to_resident_tag), 1, conditions);
    }

    @Override
    public void showSpkgFilters(CheckableCondition[] conditions) {
        super.addConditionGroup(getString(R.string.according_to_spkg), 2, conditions);
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMoreData) {
        // Records whether another page exists, then ends whichever refresh or load-more is running
        // so its indicator stops.
        ptrClassicFrameLayout.setHasMoreData(hasMoreData);
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @OnClick(R.id.searchLl)
    public void search() {
        Bundle bundle = new Bundle();
        // The search screen receives 1 under "extra_to_see" here, while the wait-for-service list
        // passes 2.
        bundle.putInt("extra_to_see", 1);
        ActivityNavigator.navigateTo(mActivity, SearchSignResidentActivity.class, bundle);
    }

    @OnItemClick(R.id.residentListView)
    void selectOneResident(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter directly, which gives the resident whose id opens
        // the overview.
        ResidentOverviewActivity.launchOverview(mActivity, adapter.getItem(position).id, false);
    }
}
