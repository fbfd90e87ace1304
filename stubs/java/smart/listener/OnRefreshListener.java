/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
