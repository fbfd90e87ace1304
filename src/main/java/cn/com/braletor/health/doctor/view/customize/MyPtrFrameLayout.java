package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh layout that also loads more when its list is scrolled to the end (while
 * setHasMoreData(true)), and shows a text in place of an empty list.
 */
public class MyPtrFrameLayout extends PtrClassicFrameLayout {

    /** A refresh handler that can also load the next page and tell whether the list is empty. */
    public interface MyPtrHandler extends PtrHandler {
        void onRefresh(PtrFrameLayout frame);

        void onLoadMore(PtrFrameLayout frame);

        boolean isEmpty();
    }

    public static abstract class MySimplePtrHandler implements MyPtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            onRefresh(frame);
        }

        @Override
        public void onRefresh(PtrFrameLayout frame) {
            if (frame instanceof MyPtrFrameLayout) {
                ((MyPtrFrameLayout) frame).refreshOrLoadComplete();
            } else {
                frame.refreshComplete();
            }
        }

        @Override
        public void onLoadMore(PtrFrameLayout frame) {
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    private PtrHandler handler;
    private boolean hasMoreData;
    private boolean loadingMore;
    private CharSequence emptyText;
    private final Paint emptyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPtrFrameLayout(Context context) {
        this(context, null);
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyTextPaint.setColor(Color.GRAY);
        emptyTextPaint.setTextAlign(Paint.Align.CENTER);
        emptyTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        loadMoreIfNeeded();
                    }
                }
            });
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMoreIfNeeded();
                    }
                }
            });
        }
    }

    private void loadMoreIfNeeded() {
        if (hasMoreData && !loadingMore && !isRefreshing() && handler instanceof MyPtrHandler) {
            loadingMore = true;
            ((MyPtrHandler) handler).onLoadMore(this);
        }
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        this.handler = ptrHandler;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /** Ends a refresh or a load of more data, whichever runs. */
    public void refreshOrLoadComplete() {
        loadingMore = false;
        if (isRefreshing()) {
            refreshComplete();
        }
        invalidate();
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!TextUtils.isEmpty(emptyText) && handler instanceof MyPtrHandler && ((MyPtrHandler) handler).isEmpty()) {
            canvas.drawText(emptyText.toString(), getWidth() / 2f, getHeight() / 2f, emptyTextPaint);
        }
    }
}
