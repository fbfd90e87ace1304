/*
 * Supplies list rows for an AdapterView from a list of service records, one inflated row per
 * record. The constructor or setRecords provides the list, and getCount and getItem read it.
 * getView reuses the ViewHolder stored in a recycled row's tag, or builds one for a new row, and
 * hands it the record at the given position.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceRecordAdapter extends BaseAdapter {

    private Context context;

    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private List<ApiServiceRecord> records;

    public ServiceRecordAdapter(Context context, List<ApiServiceRecord> records) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing when the
        // adapter is built before any data exists.
        if (records == null) {
            this.records = new ArrayList<>();
        } else {
            this.records = records;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public ApiServiceRecord getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift whenever records are inserted or the list is
        // replaced.
        return i;
    }

    public void setRecords(List<ApiServiceRecord> records) {
        this.records = records;
        // notifyDataSetChanged makes the attached list view call getCount again and redraw its
        // visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means the list has no row to recycle, so one is inflated; storing the holder
        // in its tag lets later reuse skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_service_record_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(getItem(i));
        return view;
    }

    private class ViewHolder {

        private View itemView;
        private TextView contentView;
        private TextView dateTimeView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            contentView = itemView.findViewById(R.id.recordContentTv);
            dateTimeView = itemView.findViewById(R.id.dateTimeTv);
        }

        private void bind(ApiServiceRecord record) {
        }
    }
}
