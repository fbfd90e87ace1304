/*
 * ListView adapter for contact search results. It reuses the contact row layout but keeps its
 * section header hidden. Each row shows avatar, name, gender, age and address, plus an icon shown
 * when HealthStatusHelper.isFlagged is true for the contact's health status. setContacts replaces
 * the list and refreshes the view at once.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

	private Context context;
	private List<Contacts> contacts;

	public SearchContactAdapter(Context context, List<Contacts> contacts) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount can call size() directly.
		if (contacts == null) {
			this.contacts = new ArrayList<>();
		} else {
			this.contacts = contacts;
		}
	}

	public void setContacts(List<Contacts> contacts) {
		this.contacts = contacts;
		// Refreshes the view at once, so callers need no separate notify.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contacts getItem(int i) {
		return contacts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		ResidentViewHolder holder;
		// Inflate only for a new row; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_child_item_contacts, viewGroup, false);
			holder = new ResidentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResidentViewHolder) convertView.getTag();
		}

		Contacts contact = contacts.get(i);
		//头像
		ImageLoadUtil.loadCircleImage(holder.avatar, contact.getAvatar());
		//居民姓名
		holder.nameTv.setText(contact.getName());
		//居民性别
		holder.genderTv.setText(BaseUser.getGenderString(context, contact.getGender()));
		//年龄
		String age = BaseUser.getAgeString(contact.getBirthday());
		// An empty age string hides the age view instead of showing a bare unit.
		if (TextUtils.isEmpty(age)) {
			holder.ageTv.setVisibility(View.GONE);
		} else {
			holder.ageTv.setVisibility(View.VISIBLE);
			holder.ageTv.setText(String.format(context.getString(R.string.format_age_sui), age));
		}

		// INVISIBLE rather than GONE keeps the icon's space, so rows line up the same whether or
		// not the contact is flagged.
		holder.checkIcon.setVisibility(HealthStatusHelper.isFlagged(contact.getHealthStatus()) ? View.VISIBLE : View.INVISIBLE);

		//居住地址
		if (TextUtils.isEmpty(contact.getAddress())) {
			// The address view is hidden when there is no address and shown again when a recycled
			// row gets one.
			holder.addressTv.setVisibility(View.GONE);
		} else {
			holder.addressTv.setVisibility(View.VISIBLE);
			holder.addressTv.setText(contact.getAddress());
		}

		return convertView;
	}

	class ResidentViewHolder {
		private ImageView avatar;
		private TextView nameTv;
		private TextView genderTv;
		private TextView ageTv;
		private TextView addressTv;

		private LinearLayout sectionHeaderLayout;
		private ImageView checkIcon;

		public ResidentViewHolder(View itemView) {
			avatar = itemView.findViewById(R.id.avatarIv);
			nameTv = itemView.findViewById(R.id.nameTv);
			genderTv = itemView.findViewById(R.id.genderTv);
			ageTv = itemView.findViewById(R.id.ageTv);
			addressTv = itemView.findViewById(R.id.addressTv);
			sectionHeaderLayout = itemView.findViewById(R.id.sectionHeader);
			// The header is hidden once, when the row is created; getView never shows it, so
			// recycled rows stay without a header.
			sectionHeaderLayout.setVisibility(View.GONE);
			checkIcon = itemView.findViewById(R.id.checkIcon);
		}
	}
}
