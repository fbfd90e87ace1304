/*
 * Lets a RecyclerView show header and footer views by always installing a WrapRecyclerAdapter
 * around the caller's adapter. Headers and footers are kept in insertion-ordered sets, so each
 * setAdapter call can copy them onto the new wrapper; add and remove calls also reach the current
 * wrapper directly. An observer registered on the inner adapter forwards its change notifications
 * to the wrapper, so callers keep notifying their own adapter as usual.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 *         function: 自定义{@link RecyclerView}
 */

public class MyRecyclerView extends RecyclerView {

    /**
     * The adapter actually installed in the RecyclerView; null until the first setAdapter call.
     */
    private WrapRecyclerAdapter wrapAdapter;
    /**
     * The caller's adapter, possibly null, on which the observer is registered.
     */
    private Adapter adapter;
    /**
     * Kept here so setAdapter can re-add them to a new wrapper. As sets they ignore duplicates
     * and keep insertion order.
     */
    private Set<View> headerViews;
    private Set<View> footerViews;

    /**
     * Each callback skips forwarding when no inner adapter is set, or when the caller passed a
     * WrapRecyclerAdapter itself, because the wrapper then already receives its own notifications.
     * Positions are forwarded unchanged.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (adapter == null)
                return;

            if (wrapAdapter != adapter)
                wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (adapter == null)
                return;

            if (wrapAdapter != adapter)
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (adapter == null)
                return;

            if (wrapAdapter != adapter)
                wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (adapter == null)
                return;

            // A ranged move is forwarded as a single-item move from fromPosition to toPosition;
            // itemCount is not passed on.
            if (wrapAdapter != adapter)
                wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (adapter == null)
                return;

            if (wrapAdapter != adapter)
                wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (adapter == null)
                return;

            if (wrapAdapter != adapter)
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加底部视图
     *
     * @param footerView 底部视图
     */
    public void addFooterView(View footerView) {
        if (footerViews == null) {
            // Created lazily and set back to null by removeFooterView once it is empty.
            footerViews = new LinkedHashSet<>();
        }

        footerViews.add(footerView);

        if (wrapAdapter != null) {
            // With an adapter already set, the view also goes into the live wrapper; otherwise
            // setAdapter applies it later.
            wrapAdapter.addFooterView(footerView);
        }
    }

    /**
     * 添加顶部视图
     *
     * @param headerView 顶部视图
     */
    public void addHeaderView(View headerView) {
        if (headerViews == null) {
            headerViews = new LinkedHashSet<>();
        }

        headerViews.add(headerView);

        if (wrapAdapter != null) {
            wrapAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 移除底部视图
     *
     * @param footerView 底部视图
     */
    public void removeFooterView(View footerView) {
        if (footerViews != null) {
            footerViews.remove(footerView);
            if (footerViews.isEmpty()) {
                // Dropping the empty set lets setAdapter skip its re-add loop.
                footerViews = null;
            }
        }

        if (wrapAdapter != null) {
            // Called on the wrapper even when the view was not in the set.
            wrapAdapter.removeFooterView(footerView);
        }
    }

    /**
     * 移除顶部视图
     *
     * @param headerView 顶部视图
     */
    public void removeHeaderView(View headerView) {
        if (headerViews != null) {
            headerViews.remove(headerView);
            if (headerViews.isEmpty()) {
                headerViews = null;
            }
        }

        if (wrapAdapter != null) {
            wrapAdapter.removeHeaderView(headerView);
        }
    }

    public Adapter getRecyclerAdapter() {
        // setAdapter must have been called first, because wrapAdapter is null before that.
        return wrapAdapter.getInnerAdapter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter first stops its later changes from reaching the new
        // wrapper.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            this.adapter = null;
        }

        // A null adapter clears the list; the wrapper then holds only the header and footer views.
        this.adapter = adapter;

        if (adapter instanceof WrapRecyclerAdapter) {
            // A wrapper passed in is used directly. It then equals this.adapter, so the observer
            // forwards nothing.
            wrapAdapter = (WrapRecyclerAdapter) adapter;
        } else {
            wrapAdapter = new WrapRecyclerAdapter(adapter);
        }

        super.setAdapter(wrapAdapter);

        if (this.adapter != null) {
            // Registered after super.setAdapter, so notifications go to the wrapper now installed.
            this.adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // Headers and footers are re-added after the wrapper knows its RecyclerView, in the order
        // they were first added.
        wrapAdapter.setRecyclerView(this);
        if (headerViews != null && !headerViews.isEmpty()) {
            for (View headerView : headerViews) {
                wrapAdapter.addHeaderView(headerView);
            }
        }
        if (footerViews != null && !footerViews.isEmpty()) {
            for (View footerView : footerViews) {
                wrapAdapter.addFooterView(footerView);
            }
        }
    }
}
