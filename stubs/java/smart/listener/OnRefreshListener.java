/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnRefreshListener {
    /** The layout calls this; a lambda passed to SmartRefreshLayout.v implements it. */
    void onRefresh(RefreshLayout refreshLayout);

    /** The fork's short name for onRefresh, which OnRefreshLoadMoreListener's callers implement. */
    default void B5(RefreshLayout refreshLayout) {
    }
}
