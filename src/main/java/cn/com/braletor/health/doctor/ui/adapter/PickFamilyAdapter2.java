/*
 * RecyclerView version of the archive list, built on AbstractAdapter, to which it supplies the row
 * layout id and a holder factory. Each holder remembers the archive it last bound, so a click
 * reports that record together with its adapter position to the itemClickListener inherited from
 * BaseViewHolder. The holder gets the fragment from the adapter and passes it on to its base
 * class.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;

public class PickFamilyAdapter2 extends AbstractAdapter<PhisApiArchiveInfo> {


    public PickFamilyAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(view, getFragment());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check lets holders of another type pass without binding instead of
        // failing the cast.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.list_item_phis_family;
    }

    public static class ViewHolder extends BaseViewHolder{
        /**
         * Last archive bound to this holder; it is read at click time, so the click reports the
         * row's current data, or null if the row is clicked before any bind.
         */
        private PhisApiArchiveInfo archive;

        private TextView nameTv;
        private TextView idCardTv;
        private TextView addressTv;

        public ViewHolder(View itemView, Fragment fragment) {
            super(itemView, fragment);
            nameTv = itemView.findViewById(R.id.nameTv);
            idCardTv = itemView.findViewById(R.id.idCardTv);
            addressTv = itemView.findViewById(R.id.addressTv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item click listener is optional; without one a click does nothing.
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so it follows inserts and
                        // removals that happened after binding.
                        itemClickListener.onItemClick(ViewHolder.this, itemView, archive, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(PhisApiArchiveInfo archive) {
            this.archive = archive;

            nameTv.setText(archive.NAME);
            idCardTv.setText(archive.IDCARD);
            addressTv.setText(archive.getCURRENTADDRESS());
        }
    }


}
