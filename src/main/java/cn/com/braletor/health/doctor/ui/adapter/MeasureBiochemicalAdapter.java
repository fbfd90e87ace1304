/*
 * Turns a list of health index items into list view rows, each showing a name, the value joined to
 * its unit, and the reference range. getView reuses recycled row views through a ViewHolder kept
 * in the view tag, and the holder's bind fills and colours the row. Position 0 is drawn as a
 * header with a dark background and white text. Every later row turns red when its numeric value
 * falls outside a "low-high" range, and dark gray otherwise.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;

import java.util.ArrayList;
import java.util.List;

public class MeasureBiochemicalAdapter extends BaseAdapter {

    private Context context;
    private List<HMRBase.SubHealthIndex> items;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing when the
     * adapter is built before data arrives.
     */
    public MeasureBiochemicalAdapter(Context context, List<HMRBase.SubHealthIndex> items) {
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
     * Swaps in the new list as given and calls notifyDataSetChanged, so the attached list view
     * asks for its rows again.
     */
    public void setItems(List<HMRBase.SubHealthIndex> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow row order rather than identifying an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; the new row keeps its holder in
        // the tag, so later reuse skips the findViewById lookups.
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
        private RelativeLayout layout;
        private TextView nameView;
        private TextView valueView;
        private TextView unitView;

        public ViewHolder(View v) {
            nameView = v.findViewById(R.id.measureNameTv);
            valueView = v.findViewById(R.id.measureValueTv);
            unitView = v.findViewById(R.id.measureUnitTv);
            layout = v.findViewById(R.id.itemLayout);
        }

        @SuppressLint("ResourceAsColor")
        public void bind(HMRBase.SubHealthIndex t, int position) {
            nameView.setText(t.getName());
            // The unit is glued to the value, with a null part read as empty: "7.0" and "mmol/L"
            // give "7.0mmol/L". The range text goes into the view named for the unit.
            valueView.setText((t.getValue() == null ? "" : t.getValue()) + (t.getUnit() == null ? "" : t.getUnit()));
            unitView.setText(t.getRange());
            // Every branch sets the background and all text colours, because a recycled view may
            // come from the header row or a red row and would otherwise keep those colours.
            if (position == 0) {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_deep60));
                nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                valueView.setTextColor(ContextCompat.getColor(context, R.color.white));
                unitView.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // The range text is compared only when it reads as "low-high", e.g. "3.9-6.1", where a
                // value of 7.0 lies above 6.1 and turns red. It is split on the dash after a digit,
                // so a negative lower bound as in "-1.5-3" is kept. Any other text, such as "<5.2"
                // or "阴性", reads as normal, as does an item the report did not carry, which has no
                // value or range.
                String[] ss = t.getRange() == null || !t.getRange().matches("-?\\d+(\\.\\d+)?-\\d+(\\.\\d+)?")
                        ? null : t.getRange().split("(?<=\\d)-");
                // Values are compared as floats against the two split bounds, and only strict
                // inequalities count, so a value of 6.1 against "3.9-6.1" stays gray.
                if (ss != null && (Float.valueOf(t.getValue()) < Float.valueOf(ss[0])
                        || Float.valueOf(t.getValue()) > Float.valueOf(ss[1]))) {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                    unitView.setTextColor(ContextCompat.getColor(context, R.color.red_light));
                } else {
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                    unitView.setTextColor(ContextCompat.getColor(context, R.color.gray_deep90));
                }
            }
        }
    }
}
