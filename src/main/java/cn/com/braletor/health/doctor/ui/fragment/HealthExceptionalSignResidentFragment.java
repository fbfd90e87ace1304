/*
 * Lists signed residents with health exceptions, with pull-to-refresh, load-more paging and a
 * filter drawer provided by BaseFilterFragment. The presenter pushes data back through
 * showSignResidents, setLoading and three callbacks that each add a titled condition group to the
 * drawer. A confirmed filter change reloads the first page and shows or hides a mark on the filter
 * menu icon, depending on whether any condition is set. Tapping a row opens that resident's
 * overview, and the search icon opens SearchSignResidentActivity.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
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
import cn.com.braletor.health.doctor.presenter.HealthExceptionalSignResidentPresenter;
import cn.com.braletor.health.doctor.ui.activity.SearchSignResidentActivity;
import cn.com.braletor.health.doctor.ui.adapter.HealthExceptionalSignResidentAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.view.HealthExceptionalSignResidentView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class HealthExceptionalSignResidentFragment extends BaseFilterFragment implements HealthExceptionalSignResidentView {
    private HealthExceptionalSignResidentAdapter adapter;

    @BindView(R.id.ptrClassicFrameLayout) MyPtrFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.residentListView) ListView residentListView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Assigned each time onPrepareOptionsMenu runs, from the filter item's action view.
     */
    private ImageView filterMarkIv;

    private HealthExceptionalSignResidentPresenter presenter;

    /**
     * The presenter exists from construction. The view is attached in onCreateViewInit and detached
     * in onDestroyView.
     */
    public HealthExceptionalSignResidentFragment() {
        presenter = new HealthExceptionalSignResidentPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_exceptional_sign_resident;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden mark takes no space.
     */
    private void setFilterMarkVisible(boolean visible) {
        if (visible) {
            filterMarkIv.setVisibility(View.VISIBLE);
        } else {
            filterMarkIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSignResidents(List<SignResident> residents) {
        // The whole list is replaced and the adapter is told to redraw.
        adapter.setItems(residents);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected FilterCondition createFilterCondition() {
        // All casts of getFilterCondition in this class depend on this being the Condition type.
        return new HealthExceptionalSignResidentPresenter.Condition();
    }

    @Override
    protected void onFilterChanged(boolean confirmed) {
        // Unconfirmed changes leave both the list and the mark as they are.
        if (confirmed) {
            presenter.reloadFirstPage();

            // The cast holds because createFilterCondition always returns this Condition type.
            HealthExceptionalSignResidentPresenter.Condition condition = (HealthExceptionalSignResidentPresenter.Condition) getFilterCondition();
            setFilterMarkVisible(condition.hasAnyCondition());
        }
    }

    @Override
    public void resetFilterConditions(CheckableCondition... conditions) {
        // This group is titled by resident tag; the same int, 1, is also passed by
        // updateFilterConditions.
        super.addConditionGroup(getString(R.string.according_to_resident_tag), 1, conditions);
    }

    @Override
    public void showFilterConditions(CheckableCondition... conditions) {
        // This group is titled by package and passes 2.
        super.addConditionGroup(getString(R.string.according_to_spkg), 2, conditions);
    }

    @Override
    public void updateFilterConditions(CheckableCondition... conditions) {
        // This group is titled by exceptional index.
        super.addConditionGroup(getString(R.string.according_to_exceptional_index), 1, conditions);
    }

    @Override
    public void setLoading(boolean hasMoreData) {
        // Records whether another page exists, then ends the running refresh or load-more.
        ptrClassicFrameLayout.setHasMoreData(hasMoreData);
        ptrClassicFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The filter item is inflated after super, so it is added to any menu items super created.
        inflater.inflate(R.menu.filter, menu);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // super runs first so the base filter setup exists before this fragment adds to it.
        super.onCreateViewInit(rootView);
        presenter.addView(this);

        setFilterTitle(getString(R.string.resident_filter));

        adapter = new HealthExceptionalSignResidentAdapter(mActivity);
        residentListView.setAdapter(adapter);

        // Pull-down reloads page one, pull-up asks for the next page, and emptiness is taken from
        // the adapter.
        ptrClassicFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.reloadFirstPage();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        // Starts the first load once the list, adapter and handler are in place.
        presenter.refreshAll();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The filter item uses a FrameLayout action view that contains the mark icon.
        FrameLayout filterActionView = (FrameLayout) menu.findItem(R.id.filterItem).getActionView();
        filterMarkIv = filterActionView.findViewById(R.id.menuFilterMarkIv);

        HealthExceptionalSignResidentPresenter.Condition condition = (HealthExceptionalSignResidentPresenter.Condition) getFilterCondition();
        setFilterMarkVisible(condition.hasAnyCondition());

        // Clicks on the action view open the drawer directly from this listener.
        filterActionView.setOnClickListener(v -> openFilterDrawer());

        super.onPrepareOptionsMenu(menu);
    }

    @OnItemClick(R.id.residentListView) void selectOneResident(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter, whose resident id picks the overview to open.
        SignResident resident = adapter.getItem(position);

        ResidentOverviewActivity.launchOverview(mActivity, resident.id, false);
    }

    @OnClick(R.id.customSearchIv) public void search() {
        Bundle bundle = new Bundle();
        // The key "extra_to_see" is sent with 0 to the search activity.
        bundle.putInt("extra_to_see", 0);

        ActivityNavigator.startActivity(mActivity, SearchSignResidentActivity.class, bundle);
    }
}
