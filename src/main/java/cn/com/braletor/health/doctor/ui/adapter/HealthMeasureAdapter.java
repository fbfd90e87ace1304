/*
 * Lists one row per health index in a fixed array, showing each index's latest measurement from a
 * map keyed by index. The array decides the rows and their order, while the map only fills them,
 * so an index without an entry still gets a row with just its icon and title. setData replaces
 * both, and setDataMap replaces only the values; each then refreshes the list.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import java.util.Map;

public class HealthMeasureAdapter extends BaseAdapter {

	private Context context;
	private HealthIndex[] indexes;
	private Map<HealthIndex, HMRBase> dataMap;

	public HealthMeasureAdapter(Context context, HealthIndex[] indexes, Map<HealthIndex, HMRBase> dataMap) {
		this.context = context;
		this.indexes = indexes;
		this.dataMap = dataMap;
	}

	@Override
	public HealthIndex getItem(int position) {
		return indexes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Map<HealthIndex, HMRBase> getDataMap() {
		return dataMap;
	}

	public void setData(HealthIndex[] indexes, Map<HealthIndex, HMRBase> dataMap) {
		this.indexes = indexes;
		this.dataMap = dataMap;
		notifyDataSetChanged();
	}

	public void setDataMap(Map<HealthIndex, HMRBase> dataMap) {
		this.dataMap = dataMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The index array must not be null, since its length is the row count.
		return indexes.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_latest_measure_data, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.bindIndex(getItem(position));
		return convertView;
	}

	private class ViewHolder {

		private ImageView iconIv;
		private TextView valueTv;
		private TextView dateTv;
		private TextView levelTv;

		public ViewHolder(View view) {
			iconIv = view.findViewById(R.id.iconIv);
			valueTv = view.findViewById(R.id.dataTv);
			dateTv = view.findViewById(R.id.dateTv);
			levelTv = view.findViewById(R.id.statusTv);
		}

		private void bindIndex(HealthIndex index) {
			iconIv.setImageResource(index.getLargeIconRes());
			valueTv.setText(index.getTitle(context));
			// Date and level are cleared first because a recycled row may still show the values of
			// another index.
			dateTv.setText(null);
			levelTv.setText(null);

			HMRBase hmr = dataMap.get(index);
			if(hmr != null) {
				// With a record, the plain title is replaced by the title, a full-width colon and
				// the record's short description.
				valueTv.setText(String.format("%s：%s", index.getTitle(context),
						hmr.toSimpleDescriptiveString(context)));

				// A missing test time or status leaves the matching view empty. A status for which
				// Analysis returns no level does the same.
				if(hmr.getTestTime() != null) {
					dateTv.setText(CalendarUtil.formatDateTime(hmr.getTestTime()));
				}

				if(hmr.getStatus() != null) {
					Analysis.Level level = Analysis.getLevel(index, hmr.getStatus());
					if(level != null) {
						levelTv.setText(level.getDescription());
					}
				}
			}
		}
	}
}
