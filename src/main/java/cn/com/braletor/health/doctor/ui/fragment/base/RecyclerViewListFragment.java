package cn.com.braletor.health.doctor.ui.fragment.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

/** A screen that is one list, refreshed by pulling down and paged by scrolling to its end. */
public abstract class RecyclerViewListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    protected SmartRefreshLayout smartRefresh;
    protected MyRecyclerView recyclerView;
    private AbstractAdapter<?> adapter;

    public abstract AbstractAdapter<?> createAdapter();

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_recycler_view_list;
    }

    @Override
    protected void onCreateViewInit(View view) {
        smartRefresh = view.findViewById(R.id.smartRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshLoadMoreListener(this);
    }

    public AbstractAdapter<?> getAdapter() {
        return adapter;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        smartRefresh.setEnableLoadMore(enabled);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }
}
