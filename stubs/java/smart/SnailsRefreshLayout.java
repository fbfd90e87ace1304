/*
 * Stand-in for the refresh-layout fork's smart.SnailsRefreshLayout: the refresh layout with the
 * app's defaults (refresh and load more on) and its finish-by-state calls.
 */
package smart;

import android.content.Context;
import android.util.AttributeSet;

public class SnailsRefreshLayout extends SmartRefreshLayout {

    public SnailsRefreshLayout(Context context) {
        this(context, null);
    }

    public SnailsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyDefaults() {
        setEnableRefresh(true);
        setEnableLoadMore(true);
    }

    public void finishRefreshAndSetEnableRefresh(boolean enableRefresh) {
        finishRefresh();
        setEnableRefresh(enableRefresh);
    }

    public void finishLoadMoreAndSetEnableRefresh(boolean enableRefresh) {
        finishLoadMore();
        setEnableRefresh(enableRefresh);
    }

    public void finishRefreshWithState(boolean enableRefresh, boolean enableLoadMore) {
        finishRefreshAndSetEnableRefresh(enableRefresh);
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    public void finishLoadMoreWithState(boolean enableRefresh, boolean enableLoadMore) {
        finishLoadMoreAndSetEnableRefresh(enableRefresh);
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    /** A failed request ends the refresh or the loading, whichever it was. */
    public void finishFailure(Object requestType) {
        finishRefresh();
        finishLoadMore();
    }

    /** Ends a refresh; loading more stays on as the page was full or not. */
    public void finishRefreshAndSetEnableLoadMore(boolean enableLoadMore) {
        finishRefresh();
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    /** Ends loading more; loading more stays on as the page was full or not. */
    public void finishLoadMoreAndSetEnableLoadMore(boolean enableLoadMore) {
        finishLoadMore();
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    /** The adapter of the list this layout holds, or null before one is set. */
    @SuppressWarnings("unchecked")
    public <A> A getRecyclerViewAdapter() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof cn.com.braletor.health.doctor.view.customize.MyRecyclerView) { // the list inside its header/footer wrapper
                return (A) ((cn.com.braletor.health.doctor.view.customize.MyRecyclerView) getChildAt(i)).getRecyclerAdapter();
            }
            if (getChildAt(i) instanceof android.support.v7.widget.RecyclerView) {
                return (A) ((android.support.v7.widget.RecyclerView) getChildAt(i)).getAdapter();
            }
        }
        return null;
    }

    /** Refreshing and loading more off (the doctor's lists in offline mode, which fetch nothing). */
    public void disableRefreshAndLoadMore() {
        setEnableRefresh(false);
        setEnableLoadMore(false);
    }

    /** The list is empty: there is nothing more to load. */
    public void showEmpty() {
        setNoMoreData(true);
    }

    /** A request of the given type (DOWN refreshes, UP loads more) has started: a refresh shows its spinner. */
    public void beginRequest(Object requestType) {
        if (!"UP".equals(String.valueOf(requestType))) {
            setRefreshing(true);
        }
    }

    /** A request of the given type has ended: the refresh or the loading stops. */
    public void finishRequest(Object requestType) {
        if ("UP".equals(String.valueOf(requestType))) {
            finishLoadMore();
        } else {
            finishRefresh();
        }
    }
}
