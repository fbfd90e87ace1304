/*
 * ListView adapter for signed residents, grouped under first-letter section headers, that also
 * implements SectionIndexer for fast scrolling. getSections rebuilds two maps on every call, one
 * from section index to the first list position and one from position to section index.
 * getPositionForSection and getSectionForPosition only read those maps, so getSections must have
 * run on the current data first. getView decides on its own whether a row shows a header, by
 * comparing its letter with the previous row's. Each row also shows avatar, name, gender, age,
 * address and the first character of each tag.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class ResidentSignedAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SignResident2> residents;
	/**
	 * Section index to first list position; created in getSections, so it is null until that runs.
	 */
	private SparseIntArray sectionPositions;
	/**
	 * List position to section index; positions whose letter is null or empty get no entry.
	 */
	private SparseIntArray sectionIndexes;

	public ResidentSignedAdapter(Context context, List<SignResident2> residents) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount can call size() directly.
		if (residents == null) {
			this.residents = new ArrayList<>();
		} else {
			this.residents = residents;
		}
	}

	/**
	 * 按首字母分组，并记录分组与列表位置的对应关系
	 */
	@Override
	public String[] getSections() {
		sectionPositions = new SparseIntArray();
		sectionIndexes = new SparseIntArray();

		int count = getCount();
		List<String> sections = new ArrayList<>();

		int sectionIndex = 0;

		// Section "#" always starts at position 0; row 0 joins the section of its own letter when it
		// has one, so the loop starts at 0.
		sections.add("#");
		sectionPositions.put(sectionIndex, 0);
		sectionIndexes.put(0, sectionIndex);

		for (int i = 0; i < count; i++) {
			final SignResident2 item = getItem(i);
			String section = item.firstLetter;

			// Rows with a null or empty letter start no section and get no entry, so
			// getSectionForPosition returns SparseIntArray's default 0, the "#" section, for them.
			if (!TextUtils.isEmpty(section)) {
				final int index = sections.size() - 1;
				// A new section starts only when the letter differs from the last section added.
				// Example: letters A, A, B, B, C give sections "#", "A", "B", "C" starting at
				// positions 0, 0, 2, 4.
				if (sections.get(index) != null
						&& !sections.get(index).equals(section)) {
					sections.add(section);
					// The pre-increment makes the stored index equal to the new section's position
					// in the sections list.
					sectionPositions.put(++sectionIndex, i);
				}

				sectionIndexes.put(i, sectionIndex);
			}
		}

		return sections.toArray(new String[sections.size()]);
	}

	public void setResidents(List<SignResident2> residents) {
		this.residents = residents;
		// The maps are not rebuilt here; they change only on the next getSections call.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return residents.size();
	}

	@Override
	public SignResident2 getItem(int i) {
		return residents.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getPositionForSection(int i) {
		// SparseIntArray returns 0 for a missing key, so an unknown section index maps to position
		// 0.
		return sectionPositions.get(i);
	}

	@Override
	public int getSectionForPosition(int i) {
		// Positions with no entry return 0, which is the "#" section.
		return sectionIndexes.get(i);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		ResidentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_child_item_contacts, viewGroup, false);
			holder = new ResidentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResidentViewHolder) convertView.getTag();
		}

		SignResident2 resident = residents.get(i);

		String section = resident.firstLetter;

		// Headers follow letter changes; for example letters A, A, B show headers on rows 0 and 2
		// only, and a row after the first whose letter is null never shows one.
		if (i != 0 && (section == null || section.equals(getItem(i - 1).firstLetter))) {
			holder.sectionHeaderLayout.setVisibility(View.GONE);
		} else if ("".equals(section)) {
			holder.sectionHeaderLayout.setVisibility(View.GONE);
		} else {
			holder.sectionHeaderLayout.setVisibility(View.VISIBLE);
			holder.sectionName.setText(section);
		}

		//头像
		ImageLoadUtil.loadCircleImage(holder.avatar, resident.avatar);
		//居民姓名
		holder.nameTv.setText(resident.name);
		//居民性别
		holder.genderTv.setText(BaseUser.getGenderString(context, resident.gender));
		//年龄
		String age = BaseUser.getAgeString(resident.birthday);
		if (TextUtils.isEmpty(age)) {
			holder.ageTv.setVisibility(View.GONE);
		} else {
			holder.ageTv.setVisibility(View.VISIBLE);
			// The age string is put into the resource format that adds the unit.
			holder.ageTv.setText(String.format(context.getString(R.string.format_age_sui), age));
		}
		//地址
		if (TextUtils.isEmpty(resident.address)) {
			holder.extraTv.setVisibility(View.GONE);
		} else {
			holder.extraTv.setVisibility(View.VISIBLE);
			holder.extraTv.setText(resident.address);
		}
		//标签
		if (resident.tags != null && !resident.tags.isEmpty()) {
			holder.tagContainer.setVisibility(View.VISIBLE);
			// The container may still hold tags from the resident this recycled row showed before,
			// so it is emptied before the new tags are added.
			holder.tagContainer.removeAllViews();
			for (String tag : resident.tags) {
				// Empty tags are skipped, which also keeps substring(0, 1) from failing on a
				// zero-length string.
				if (!TextUtils.isEmpty(tag)) {
					View tagView;
					tagView = LayoutInflater.from(holder.tagContainer.getContext()).inflate(R.layout.item_resident_tag, holder.tagContainer, false);
					holder.tagContainer.addView(tagView);
					TextView tv = tagView.findViewById(R.id.tagTv);
					// Only the first character of each tag is shown.
					tv.setText(tag.substring(0, 1));
				}
			}
		} else {
			// Hiding leaves the old tag views in place; they are removed before the container is
			// shown again.
			holder.tagContainer.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ResidentViewHolder {
		private ImageView avatar;
		private TextView nameTv;
		private TextView genderTv;
		private TextView ageTv;
		private TextView extraTv;

		private LinearLayout sectionHeaderLayout;
		private TextView sectionName;
		private ViewGroup tagContainer;

		public ResidentViewHolder(View itemView) {
			avatar = itemView.findViewById(R.id.avatarIv);
			nameTv = itemView.findViewById(R.id.nameTv);
			genderTv = itemView.findViewById(R.id.genderTv);
			ageTv = itemView.findViewById(R.id.ageTv);
			extraTv = itemView.findViewById(R.id.addressTv);

			sectionHeaderLayout = itemView.findViewById(R.id.sectionHeader);
			sectionName = itemView.findViewById(R.id.sectionName);
			tagContainer = itemView.findViewById(R.id.tagContainer);
		}
	}
}
