/*
 * Stand-in for the refresh-layout fork's smart.api.RefreshLayout (no registry serves the fork):
 * the layout as its listeners see it.
 */
package smart.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    boolean autoRefresh();
}
