/*
 * Shows rows built from ApiSignErrorMsg items, each with a name, a phone number and a change
 * button, and tracks whether each row has been corrected. updateItemByRecord finds the row with
 * the same health record id as an edited record, compares name and phone, stores an error code and
 * the changed flag on the item, and asks for a rebind. bindItem reads those two fields back to
 * choose red or default colors and the button state, and isAllChanged checks the flag on every
 * item.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.woniu.com.eventbuse.substance.EventHealthRecord;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.util.Objects;

public class EditPersonPhoneAdapter extends AbstractAdapter<ApiSignErrorMsg> {

	public EditPersonPhoneAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_edit_telphone_num;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType) {
		return new EditPersonPhoneHolder(itemView,getActivity());
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof EditPersonPhoneHolder) {
			EditPersonPhoneHolder msgHolder = (EditPersonPhoneHolder) holder;
			msgHolder.bindItem(getItem(position));
		}
	}

	/**
	 * A null record is ignored. Otherwise only the first item whose resident health record id
	 * matches is updated, because the loop breaks after it, and nothing changes when no id
	 * matches.
	 */
	public void updateItemByRecord(EventHealthRecord record) {
		if(record == null) {
			return;
		}

		final int itemCount = getItemCount();
		for(int i=0; i < itemCount; i++) {
			final ApiSignErrorMsg signResident = getItem(i);
			if(!Objects.equals(record.getHealthRecordId(), signResident.getResidentHealthRecordId()))
				continue;

			// TextUtils.equals counts two nulls as equal, so a record and an item that both lack a
			// name have the same name.
			final boolean isEqualToOriginName = TextUtils.equals(record.getName(), signResident.getName());
			final boolean isEqualToOriginPhoneNum = TextUtils.equals(record.getPhoneNum(), signResident.getPhoneNumber());
			// error codes: 0 none, 1 phone differs, 2 name differs, 3 both differ
			if(isEqualToOriginPhoneNum && isEqualToOriginName) {
				// Only a full match marks the item changed. A mismatch sets an error code but
				// leaves any earlier changed flag as it was.
				signResident.setChange(true);
				signResident.setErrorCode(0);
			} else if(isEqualToOriginName){
				signResident.setErrorCode(1);
			} else if(isEqualToOriginPhoneNum) {
				signResident.setErrorCode(2);
			} else {
				signResident.setErrorCode(3);
			}

			// The rebind through bindItem is what makes the new error code and flag visible in the
			// row.
			notifyItemChanged(i);
			break;
		}
	}

	/**
	 * An empty adapter returns true, since the loop has nothing to reject.
	 */
	public boolean isAllChanged() {
		final int itemCount = getItemCount();
		for(int i=0; i < itemCount; i++) {
			final ApiSignErrorMsg signResident = getItem(i);
			if(!signResident.isChange())
				return false;
		}

		return true;
	}

	public static class EditPersonPhoneHolder extends BaseViewHolder implements View.OnClickListener{

		private TextView nameTv;
		private TextView phoneNumTv;
		private TextView changeTv;
		private ApiSignErrorMsg item;

		public EditPersonPhoneHolder(View itemView, Activity activity) {
			super(itemView, activity);
			nameTv = (TextView) findView(R.id.residentNameTv);
			phoneNumTv = (TextView) findView(R.id.phoneNum);
			changeTv = (TextView) findView(R.id.changeTv);
		}

		@Override
		public void onClick(View v) {
			AbstractAdapter.OnItemClickListener listener = this.itemClickListener;
			if(listener != null) {
				listener.onItemClick(this, itemView, item, getAdapterPosition());
			}
		}

		public void bindItem(ApiSignErrorMsg item) {
			// The item is kept for onClick before the null check.
			this.item = item;
			if(item == null) {
				return;
			}

			nameTv.setText(item.getName());
			phoneNumTv.setText(item.getPhoneNumber());
			final int errCode = item.getErrorCode();
			// INVISIBLE rather than GONE hides the phone for codes 0 and 2 while keeping its space
			// in the row. Codes 1 and 3 show it in red, and any other code changes neither colors
			// nor visibility.
			switch (errCode) {
				case 0:
					nameTv.setTextColor(getColor(R.color.text_color_default));
					phoneNumTv.setTextColor(getColor(R.color.text_color_default));
					phoneNumTv.setVisibility(View.INVISIBLE);
					break;
				case 1:
					nameTv.setTextColor(getColor(R.color.text_color_default));
					phoneNumTv.setTextColor(getColor(R.color.red));
					phoneNumTv.setVisibility(View.VISIBLE);
					break;
				case 2:
					nameTv.setTextColor(getColor(R.color.red));
					phoneNumTv.setTextColor(getColor(R.color.text_color_default));
					phoneNumTv.setVisibility(View.INVISIBLE);
					break;
				case 3:
					nameTv.setTextColor(getColor(R.color.red));
					phoneNumTv.setTextColor(getColor(R.color.red));
					phoneNumTv.setVisibility(View.VISIBLE);
					break;
			}

			if(item.isChange()) {
				changeTv.setText("已修改");
				changeTv.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
				// Resource id 0 clears the button background, and removing the listener keeps a
				// changed row from reaching onClick.
				changeTv.setBackgroundResource(0);
				changeTv.setClickable(false);
				changeTv.setOnClickListener(null);
			} else {
				changeTv.setText("去修改");
				changeTv.setTextColor(getActivity().getResources().getColor(R.color.white));
				changeTv.setBackgroundResource(R.drawable.bg_edit_phone_num);
				changeTv.setClickable(true);
				changeTv.setOnClickListener(this);
			}
		}
	}
}
