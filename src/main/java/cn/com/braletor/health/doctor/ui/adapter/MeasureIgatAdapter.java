/*
 * Fills list rows from health index items as a measurement table, with an optional separate
 * reference range column. getView reuses row views through a ViewHolder stored in the view tag,
 * and bind writes the name, value, unit and range, then colours the row. The value text is spaced
 * out and, for two named indices, marked with an arrow when it passes fixed limits. Position 0 is
 * styled as a white-on-dark header, and later rows turn red when their name contains an asterisk.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.util.Number;

import java.util.ArrayList;
import java.util.List;

public class MeasureIgatAdapter extends BaseAdapter {
    private Context context;
    private List<HMRBase.SubHealthIndex> items;
    /**
     * Read only when a ViewHolder is built, so a change after rows exist affects newly inflated
     * rows only; recycled rows keep their earlier range visibility.
     */
    public boolean showRange = true;

    /**
     * A null list becomes an empty one, so getCount is 0 rather than failing before data is set.
     */
    public MeasureIgatAdapter(Context context, List<HMRBase.SubHealthIndex> items) {
        this.context = context;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HMRBase.SubHealthIndex getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list as given and notifies the list view, so it redraws its rows.
     */
    public void setItems(List<HMRBase.SubHealthIndex> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_measure_result, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView rangeView;
        private TextView valueView;
        private TextView unitView;
        private View layout;

        public ViewHolder(View v) {
            nameView = v.findViewById(R.id.measureNameTv);
            valueView = v.findViewById(R.id.measureValueTv);
            unitView = v.findViewById(R.id.measureUnitTv);
            rangeView = v.findViewById(R.id.referenceRange);
            layout = v.findViewById(R.id.itemLayout);
            // GONE hides the range column and also frees its space in the row layout.
            if (!showRange) {
                rangeView.setVisibility(View.GONE);
            } else {
                rangeView.setVisibility(View.VISIBLE);
            }
        }

        public void bind(HMRBase.SubHealthIndex t, int position) {
            String name = t.getName();
            nameView.setText(name);
            String rawValue = t.getValue() == null ? "" : t.getValue();
            // Several comma-separated values are spaced out instead, e.g. "5,6" shows as "5   6".
            if (rawValue.contains(",")) {
                rawValue = rawValue.replace(",", "   ");
            }
            // Limits for this index are fixed here rather than taken from the range text. An up
            // arrow is appended when Number reports the value above 1.030, and a down arrow when
            // it reports the value below 1.000.
            if (name.contains("尿比重")) {
                Number itemValue = new Number(rawValue);
                if (itemValue.isGreaterThan(1.030f)) {
                    rawValue = rawValue + "↑";
                } else if (itemValue.isLessThan(1.000f)) {
                    rawValue = rawValue + "↓";
                }
            }
            // The same marking applies to this index with limits 4.5 and 8. It runs on the text
            // left after the comma step, so a value of 8.5 reported above 8 shows as "8.5↑".
            if (name.contains("PH值")) {
                Number itemValue = new Number(rawValue);
                if (itemValue.isGreaterThan(8f)) {
                    rawValue = rawValue + "↑";
                } else if (itemValue.isLessThan(4.5f)) {
                    rawValue = rawValue + "↓";
                }
            }
            rangeView.setText(t.getRange());
            valueView.setText(rawValue);
            unitView.setText(t.getUnit());

            // Each branch sets every colour it owns, because recycled rows may carry header or red
            // colours. The range colour is skipped while the column is hidden.
            if (position == 0) {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_deep60));
                nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                valueView.setTextColor(ContextCompat.getColor(context, R.color.white));
                unitView.setTextColor(ContextCompat.getColor(context, R.color.white));
                if (showRange) {
                    rangeView.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // Red here depends only on an asterisk in the name, not on comparing the value
                // with the range.
                if (t.getName().contains("*")) {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    unitView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    if (showRange) {
                        rangeView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    }
                } else {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    unitView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    if (showRange) {
                        rangeView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    }
                }
            }
        }
    }
}
