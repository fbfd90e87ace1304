/* Stand-in for the refresh-layout fork's smart.listener.OnLoadMoreListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);

    /** The fork's short name for onLoadMore, which OnRefreshLoadMoreListener's callers implement. */
    default void q2(RefreshLayout refreshLayout) {
    }
}
