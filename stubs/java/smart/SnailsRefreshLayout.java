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

    public void finishRefresh(boolean enableRefresh) {
        finishRefresh();
        setEnableRefresh(enableRefresh);
    }

    public void finishLoadMore(boolean enableRefresh) {
        finishLoadMore();
        setEnableRefresh(enableRefresh);
    }

    public void finishRefreshWithState(boolean enableRefresh, boolean enableLoadMore) {
        finishRefresh(enableRefresh);
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    public void finishLoadMoreWithState(boolean enableRefresh, boolean enableLoadMore) {
        finishLoadMore(enableRefresh);
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    /** A failed request ends the refresh or the loading, whichever it was. */
    public void finishFailure(Object requestType) {
        finishRefresh();
        finishLoadMore();
    }

    /** finishFailure */
    public void z1(Object requestType) {
        finishFailure(requestType);
    }

    /** Ends a refresh; loading more stays on as the page was full or not. */
    public void C1(boolean enableLoadMore) {
        finishRefresh();
        setEnableLoadMore(enableLoadMore);
        setNoMoreData(!enableLoadMore);
    }

    /** Ends loading more; loading more stays on as the page was full or not. */
    public void A1(boolean enableLoadMore) {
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
    public void y1() {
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
