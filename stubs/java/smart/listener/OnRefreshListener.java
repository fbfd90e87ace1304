/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshListener. */
package smart.listener;

import smart.api.RefreshLayout;

public interface OnRefreshListener {
    /** The layout calls this; a lambda passed to SmartRefreshLayout.setOnRefreshListener implements it. */
    void onRefresh(RefreshLayout refreshLayout);
}
