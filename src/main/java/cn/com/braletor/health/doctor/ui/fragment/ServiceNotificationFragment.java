/*
 * Shows a paged, pull-to-refresh list of service notifications supplied by ServiceNotifyPresenter.
 * A request first records the page offset and size and then asks the presenter to load. When
 * onRefreshFinished is called, the page at the recorded offset is requested, and showNotifyPage
 * merges the result into notifyList and updates the adapter. notifyList is the one list shared by
 * the adapter and the refresh handler: offset 0 replaces its contents, and any other offset
 * appends to them. Opening the fragment also marks all stored notifications as read.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ServiceNotifyPresenter;
import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;
import cn.com.braletor.health.doctor.storage.service.ServiceNotifyStorage;
import cn.com.braletor.health.doctor.ui.adapter.ServiceNotifyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ServiceNotifyView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment
 */
@Deprecated
public class ServiceNotificationFragment extends BaseFragment implements ServiceNotifyView {

    private ServiceNotifyPresenter presenter;
    private ServiceNotifyAdapter adapter;

    private final int defaultPageSize = 10;
    /**
     * pageOffset and pageSize carry the last requested page from requestNotifyPage to
     * showNotifyPage. They are not advanced after a page arrives.
     */
    private int pageSize;
    private int pageOffset;

    /**
     * Shared with the adapter and read by the refresh handler. Its size is the offset of the next
     * load-more page.
     */
    private List<ServiceNotify> notifyList = new ArrayList<>();

    @BindView(R.id.msgListView)
    RecyclerView msgListView;
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_service_notification;
    }

    @Override
    protected void onCreateViewInit(View view) {
        initView();
    }

    /**
     * The presenter must have this view attached before the first request, since results come back
     * through showNotifyPage.
     */
    private void initView() {
        presenter = new ServiceNotifyPresenter();
        // 请求数据前，设置presenter和View的绑定关系
        presenter.addView(this);

        msgListView.setLayoutManager(new LinearLayoutManager(mActivity));
        // 去掉item变更动画
        msgListView.getItemAnimator().setChangeDuration(0);
        msgListView.setHasFixedSize(false);

        refreshAdapter();

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                return notifyList.isEmpty();
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The offset is the number of items already shown. For example, after 20 items the
                // next page starts at 20 with size 10.
                requestNotifyPage(notifyList.size(), 10);
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Offset 0 makes showNotifyPage replace the list instead of appending to it.
                requestNotifyPage(0, 10);
            }
        });

        // 发起请求
        requestNotifyPage(0, 10);
        // Marks stored notifications read as soon as the list opens; the outcome of the
        // subscription is not used here.
        ServiceNotifyStorage.getInstance().setAllRead(true).subscribe();
    }

    public void onLoadMore() {
        // Bypasses requestNotifyPage, so the last recorded offset and size are reused unchanged.
        loadNextPage();
    }

    /**
     * Stores the offset and size before asking the presenter to load, so showNotifyPage can
     * tell a first page (offset 0) from an appended one.
     */
    private void requestNotifyPage(int offset, int size) {
        this.pageOffset = offset;
        this.pageSize = size;
        presenter.loadNotifies(true);
    }

    private void loadNextPage() {
        presenter.loadNotifyPage(pageOffset, pageSize);
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ServiceNotifyAdapter(mActivity, notifyList);
            msgListView.setAdapter(adapter);
        } else {
            adapter.updateNotifies(notifyList);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, before the base class handles the view's destruction.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /** The server's notifications are stored: the requested page is read from the store. */
    @Override
    public void onRefreshFinished() {
        loadNextPage();
    }

    @Override
    public void showNotifyPage(List<ServiceNotify> contactList) {
        // A negative offset is treated as 0, so it also clears the list.
        if (pageOffset < 0) pageOffset = 0;
        if (pageOffset == 0) {
            this.notifyList.clear();
        }
        // A null or empty page adds nothing. At offset 0 the list is still left cleared.
        if (contactList != null && !contactList.isEmpty()) {
            this.notifyList.addAll(contactList);
        }

        refreshAdapter();

        // More data is assumed while the returned page holds at least pageSize items; for
        // example, with pageSize 10 a page of 9 turns load-more off.
        myPtrFrameLayout.setHasMoreData(contactList != null && !contactList.isEmpty() && contactList.size() >= pageSize);
        // Ends the refresh or load-more indicator whatever the page contained.
        myPtrFrameLayout.refreshOrLoadComplete();
    }
}
