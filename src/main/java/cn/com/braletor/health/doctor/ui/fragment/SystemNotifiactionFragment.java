/*
 * Shows a paged list of system notification messages with pull-to-refresh and load-more. Every
 * query goes through loadMessages, which records offset and limit. The presenter answers with
 * showMessages, which replaces the list when offset is 0 and appends otherwise. A storage observer
 * reloads from 0, covering everything already shown, when storage reports states 0, 1 or 2.
 * Refreshes go to the presenter only when offline mode is off.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.SystemNotifyPresenter;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.ui.adapter.SystemNotifyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.EmptyObserver;
import cn.com.braletor.health.doctor.view.SystemNotifyView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息Fragment
 */
public class SystemNotifiactionFragment extends BaseFragment implements SystemNotifyView {

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.msgListView)
    RecyclerView msgListView;

    /**
     * Page size for every request. Offset and limit remember the last request so its results can
     * replace or extend the list.
     */
    private final int pageSize = 10;
    private int offset = 0;
    private int limit = 10;

    private SystemNotifyAdapter adapter;

    /**
     * The same list instance goes to the adapter and is changed in place.
     */
    private List<AdvanceNotifyMsg> messages = new ArrayList<>();

    private SystemNotifyPresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_system_notification;
    }

    private void initData() {
        msgListView.setLayoutManager(new LinearLayoutManager(mActivity));
        updateAdapter();
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The next page starts at the current size: with 20 messages shown, it asks for
                // offset 20 and limit 10.
                loadMessages(messages.size(), pageSize);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (OfflineModeManager.isOfflineMode()) {
                    // Offline, the refresh ends at once without a request.
                    frame.refreshComplete();
                } else {
                    presenter.refresh(false);
                }
            }

            @Override
            public boolean isEmpty() {
                return messages.isEmpty();
            }

        });
        // The first page is requested before the observer is registered.
        loadMessages(0, pageSize);
        AdvanceNotifyMsgStorage.getInstance()
                .markReadAndSync(0)
                .subscribe(new EmptyObserver());
        // Registered here and unregistered in onDestroyView.
        AdvanceNotifyMsgStorage.getInstance().registerObserver(observer);
        if (!OfflineModeManager.isOfflineMode()) {
            // The network refresh and the update request happen only when online.
            presenter.refresh(false);
            presenter.requestUpdate();
        }
    }

    private void updateAdapter() {
        if (adapter == null) {
            adapter = new SystemNotifyAdapter(mActivity, messages);
            msgListView.setAdapter(adapter);
        } else {
            adapter.setMessages(messages);
        }
    }

    @Override
    public void showMessages(List<AdvanceNotifyMsg> messages) {
        // Offset 0 means a fresh load, so earlier results are dropped.
        if (offset == 0) {
            this.messages.clear();
        }

        if (messages != null && !messages.isEmpty()) {
            this.messages.addAll(messages);
        }

        updateAdapter();
        // More data is assumed only when the batch filled the limit: with limit 10, a batch of 7
        // stops load-more.
        myPtrFrameLayout.setHasMoreData(messages != null && !messages.isEmpty() && messages.size() >= limit);
        myPtrFrameLayout.refreshComplete();
    }

    public void loadMessages(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        // Only the request is clamped to 0. The stored offset keeps the raw value, so showMessages
        // appends for a negative offset.
        int start = offset < 0 ? 0 : offset;

        presenter.queryMessages(start, limit);
    }

    @Override
    public void onRefreshComplete() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter = new SystemNotifyPresenter();
        presenter.addView(this);
        initData();
    }

    DataObserver observer = state -> {
        if (state == 0
                || state == 1
                || state == 2) {
            // The limit is at least pageSize and covers everything shown: with 25 shown, it
            // reloads 0 to 25, so the loaded pages survive the replace.
            loadMessages(0, Math.max(messages.size(), pageSize));
        }
    };

    @Override
    public void onDestroyView() {
        // Stops storage callbacks before the presenter is detached.
        AdvanceNotifyMsgStorage.getInstance().unregisterObserver(observer);
        presenter.onDestroyView();
        super.onDestroyView();
    }
}
