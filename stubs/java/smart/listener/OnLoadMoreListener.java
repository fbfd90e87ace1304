/* Stand-in for the refresh-layout fork's smart.listener.OnLoadMoreListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnLoadMoreListener {
    /** The fork's callers implement this under either name; the layout calls onLoadMore. */
    default void onLoadMore(RefreshLayout refreshLayout) {
        q2(refreshLayout);
    }

    default void q2(RefreshLayout refreshLayout) {
    }
}
