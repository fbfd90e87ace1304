package cn.com.braletor.health.doctor.ui.adapter.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses name the item layout and make the
 * holder; clicks go to one OnItemClickListener.
 */
public abstract class AbstractAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, View view, T data, int position);
    }

    protected final Context context;
    protected Activity activity;
    protected Fragment fragment;
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener<T> onItemClickListener;

    public AbstractAdapter(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public AbstractAdapter(Activity activity) {
        this((Context) activity);
    }

    public AbstractAdapter(Fragment fragment) {
        this((Context) fragment.getActivity());
        this.fragment = fragment;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        RecyclerView.ViewHolder holder = createViewHolder(itemView, parent, viewType);
        // Holders built on BaseViewHolder report their clicks to this adapter's listener.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).setOnItemClickListener(onItemClickListener);
        }
        return holder;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            int start = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
