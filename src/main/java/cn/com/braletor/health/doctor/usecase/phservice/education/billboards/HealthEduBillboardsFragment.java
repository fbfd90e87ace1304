/*
 * Hosts the billboards list screen. It creates the adapter and presenter in onCreate, wires
 * pull-to-refresh and load-more to the presenter once the view is set up, and renders each page
 * the presenter hands back through onBillboardsLoaded. A refresh, an EventEduBillboards event and
 * an offline-mode change each reload from the first page. A sync tap on a row reaches the
 * presenter only when judgeOfflineMode allows it. A footer saying there are no more items is added
 * when a page comes back short or empty, which also turns load-more off.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventEduBillboards;
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.List;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

public class HealthEduBillboardsFragment extends BaseFragment implements HealthEduBillboardsView, OfflineModeChangeListener {
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    HealthEduBillboardsPresenter presenter;
    HealthEduBillboardsAdapter adapter;

    /**
     * The footer view is inflated on first need and then reused; it is added to and removed from
     * the list but never rebuilt.
     */
    private View emptyView = null;

    public static void startFromActivity(Activity activity) {
        StartUpFragmentActivity.launchForResultDefault(activity, HealthEduBillboardsFragment.class);
    }

    public static void startFromFragment(Fragment fragment) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(fragment, HealthEduBillboardsFragment.class);
    }

    @Override
    public void onBillboardsLoaded(boolean refresh, List<Billboards> billboards) {
        // Results can arrive after the fragment has been removed; in that case the refresh layout
        // and adapter are left alone.
        if (!isAdded()) {
            return;
        }

        if (refresh) {
            // A refresh replaces the list, so old rows are dropped before the new page is
            // appended. Load-more is re-enabled in case an earlier short page turned it off.
            adapter.getItems().clear();
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
        }

        // The presenter passes null when a load fails. Both null and an empty page show the
        // no-more footer; a refresh has already cleared the rows, so the list is told of it.
        if (ArrayUtil.isEmpty(billboards)) {
            showNoMoreView();
            refreshLayout.setEnableLoadMore(false);
            adapter.notifyDataSetChanged();
            return;
        }

        // A page shorter than pageSize is taken as the last one. With pageSize 20, a page of 12
        // rows shows the footer and turns off load-more, while a page of 20 rows hides the footer.
        if (billboards.size() < presenter.pageSize) {
            showNoMoreView();
        } else {
            hideNoMoreView();
        }
        adapter.addItems(billboards);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onModeChanged(int mode) {
        // The mode decides whether the presenter reads local storage or the network, so the list
        // restarts from the first page of the new source.
        presenter.loadBillboards(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new HealthEduBillboardsAdapter(this);
        adapter.setOnSyncClickListener(new HealthEduBillboardsAdapter.OnSyncClickListener() {
            @Override
            public void onSyncClick(Billboards billboards) {
                if (judgeOfflineMode()) {
                    presenter.syncBillboards(billboards);
                }
            }
        });
        presenter = new HealthEduBillboardsPresenter(this);

        // An EventEduBillboards reloads the first page, but only while the fragment is attached to
        // its activity.
        bindEvent(EventEduBillboards.class, new Consumer<EventEduBillboards>() {
            @Override
            public void accept(EventEduBillboards eventEduBillboards) throws Exception {
                if (isAdded()) {
                    presenter.loadBillboards(true);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_tag, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateViewInit(View view) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadBillboards(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadBillboards(false);
            }
        });

        presenter.loadBillboards(true);

        // Registered here and removed in onDestroyView, so mode changes reload the list only while
        // the view exists.
        OfflineModeManager.addListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save_tag) {
            // The menu action opens the same detail screen as a row tap, but passes no billboard.
            HealthEduBillboardDetailFragment.start(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragmnet_health_edu_billboards;
    }

    @Override
    public void onDestroyView() {
        // The unbinder throws if it is called twice, so each onCreateView must be paired with
        // exactly one onDestroyView.
        unbinder.unbind();
        presenter.onDestroyView();
        OfflineModeManager.removeListener(this);
        super.onDestroyView();
    }

    private void showNoMoreView() {
        refreshLayout.setEnableLoadMore(false);
        synchronized (this) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.default_no_more_view, recyclerView, false);
                TextView textView = emptyView.findViewById(R.id.text);
                textView.setText("没有更多健康教育宣传栏");
            }
            recyclerView.addFooterView(emptyView);
        }
    }

    private void hideNoMoreView() {
        // There is nothing to remove until showNoMoreView has inflated the footer once.
        if (emptyView != null) {
            recyclerView.removeFooterView(emptyView);
        }
    }

}
