/* Stand-in for the refresh-layout fork's smart.listener.OnLoadMoreListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
