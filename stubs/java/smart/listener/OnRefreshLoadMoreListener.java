/* Stand-in for the refresh-layout fork's smart.listener.OnRefreshLoadMoreListener. */
package smart.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
