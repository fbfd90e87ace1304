/*
 * Lays out memories in an expandable list, with one group per calendar day and one child row per
 * pair of that day's images. groupByDate builds groupedMemories the same way as in Adapter, and
 * removeMemory deletes from it. getChildrenCount and getChild slice a group's images into rows of
 * columnCount by counting their flat index within the group. ChildViewHolder inflates one cell per
 * column, and ItemViewHolder fills a cell and reports a click with the memory and the image's
 * index inside that memory. groupByDate does not notify the list; removeMemory does.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Adapter2 extends BaseExpandableListAdapter {

    /**
     * Cells per child row. getChild, getChildrenCount and ChildViewHolder all divide images by it.
     */
    private final int columnCount = 2;
    private final Calendar calendar = Calendar.getInstance();
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    /**
     * Computed by the first ChildViewHolder and reused for every child row afterwards.
     */
    private ViewGroup.LayoutParams childLayoutParams;
    /**
     * Null or a list of non-empty day groups, newest day first. removeMemory drops groups that
     * become empty, so GroupViewHolder.bind can always read index 0.
     */
    private List<List<ApiServiceMemory>> groupedMemories;
    private OnItemClickListener onItemClickListener;

    /**
     * Removes the first memory with the given id.
     */
    public void removeMemory(long memoryId) {
        // With no groups this returns without notifying; in every other case notifyDataSetChanged
        // runs, even when no id matched.
        if (groupedMemories == null || groupedMemories.isEmpty()) return;

        outer:
        for (List<ApiServiceMemory> list : groupedMemories) {
            if (list == null || list.isEmpty()) continue;

            Iterator<ApiServiceMemory> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().id == memoryId) {
                    iterator.remove();
                    // An emptied day is removed so no header is shown without images. break outer
                    // follows at once, so the outer for-each never advances over the changed list.
                    if (list.isEmpty()) groupedMemories.remove(list);
                    break outer;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Pair<String, ApiServiceMemory>> getChild(int groupPosition, int childPosition) {
        // Each child row holds columnCount images of the group
        List<Pair<String, ApiServiceMemory>> images = new ArrayList<>();
        // A group's images are numbered from 0 in memory order. Row childPosition keeps indices
        // from childPosition * columnCount up to, but not including, (childPosition + 1) *
        // columnCount. Example: memories with 3 and 2 images give indices 0 to 4. Row 1 takes
        // indices 2 and 3: the third image of the first memory and the first of the second. Each
        // Pair keeps the URL with its memory.
        int imageIndex = 0;
        for (ApiServiceMemory item : getGroup(groupPosition)) {
            for (String image : item.imgs) {
                if (imageIndex >= childPosition * columnCount && imageIndex < (childPosition + 1) * columnCount) {
                    images.add(new Pair<>(image, item));
                }
                imageIndex++;
            }
        }
        return images;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which agrees with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public List<ApiServiceMemory> getGroup(int groupPosition) {
        return groupedMemories.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_child_item_service_memory_history, parent, false);
            viewHolder = new ChildViewHolder((LinearLayout) convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Sums the images of all earlier groups, then adds this row's offset, giving the flat
        // index of the row's first image across the whole list.
        int imageIndex = 0;
        for (int i = 0; i < groupPosition; i++) {
            for (ApiServiceMemory item : getGroup(i)) {
                imageIndex += item.imgs.length;
            }
        }
        imageIndex += childPosition * columnCount;
        viewHolder.bind(getChild(groupPosition, childPosition), imageIndex);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        for (ApiServiceMemory item : getGroup(groupPosition)) {
            count += item.imgs.length;
        }
        // Example: 5 images give ceil(2.5) = 3 rows, and the last row has one image. A group with
        // no images has 0 rows.
        return (int) Math.ceil(count / (float) columnCount);
    }

    @Override
    public int getGroupCount() {
        return groupedMemories == null ? 0 : groupedMemories.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_item_service_memory_history, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.bind(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; clicks are handled by each cell's own listener in
        // ItemViewHolder.
        return false;
    }

    /**
     * 按照日期将回忆分组
     *
     * @param memories
     */
    public void groupByDate(List<ApiServiceMemory> memories) {
        // Same grouping as Adapter.groupByDate: sorts the caller's list newest first in place,
        // then splits it into same-day runs.
        if (memories == null || memories.isEmpty()) {
            this.groupedMemories = null;
            return;
        }
        this.groupedMemories = new ArrayList<>();

        //排序
        Collections.sort(memories, (ApiServiceMemory m1, ApiServiceMemory m2) -> m2.uploadTime.compareTo(m1.uploadTime));

        int preYear = 0;
        int preMonth = 0;
        int preDay = 0;
        for (ApiServiceMemory item : memories) {
            calendar.setTime(item.uploadTime);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            List<ApiServiceMemory> list = null;
            // A new group opens when the year, month or day changes, or for the very first memory.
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

    public interface OnItemClickListener {
        /**
         * imageIndex is the position of the clicked URL inside memory.imgs, not its position in
         * the list.
         */
        void onImageClick(ApiServiceMemory memory, int imageIndex);
    }

    class GroupViewHolder {

        TextView dateTv;
        View itemView;

        public GroupViewHolder(View itemView) {
            this.itemView = itemView;
            dateTv = itemView.findViewById(R.id.dateTv);
        }

        public void bind(List<ApiServiceMemory> memories) {
            // Safe to index because groups are never empty; element 0 is the day's newest memory.
            dateTv.setText(dateFormat.format(memories.get(0).uploadTime));
        }
    }

    class ChildViewHolder {
        ItemViewHolder[] itemViewHolders;

        public ChildViewHolder(LinearLayout layout) {
            if (childLayoutParams == null) {
                // Row height is one cell's height: half the width left after three 10dp gaps,
                // times 3/4. Example: 1080px and 90px spacing give (990 * 3 / 4) / 2 = 371. The
                // row width matches its parent.
                int spacing = PhoneUtil.dpToPx(layout.getContext(), 10) * 3;
                int screenWidth = layout.getResources().getDisplayMetrics().widthPixels;
                int itemHeight = (screenWidth - spacing) * 3 / 4 / 2;
                childLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            }
            layout.setLayoutParams(childLayoutParams);
            itemViewHolders = new ItemViewHolder[columnCount];

            for (int i = 0; i < columnCount; i++) {
                View itemView = LayoutInflater.from(layout.getContext()).inflate(R.layout.grid_item_service_memory_history, layout, false);
                // Zero width with weight 1 lets the columnCount cells split the row width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                layout.addView(itemView, params);

                itemViewHolders[i] = new ItemViewHolder(itemView);
            }
        }

        /**
         * Slots beyond the images of this row get null and are hidden, which happens in the last
         * row of a group with an odd image count.
         */
        public void bind(List<Pair<String, ApiServiceMemory>> memories, int imageIndex) {
            for (int i = 0; i < itemViewHolders.length; i++) {
                if (i < memories.size()) {
                    itemViewHolders[i].bind(memories.get(i), imageIndex);
                } else {
                    itemViewHolders[i].bind(null, imageIndex);
                }
            }
        }
    }

    class ItemViewHolder {
        ImageView mainImageIv;
        ImageView iconIv;
        TextView contentTv;
        TextView nameTv;
        View itemView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            mainImageIv = itemView.findViewById(R.id.imageIv);
            iconIv = itemView.findViewById(R.id.iconIv);
            contentTv = itemView.findViewById(R.id.dateTv);
            nameTv = itemView.findViewById(R.id.nameTv);
        }

        public void bind(@Nullable Pair<String, ApiServiceMemory> memory, int imageIndex) {
            if (memory == null) {
                // INVISIBLE rather than GONE keeps the empty slot's weight, so a lone image in the
                // last row stays half width on the left.
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(mainImageIv, memory.first);
                ImageLoadUtil.loadImage(iconIv, memory.second.iconUrl);
                contentTv.setText(memory.second.content);
                nameTv.setText(memory.second.name);
                // The click handler is only set when a listener exists at bind time.
                if (onItemClickListener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                ApiServiceMemory clickedMemory = memory.second;
                                String[] images = clickedMemory.imgs;
                                int index = 0;
                                // Finds this URL's position in the memory's image array. If the
                                // URL appears more than once, the last match wins; if it is not
                                // found, the index stays 0.
                                for (int i = 0; i < images.length; i++) {
                                    if (TextUtils.equals(images[i], memory.first)) {
                                        index = i;
                                    }
                                }
                                onItemClickListener.onImageClick(clickedMemory, index);
                            }
                        }
                    });
                }
            }
        }
    }
}
