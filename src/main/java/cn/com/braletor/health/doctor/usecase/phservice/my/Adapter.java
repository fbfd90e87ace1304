/*
 * Renders a list of residents in a ListView, where each row shows either a locally built service
 * record or an edited health record from the server. The adapter holds the item list and one
 * action listener; getView inflates or reuses a row, keeps a ViewHolder in the row's tag and
 * passes the position's item to bind, which picks a binding by the item's runtime type. The holder
 * remembers the last bound item, so its click handlers report the item currently shown in that
 * row. For a null item it returns the row's fields to a blank state through clearViews.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The type parameter is not checked; rows only render content for ServiceRecord and
 * ApiMyEditedHealthRecord items.
 */
public class Adapter<T> extends BaseAdapter {

    /**
     * The backing list is used as given, not copied, and a null list counts as empty.
     */
    private List<T> items;
    private OnActionListener<T> listener;

    public List<T> getItems() {
        return items;
    }

    /**
     * Finds the element equal to item through indexOf, which uses equals, replaces it in place and
     * redraws. Nothing happens for a null item or for a null or empty list. A redraw still happens
     * when no equal element exists.
     */
    public void updateItem(T item) {
        if (item != null && items != null && items.size() != 0) {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the reference and triggers no redraw, so a separate notifyDataSetChanged call is
     * needed for the list to show the new items.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * The listener reaches a holder only when getView creates that holder, so rows built before
     * this call keep the listener they were given.
     */
    public void setListener(OnActionListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Treating a null list as empty also keeps ListView from calling getItem on it.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            // The row is inflated without being attached to a parent, because ListView adds the
            // returned view itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_phservice_records, null, false);
            holder = new ViewHolder<>(convertView);
            holder.setListener(listener);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry the holder stored by the branch above, so the cast holds as long
            // as only this adapter fills the list.
            holder = (ViewHolder<T>) convertView.getTag();
        }
        // Both new and recycled rows are bound, so a reused row is refilled with this position's
        // item.
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, and keeps the item and listener that its
     * click handlers read at click time.
     */
    public static class ViewHolder<T> {
        final private View itemView;
        final private View backgroundView;
        final private ImageView photoView;
        final private ImageView syncIconView;
        final private ImageView deadMarkView;
        final private TextView syncStatusView;
        final private TextView nameView;
        final private TextView genderView;
        final private ViewGroup tagContainer;
        final private TextView ageView;
        final private TextView addressView;
        final private TextView serviceCountView;
        final private TextView lastServiceTimeView;
        /**
         * Shared by all holders; formats the last service date as year/month/day in the device
         * locale.
         */
        final private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        private OnActionListener<T> listener;
        /**
         * Set on every bind, including null, so the click callbacks refer to the row's current
         * item.
         */
        private T item;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            deadMarkView = itemView.findViewById(R.id.deadMarkView);
            photoView = itemView.findViewById(R.id.photoIv);
            nameView = itemView.findViewById(R.id.nameTv);
            genderView = itemView.findViewById(R.id.genderTv);
            syncIconView = itemView.findViewById(R.id.syncIconView);
            ageView = itemView.findViewById(R.id.ageTv);
            tagContainer = itemView.findViewById(R.id.tagListLayout);
            addressView = itemView.findViewById(R.id.addressTv);
            serviceCountView = itemView.findViewById(R.id.serviceCountTv);
            lastServiceTimeView = itemView.findViewById(R.id.lastServiceTimeTv);
            syncStatusView = itemView.findViewById(R.id.syncStatusTv);
            backgroundView = itemView.findViewById(R.id.backgroundView);
            // The sync status label reports an action only while it is visible. bindServiceRecord
            // shows it for records whose sync status is non-empty and differs from the synced
            // label.
            syncStatusView.setOnClickListener(view -> {
                if (view.getVisibility() == View.VISIBLE && listener != null) {
                    listener.onItemAction(item);
                }
            });
            // The handlers read listener and item when a click happens, not when they are
            // registered, so later bind calls take effect for them.
            itemView.setOnClickListener(view -> {
                if (listener != null)
                    listener.onItemClick(item);
            });
            photoView.setOnClickListener(view -> {
                if (listener != null)
                    listener.onImageClick(item);
            });
        }

        /**
         * Blanks the row for a null item: no photo or text, with tags, address and count hidden,
         * both sync views hidden, and the normal background.
         */
        private void clearViews() {
            ImageLoadUtil.loadImage(photoView, null);
            nameView.setText(null);
            genderView.setText(null);
            setAge(null);
            tagContainer.setVisibility(View.GONE);
            setAddress(null);
            serviceCountView.setVisibility(View.GONE);
            lastServiceTimeView.setText(null);
            syncStatusView.setVisibility(View.INVISIBLE);
            syncIconView.setVisibility(View.GONE);
            deadMarkView.setVisibility(View.INVISIBLE);
            backgroundView.setBackgroundColor(getColor(R.color.no_dead));
        }

        private void setAddress(String address) {
            if (TextUtils.isEmpty(address)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(address);
            }
        }

        /**
         * Shows an age only when BaseUser.getAge returns a positive number; a null birthday, a
         * null age or an age of zero or less leaves the field blank. For example, an age of 35
         * fills the format_age template with 35.
         */
        private void setAge(Date birthDay) {
            if (birthDay == null) {
                ageView.setText(null);
            } else {
                Integer age = BaseUser.getAge(birthDay);
                if (age == null || age <= 0) {
                    ageView.setText(null);
                } else {
                    String ageTemplate = ageView.getContext().getString(R.string.format_age);
                    ageView.setText(String.format(Locale.getDefault(), ageTemplate, age));
                }
            }
        }

        int getColor(int colorRes) {
            return ContextCompat.getColor(itemView.getContext(), colorRes);
        }

        /**
         * Edited health records carry no tags or sync status, so tags are hidden, the sync label
         * is invisible and the sync icon is always shown.
         */
        public void bindHealthRecord(ApiMyEditedHealthRecord record) {
            if (record == null) {
                clearViews();
                return;
            }
            ImageLoadUtil.loadImage(photoView, record.photo);
            // The dead mark and the background both follow isDead, and every bind sets both, so a
            // recycled row does not keep the previous row's colour.
            deadMarkView.setVisibility(record.isDead() ? View.VISIBLE : View.INVISIBLE);
            backgroundView.setBackgroundColor(getColor(record.isDead() ? R.color.dead : R.color.no_dead));
            nameView.setText(record.name);
            genderView.setText(BaseUser.getGenderString(genderView.getContext(), record.gender));
            setAge(record.birthDay);
            tagContainer.setVisibility(View.GONE);
            setAddress(record.address);
            // A count of 3 shows as 3 followed by the times suffix; a null count hides the view.
            if (record.serviceCount == null) {
                serviceCountView.setVisibility(View.GONE);
            } else {
                serviceCountView.setVisibility(View.VISIBLE);
                serviceCountView.setText(String.format(Locale.getDefault(), "%d次", record.serviceCount));
            }
            // The formatted date fills the last_service template; a null date clears the text.
            lastServiceTimeView.setText(record.lastUpdateDate == null ? null : String.format(lastServiceTimeView.getContext().getString(R.string.last_service), dateFormat.format(record.lastUpdateDate)));
            syncStatusView.setVisibility(View.INVISIBLE);
            syncIconView.setVisibility(View.VISIBLE);
        }

        /**
         * Local service records also fill tags and a sync state. Here isRhrStatusValid, not
         * isDead, drives the dead mark and the background.
         */
        public void bindServiceRecord(ServiceRecord record) {
            if (record == null) {
                clearViews();
                return;
            }
            //显示死亡标记
            deadMarkView.setVisibility(record.isRhrStatusValid() ? View.VISIBLE : View.INVISIBLE);
            backgroundView.setBackgroundColor(getColor(record.isRhrStatusValid() ? R.color.dead : R.color.no_dead));
            ImageLoadUtil.loadImage(photoView, record.avatar);
            nameView.setText(record.name);
            genderView.setText(BaseUser.getGenderString(genderView.getContext(), record.gender));
            setAge(record.birthday);
            //显示人群标签
            if (record.tags == null || record.tags.isEmpty()) {
                tagContainer.setVisibility(View.GONE);
            } else {
                tagContainer.setVisibility(View.VISIBLE);
                tagContainer.removeAllViews();
                for (String tagName : record.tags) {
                    if (!TextUtils.isEmpty(tagName)) {
                        final View item = LayoutInflater.from(tagContainer.getContext())
                                .inflate(R.layout.item_resident_tag, tagContainer, false);
                        tagContainer.addView(item);
                        TextView tagTv = item.findViewById(R.id.tagTv);
                        tagTv.setText(tagName.substring(0, 1));
                    }
                }
            }
            setAddress(record.address);
            // For service records the count view is always visible, with the same count format as
            // for health records.
            serviceCountView.setVisibility(View.VISIBLE);
            serviceCountView.setText(String.format(Locale.getDefault(), "%d次", record.serviceCount));
            lastServiceTimeView.setText(record.lastServiceDate == null ? null : String.format(lastServiceTimeView.getContext().getString(R.string.last_service), dateFormat.format(record.lastServiceDate)));
            // An empty sync status hides both sync views. The synced label shows only the icon,
            // and any other status shows the clickable label instead.
            if (TextUtils.isEmpty(record.syncStatus)) {
                //显示上传结果
                syncStatusView.setVisibility(View.GONE);
                syncIconView.setVisibility(View.GONE);
            } else {
                if ("已同步".equals(record.syncStatus)) {
                    syncStatusView.setVisibility(View.GONE);
                    syncIconView.setVisibility(View.VISIBLE);
                } else {
                    syncStatusView.setVisibility(View.VISIBLE);
                    syncIconView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Stores the item before binding so clicks report it. An item of any other non-null type
         * leaves the views as they were.
         */
        public void bind(T item) {
            this.item = item;
            if (item == null) {
                clearViews();
            } else if (item instanceof ServiceRecord) {
                bindServiceRecord((ServiceRecord) item);
            } else if (item instanceof ApiMyEditedHealthRecord) {
                bindHealthRecord((ApiMyEditedHealthRecord) item);
            }
        }

        public void setListener(OnActionListener<T> listener) {
            this.listener = listener;
        }
    }
}
