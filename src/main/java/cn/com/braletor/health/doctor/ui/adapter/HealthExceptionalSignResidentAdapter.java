/*
 * Fills a ListView with signed residents who have abnormal health indices, reusing each row's
 * holder through the view tag. getView hands each SignResident to the holder, which sets avatar,
 * name, gender, info and age. The holder then builds one child text view per abnormal index,
 * labelled with the level Analysis derives from that index and its status in the resident's status
 * map.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.List;

public class HealthExceptionalSignResidentAdapter extends BaseSignResidentAdapter {

	public HealthExceptionalSignResidentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated, and its holder stored as the tag, only when no recycled view is
		// given. A recycled view yields its stored holder instead.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_health_exceptional_sign_resident, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SignResident signResident = getItem(position);
		viewHolder.bindResident(signResident);
		return convertView;
	}

	private class ViewHolder {
		private View itemView;
		private ImageView avatarIv;
		private TextView nameTv;
		private TextView genderTv;
		private TextView detailTv;
		private TextView ageTv;
		private ViewGroup indicesLayout;

		public ViewHolder(View view) {
			this.itemView = view;
			avatarIv = view.findViewById(R.id.avatarIv);
			nameTv = view.findViewById(R.id.nameTv);
			genderTv = view.findViewById(R.id.genderTv);
			detailTv = view.findViewById(R.id.detailTv);
			ageTv = view.findViewById(R.id.ageTv);
			indicesLayout = view.findViewById(R.id.exceptionHealthIndicesLayout);
		}

		private void bindResident(SignResident resident) {
			ImageLoadUtil.loadCircleImage(avatarIv, resident.profilePhoto);
			nameTv.setText(resident.name);
			genderTv.setText(BaseUser.getGenderString(context, resident.gender));
			detailTv.setText(resident.info);

			// An empty age string hides the age view instead of filling the age format with an
			// empty value.
			String age = BaseUser.getAgeString(resident.birthDay);
			if(TextUtils.isEmpty(age)) {
				ageTv.setVisibility(View.GONE);
			} else {
				ageTv.setVisibility(View.VISIBLE);
				ageTv.setText(String.format(context.getString(R.string.format_age_sui), age));
			}

			List<HealthIndex> indices = resident.exceptionalIndices;
			if(indices != null && !indices.isEmpty()) {
				indicesLayout.setVisibility(View.VISIBLE);
				// Recycled rows still hold the index views of their previous resident, so they are
				// cleared before this resident's views are added.
				indicesLayout.removeAllViews();
				for(int i=0; i < resident.exceptionalIndices.size(); i++) {
					HealthIndex index = resident.exceptionalIndices.get(i);
					TextView indexTv = (TextView) LayoutInflater.from(context)
							.inflate(R.layout.list_item_child_health_exceptional_sign_resident, indicesLayout, false);
					indicesLayout.addView(indexTv);
					// The status is looked up in indexStatusMap under the same index. When
					// Analysis finds no level, the child keeps its layout's default text.
					Analysis.Level level = Analysis.getLevel(index, resident.indexStatusMap.get(index));
					if(level != null) {
						indexTv.setText(level.getDescription());
					}
				}
			} else {
				// A null or empty index list hides the whole container.
				indicesLayout.setVisibility(View.GONE);
			}
		}
	}
}
