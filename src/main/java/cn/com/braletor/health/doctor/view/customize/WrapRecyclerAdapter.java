package cn.com.braletor.health.doctor.view.customize;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter with header views before its items and footer views after them
 * (for MyRecyclerView). Headers and footers span a whole row in a grid.
 */
public class WrapRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_TYPE_BASE = -10000;
    private static final int FOOTER_TYPE_BASE = -20000;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextHeaderType = HEADER_TYPE_BASE;
    private int nextFooterType = FOOTER_TYPE_BASE;

    public WrapRecyclerAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            headerTypes.add(nextHeaderType++);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            footerTypes.add(nextFooterType++);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            headerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            footerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    /** Lets headers and footers take a whole row when the list is a grid. */
    public void setRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isInner(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    private boolean isInner(int position) {
        int inner = position - headerViews.size();
        return inner >= 0 && inner < innerCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return headerTypes.get(position);
        }
        int inner = position - headerViews.size();
        if (inner < innerCount()) {
            return innerAdapter.getItemViewType(inner);
        }
        return footerTypes.get(inner - innerCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int header = headerTypes.indexOf(viewType);
        if (header >= 0) {
            return new RecyclerView.ViewHolder(headerViews.get(header)) {
            };
        }
        int footer = footerTypes.indexOf(viewType);
        if (footer >= 0) {
            return new RecyclerView.ViewHolder(footerViews.get(footer)) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isInner(position)) {
            innerAdapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
