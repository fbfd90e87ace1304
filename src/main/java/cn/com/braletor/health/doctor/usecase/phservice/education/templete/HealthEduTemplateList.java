/*
 * Shows a paged list of health education templates and opens the editor for a new or a tapped
 * template. The presenter delivers pages to showTemplates, which replaces the items on refresh,
 * appends them on load-more and turns load-more off after a short page. As an Observer of
 * HealthEduObservable, the list also applies notices of type 1, which remove an item, and type 2,
 * which update an item or insert it at the top, so changes announced elsewhere appear without a
 * reload.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

/**
 * <p>
 * 健康教育模板列表
 */

public class HealthEduTemplateList extends BaseFragment
        implements HealthEduTemplateView, Observer, AbstractAdapter.OnItemClickListener<HealthEduTemplate> {

    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    Unbinder unbinder;
    /**
     * The adapter and presenter outlive the view; they are created once in onCreate and reattached
     * each time a view is built.
     */
    private TemplateAdapter adapter;
    private HealthEduTemplatePresenter presenter;

    public static void startFromActivity(Activity activity) {
        StartUpFragmentActivity.launchForResultDefault(activity, HealthEduTemplateList.class);
    }

    public static void startFromFragment(Fragment fragment) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(fragment, HealthEduTemplateList.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_edu_templete_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is added in onCreateViewInit and removed in onDestroyView. update() checks
        // isAdded before touching the adapter.
        // The adapter is created in onCreate, so it exists before onCreateViewInit attaches it to
        // the list.
        adapter = new TemplateAdapter(this);
        adapter.setOnItemClickListener(this);
        presenter = new HealthEduTemplatePresenter(this);
    }

    @Override
    protected void onCreateViewInit(View inflatedView) {
        // Attached to each view here, since onDestroyView detaches the presenter and the observer.
        presenter.addView(this);
        HealthEduObservable.addObserver2(this);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Allows load-more to fire even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // True on pull-to-refresh and false on load-more; showTemplates branches on a flag
                // with the same meaning.
                presenter.loadPageCount(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadPageCount(false);
            }
        });
        // Every new view starts with a refresh-style load.
        presenter.loadPageCount(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
        unbinder.unbind();
        // The observer is removed after unbinding; update still guards with isAdded.
        HealthEduObservable.removeObserver(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu's action_save_tag item opens the editor with no template.
        inflater.inflate(R.menu.menu_add_tag, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_tag) {
            // Returning true consumes the event; every other item goes to super.
            HealthEduTemplateFragment.startFromFragment(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, HealthEduTemplate item, int position) {
        // The tapped item is passed as the editor's "extra_data", which also turns on its delete
        // menu when the item has an ID.
        HealthEduTemplateFragment.startWithTemplate(this, item);
    }

    @Override
    public void showTemplates(boolean refreshState, List<HealthEduTemplate> templates) {
        if (refreshState) {
            // A refresh clears the old items, stops the refresh indicator and re-enables
            // load-more; a load-more only stops its indicator and appends.
            adapter.clearItems();
            refreshLayout.finishRefresh();
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
        }

        // A null batch, or one under 20 items (for example 12), ends with setEnableLoadMore(false). On a refresh
        // this overrides the setEnableLoadMore(true) set just above.
        if (templates == null || templates.size() < 20) {
            refreshLayout.setEnableLoadMore(false);
        }

        adapter.addItems(templates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Notices that arrive while the fragment is not added are dropped.
        if (!isAdded()) {
            return;
        }

        if (arg instanceof HealthEduObservable.Notice) {
            HealthEduObservable.Notice notice = (HealthEduObservable.Notice) arg;
            HealthEduTemplate template = notice.getTemplate();
            switch (notice.getType()) {
                case 1:
                    // The list is redrawn only if an item was actually removed.
                    if (adapter.removeItem(template)) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // If updateItem finds the template it is redrawn in place. Otherwise the
                    // template is treated as new, inserted at position 0, and the list scrolls to
                    // the top so it is visible.
                    if (!adapter.updateItem(template)) {
                        adapter.insertItem(0, template);
                        adapter.notifyItemInserted(0);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
