/*
 * Shows memories as one list row per calendar day, each row a date header over a collapsible image
 * grid. groupByDate sorts the memories newest first and splits them into runs of the same day in
 * groupedMemories. getCount, getItem and getView read those runs. ViewHolder.bind fills each row
 * and gives its grid an ItemAdapter built from that day's memories. A grid click is turned into a
 * flat image index across all days before it reaches the listener. groupByDate does not notify the
 * list, so the caller must do that after calling it.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.customize.AllHeightGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Adapter extends BaseAdapter {

    /**
     * Computed on the first bind from the screen width at that moment, then shared by every grid
     * cell of every row.
     */
    private ViewGroup.LayoutParams itemLayoutParams;
    private OnItemClickListener onItemClickListener;
    /**
     * Reused by groupByDate, which resets it with setTime for each memory before reading the date
     * fields.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Header date as year, month and day joined by dots, in the device's default locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    /**
     * Null when there is no data. Otherwise each inner list is non-empty and holds one calendar
     * day's memories, newest first, and the days themselves run newest first.
     */
    private List<List<ApiServiceMemory>> groupedMemories;

    @Override
    public List<ApiServiceMemory> getItem(int position) {
        return groupedMemories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return groupedMemories == null ? 0 : groupedMemories.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so only new rows inflate and
        // look up views.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_memory_history, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position));
        return convertView;
    }

    /**
     * 按照日期将回忆分组
     *
     * @param memories
     */
    public void groupByDate(List<ApiServiceMemory> memories) {
        // Clearing to null rather than an empty list makes getCount return 0, so getItem is never
        // reached with no data.
        if (memories == null || memories.isEmpty()) {
            this.groupedMemories = null;
            return;
        }
        this.groupedMemories = new ArrayList<>();

        //排序
        Collections.sort(memories, (ApiServiceMemory m1, ApiServiceMemory m2) -> m2.uploadTime.compareTo(m1.uploadTime));

        // Zero placeholders; the groupedMemories.isEmpty() test below makes sure the first memory
        // always opens a group whatever these hold.
        int preYear = 0;
        int preMonth = 0;
        int preDay = 0;
        for (ApiServiceMemory item : memories) {
            calendar.setTime(item.uploadTime);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            List<ApiServiceMemory> list = null;
            // Example: uploads at day A 18:00, day A 09:00 and day B 20:00 give [[A 18:00, A
            // 09:00], [B 20:00]], because only the third one changes the day.
            if (preYear != year || preMonth != month || preDay != day || groupedMemories.isEmpty()) {
                list = new ArrayList<>();
                groupedMemories.add(list);
                preDay = day;
                preMonth = month;
                preYear = year;
            } else {
                list = groupedMemories.get(groupedMemories.size() - 1);
            }

            list.add(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {

        ViewGroup titleLayout;
        ImageView indicatorIv;
        TextView dateTv;
        AllHeightGridView gridView;
        View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            titleLayout = itemView.findViewById(R.id.titleLayout);
            indicatorIv = itemView.findViewById(R.id.indicatorIv);
            dateTv = itemView.findViewById(R.id.dateTv);
            gridView = itemView.findViewById(R.id.gridView);
        }

        public void bind(List<ApiServiceMemory> memories) {
            // Recycled rows may have been collapsed by an earlier bind, so each bind starts
            // expanded; the collapsed state is not kept per day.
            gridView.setVisibility(View.VISIBLE);
            indicatorIv.setImageResource(R.drawable.ic_indicator_expandable_list_view_expanded);
            titleLayout.setOnClickListener((View v) -> {
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                    indicatorIv.setImageResource(R.drawable.ic_indicator_expandable_list_view_collapsed);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    indicatorIv.setImageResource(R.drawable.ic_indicator_expandable_list_view_expanded);
                }
            });

            // groupByDate never leaves a group empty, so index 0 exists and is that day's newest
            // memory.
            dateTv.setText(dateFormat.format(memories.get(0).uploadTime));
            ItemAdapter itemAdapter = new ItemAdapter(memories);
            if (itemLayoutParams == null) {
                // Spacing is three 10dp gaps. Example: a 1080px screen at 3px per dp gives spacing
                // 90, itemWidth (1080 - 90) / 2 = 495 and itemHeight 495 * 3 / 4 = 371.
                int spacing = PhoneUtil.dpToPx(gridView.getContext(), 10) * 3;
                int screenWidth = itemView.getResources().getDisplayMetrics().widthPixels;
                int itemWidth = (screenWidth - spacing) / 2;
                int itemHeight = itemWidth * 3 / 4;
                itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
            }
            itemAdapter.setItemLayoutParams(itemLayoutParams);
            gridView.setAdapter(itemAdapter);
            // The click handler is only attached when a listener is already set, so
            // setOnItemClickListener must be called before rows are bound.
            if (onItemClickListener != null) {
                gridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                    // Index of the clicked image across all groups
                    int imageIndex = 0;
                    // Earlier days are found by reference equality with this row's list. Their
                    // image counts are summed, then the grid position is added. Example: earlier
                    // days with 3 and 2 images and a click at position 1 give 6. This matches
                    // ItemAdapter, which lays out images memory by memory in this same order.
                    for (List<ApiServiceMemory> item : groupedMemories) {
                        if (item == memories) break;

                        for (ApiServiceMemory apiServiceMemory : item) {
                            imageIndex += apiServiceMemory.imgs.length;
                        }
                    }
                    imageIndex += position;
                    onItemClickListener.onItemClick(imageIndex);
                });
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the image's index counted across all days' images, not the row or grid
         * position.
         */
        void onItemClick(int position);
    }

}
