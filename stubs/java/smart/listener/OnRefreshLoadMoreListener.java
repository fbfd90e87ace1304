/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshLoadMoreListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
    /** Callers implement either onRefresh or the fork's short name B5. */
    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        B5(refreshLayout);
    }

    /** Callers implement either onLoadMore or the fork's short name q2. */
    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        q2(refreshLayout);
    }
}
