package cn.com.braletor.health.doctor.ui.adapter.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one item view, with the screen that shows it and the adapter's click listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Activity activity;
    protected Fragment fragment;
    protected AbstractAdapter.OnItemClickListener itemClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public BaseViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.activity = fragment != null ? fragment.getActivity() : null;
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(itemView.getContext(), colorRes);
    }

    public void setOnItemClickListener(AbstractAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
