/*
 * Lists service memories in a plain list, newest upload first, with one row per memory showing the
 * uploader's icon, name, time, address and text, plus a grid of its images sized for three across.
 * Each bind gives the row's grid a new ItemAdapter, sized by one set of cell layout params
 * computed on the first bind. Image taps and delete taps go out through OnItemClickListener, while
 * a tap on the icon opens the big image preview directly.
 */
package cn.com.braletor.health.doctor.usecase.memory.history2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.customize.AllHeightGridView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Adapter extends BaseAdapter {
    private List<ApiServiceMemory> memories;

    /**
     * Removes only the first memory with that id and then redraws; with no list set it returns
     * without redrawing.
     */
    public void removeMemory(long memoryId) {
        if (memories == null) return;
        Iterator<ApiServiceMemory> iterator = memories.iterator();
        while (iterator.hasNext()) {
            ApiServiceMemory memory = iterator.next();
            if (memory.id == memoryId) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * onImageClick reports the row position and the image position within that row's grid;
     * onDeleteClick passes the memory itself.
     */
    public interface OnItemClickListener {
        void onImageClick(int groupPosition, int childPosition);

        void onDeleteClick(ApiServiceMemory memory);
    }

    private OnItemClickListener itemClickListener;

    private Calendar calendar = Calendar.getInstance();
    /**
     * Formats upload times as year.month.day hour:minute in the default locale, and this one
     * instance is shared by every row.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    @Override
    public int getCount() {
        return memories == null ? 0 : memories.size();
    }

    @Override
    public ApiServiceMemory getItem(int position) {
        // getCount is 0 until setMemories is called, so the list does not ask for items before
        // then.
        return memories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Computed by the first row that is bound and then shared by every row's ItemAdapter, so all
     * image cells have the same size.
     */
    private ViewGroup.LayoutParams itemLayoutParams;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate and cache a holder; recycled rows reuse theirs and are rebound to
        // the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_item_resident_service_memories, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position), position);
        return convertView;
    }

    public void setMemories(List<ApiServiceMemory> memories) {
        // Sorts the caller's list in place, newest uploadTime first, and keeps that same list
        // object. It does not redraw, so the caller must call notifyDataSetChanged, and the list
        // must not be null.
        Collections.sort(memories, (o1, o2) -> o2.uploadTime.compareTo(o1.uploadTime));
        this.memories = memories;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ViewHolder {
        View itemView;
        ViewGroup titleLayout;
        ImageView coverIv;
        TextView nameTv;
        TextView timeTv;
        TextView addressTv;
        TextView contentTv;
        AllHeightGridView imageGridView;
        ImageView deleteIv;

        /**
         * Set on each bind, so the click handlers fixed in the constructor act on the memory and
         * row currently shown, not on the one the view was created for.
         */
        private ApiServiceMemory memory;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.titleLayout = itemView.findViewById(R.id.titleLayout);
            this.coverIv = itemView.findViewById(R.id.iconIv);
            this.nameTv = itemView.findViewById(R.id.nameTv);
            this.timeTv = itemView.findViewById(R.id.timeTv);
            this.addressTv = itemView.findViewById(R.id.addressTv);
            this.contentTv = itemView.findViewById(R.id.contentTv);
            this.imageGridView = itemView.findViewById(R.id.gridView);
            this.deleteIv = itemView.findViewById(R.id.deleteIv);

            coverIv.setOnClickListener(view -> {
                if (memory != null && !TextUtils.isEmpty(memory.iconUrl))
                    BigImagePreviewActivity.startPreview(coverIv.getContext(), memory.iconUrl);
            });

            deleteIv.setOnClickListener(view -> {
                if (memory != null && itemClickListener != null)
                    itemClickListener.onDeleteClick(memory);
            });

            // The grid tap hook is installed only if a listener was already set when this holder
            // was built, so setOnItemClickListener must come before the first row is shown; the
            // lambda reads the position field, so it reports the row currently bound.
            if (itemClickListener != null) {
                imageGridView.setOnItemClickListener((parent, view, childPosition, id) ->
                        itemClickListener.onImageClick(position, childPosition));
            }
        }


        public void bind(ApiServiceMemory memory, int position) {
            this.memory = memory;
            this.position = position;

            // The delete icon shows only when the memory's doctorId string equals the signed-in
            // doctor's id turned into a string, so id 42 matches "42".
            if (TextUtils.equals(String.valueOf(Account.getInstance().getDoctorId()), memory.doctorId)) {
                deleteIv.setVisibility(View.VISIBLE);
            } else {
                deleteIv.setVisibility(View.GONE);
            }


            ImageLoadUtil.loadCircleImage(coverIv, memory.iconUrl);
            nameTv.setText(memory.name);
            timeTv.setText(dateFormat.format(memory.uploadTime));
            addressTv.setText(memory.address);
            contentTv.setText(memory.content);


            // grid view相关
            ItemAdapter itemAdapter = new ItemAdapter(memory);

            if (itemLayoutParams == null) {
                // If 10dp is 30px, the four margins total 120px; on a 1080px screen each cell is
                // then (1080 - 120) / 3 = 320px wide and 320 * 3 / 4 = 240px tall, a 4:3 cell.
                int totalMargin = PhoneUtil.dp2px(imageGridView.getContext(), 10f) * 4;
                int itemWidth = (itemView.getResources().getDisplayMetrics().widthPixels - totalMargin) / 3;
                int itemHeight = itemWidth * 3 / 4;
                itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
            }
            itemAdapter.setItemLayoutParams(itemLayoutParams);
            imageGridView.setAdapter(itemAdapter);

        }
    }
}
