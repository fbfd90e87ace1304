/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnRefreshListener {
    /** The fork's callers implement this under either name; the layout calls onRefresh. */
    default void onRefresh(RefreshLayout refreshLayout) {
        B5(refreshLayout);
    }

    default void B5(RefreshLayout refreshLayout) {
    }
}
