/*
 * Shows a list of SpkgWork entries in a RecyclerView, one row per item, using the
 * item_maternal_classify layout with the item's name as the row title. createViewHolder builds
 * each holder with the adapter's fragment and item click listener. onBindViewHolder hands the item
 * at that position to bind, which stores it so that a later tap on the row can report both the
 * item and its adapter position to the listener.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.classify;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;

public class MaternalClassifyAdapter extends AbstractAdapter<SpkgWork> {

    public MaternalClassifyAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(view, getFragment());
        holder.setOnItemClickListener(getOnItemClickListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_maternal_classify;
    }

    public static class ViewHolder extends BaseViewHolder {
        private TextView titleView;
        /**
         * Set by bind and read only when the row is tapped, so a recycled row reports whichever
         * item was bound to it last.
         */
        private SpkgWork item;

        public ViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
            this.titleView = (TextView) findView(R.id.title);

            itemView.setOnClickListener(view -> {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(ViewHolder.this, view, item, getAdapterPosition());
                        }
                    }
            );
        }

        public void bind(SpkgWork item) {
            this.item = item;
            this.titleView.setText(item.getName());
        }
    }
}
