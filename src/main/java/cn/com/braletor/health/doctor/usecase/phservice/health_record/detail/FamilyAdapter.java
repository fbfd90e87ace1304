/*
 * Shows a list of ApiFamily2 records in a RecyclerView. Each row comes from one layout and is
 * wrapped in a FamilyViewHolder, which gets the adapter's item click listener when it is created
 * and is filled with the master name, a region caption and the address when bound. The holder
 * keeps the last bound item, so a tap reports that family with the holder's current position.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;

public class FamilyAdapter extends AbstractAdapter<ApiFamily2> {

	public FamilyAdapter(Fragment fragment) {
		super(fragment);
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType) {
		FamilyViewHolder holder = new FamilyViewHolder(itemView, getFragment());
		// Each new holder gets whatever listener the adapter has at creation time, and its click
		// handler reads it from itemClickListener.
		holder.setOnItemClickListener(getOnItemClickListener());
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Only FamilyViewHolder instances are bound, and any other holder type is left as it is.
		if (holder instanceof FamilyViewHolder) {
			((FamilyViewHolder) holder).bind(getItem(position));
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_fimaly;
	}

	public static class FamilyViewHolder extends BaseViewHolder {

		private TextView nameView;
		private TextView regionView;
		private TextView addressView;
		/**
		 * This is the last item passed to bind, and the click handler reports it, so it is null
		 * until the first bind.
		 */
		private ApiFamily2 family;

		public FamilyViewHolder(View itemView, Fragment fragment) {
			super(itemView, fragment);
			nameView = (TextView) findView(R.id.name_view);
			regionView = (TextView) findView(R.id.region_view);
			addressView = (TextView) findView(R.id.address_view);

			itemView.setOnClickListener(v ->{
				OnItemClickListener listener = this.itemClickListener;
				if (listener != null){
					// The position is read at click time rather than at bind, so it follows later
					// list changes. It can be NO_POSITION while a layout is pending.
					listener.onItemClick(this, itemView, family, getAdapterPosition());
				}
			});
		}

		private void bind(ApiFamily2 item) {
			this.family = item;
			nameView.setText(item.MasterName);
			// The region code is put into a fixed caption through %s, and a null code prints as
			// "null".
			regionView.setText(String.format("区划为%s的家庭", item.RegionCode));
			addressView.setText(item.FamilyAddress);
		}
	}
}
