/*
 * Shows service records as RecyclerView rows and passes row taps and sync-button taps back to the
 * host. The adapter holds one OnClickSyncListener and hands it to each view holder at the moment
 * the holder is created. So setSyncListener has to run before rows are created for the listener to
 * reach them. onBindViewHolder takes the record for a position from the base adapter, and the
 * holder's bind fills every view from it, or empties them all for a null record. updateRecord
 * swaps an equal record into the list and redraws only that row.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchPhServiceRecordAdapter extends AbstractAdapter<ServiceRecord> {

    private OnClickSyncListener syncListener;

    public SearchPhServiceRecordAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.list_item_my_phservice_records;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        SearchPhServiceRecordViewHolder phServiceRecordViewHolder = new SearchPhServiceRecordViewHolder(view, activity);
        // Each holder keeps its own reference to the listener, taken here. A later setSyncListener
        // call does not change holders that already exist.
        phServiceRecordViewHolder.setSyncListener(syncListener);
        return phServiceRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of this adapter's own type are bound; any other holder type is left as it
        // is.
        if (holder instanceof SearchPhServiceRecordViewHolder) {
            ServiceRecord item = getItem(position);
            ((SearchPhServiceRecordViewHolder) holder).bind(item);
        }
    }

    /**
     * Finds the stored record with indexOf, which relies on the record's equals, then overwrites
     * it and redraws just that row. If several items are equal, only the first is replaced. A null
     * record, a null or empty list, or a record not found leaves the list and the views unchanged.
     */
    public void updateRecord(ServiceRecord record) {
        if (record == null || items == null || items.size() == 0) {
            return;
        }
        int index = items.indexOf(record);
        if (index >= 0) {
            items.set(index, record);
            notifyItemChanged(index);
        }
    }

    public void setSyncListener(OnClickSyncListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * Holds the views of one record row and the record last bound to it. The click listeners read
     * that record when a tap happens.
     */
    public static class SearchPhServiceRecordViewHolder extends BaseViewHolder {

        private View statusView;
        private ImageView deadIv;
        private ImageView avatarIv;
        private TextView titleTv;
        private TextView genderTv;
        private TextView ageTv;
        private ViewGroup tagLayout;
        private TextView addressTv;
        private TextView serviceCountTv;
        private TextView lastServiceTimeTv;
        private TextView syncBtn;
        private ImageView syncedIv;

        private OnClickSyncListener syncListener;

        /**
         * Set on every bind, null included, so a tap reports the row's current record and not the
         * one present when the listeners were attached.
         */
        private ServiceRecord record;

        /**
         * Shared by all holders; formats the last service date as year/month/day in the default
         * locale.
         */
        private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        SearchPhServiceRecordViewHolder(View itemView, Activity activity) {
            super(itemView, activity);
            deadIv = itemView.findViewById(R.id.imv_dead);
            avatarIv = itemView.findViewById(R.id.ivAvatar);
            titleTv = itemView.findViewById(R.id.titleTv);
            genderTv = itemView.findViewById(R.id.tv_sex);
            ageTv = itemView.findViewById(R.id.tv_age);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            addressTv = itemView.findViewById(R.id.tv_address);
            serviceCountTv = itemView.findViewById(R.id.serviceCountTv);
            lastServiceTimeTv = itemView.findViewById(R.id.lastServiceTimeTv);
            syncedIv = itemView.findViewById(R.id.imv_synced);
            syncBtn = itemView.findViewById(R.id.tv_sync_to_follow_pool);
            statusView = itemView.findViewById(R.id.status_view);

            // Row taps and avatar taps both go to the same itemClickListener with the view that
            // was tapped, so a receiver can tell them apart by that view. getAdapterPosition gives
            // the position at the time of the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(SearchPhServiceRecordViewHolder.this, v, record, getAdapterPosition());
                    }
                }
            });
            avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(SearchPhServiceRecordViewHolder.this, v, record, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Empty state used for a null record. The sync button is made INVISIBLE and keeps its
         * space, while the synced icon, tags, address and count are GONE. The status strip falls
         * back to R.color.no_dead.
         */
        private void resetViews() {
            ImageLoadUtil.loadCircleImage(avatarIv, null);
            titleTv.setText(null);
            genderTv.setText(null);
            bindAge(null);
            tagLayout.setVisibility(View.GONE);
            bindAddress(null);
            serviceCountTv.setVisibility(View.GONE);
            lastServiceTimeTv.setText(null);
            syncBtn.setVisibility(View.INVISIBLE);
            syncedIv.setVisibility(View.GONE);
            deadIv.setVisibility(View.INVISIBLE);
            statusView.setBackgroundColor(getColor(R.color.no_dead));
        }

        /**
         * A null or empty address hides the line so the row collapses instead of showing a blank
         * line.
         */
        private void bindAddress(String address) {
            if (TextUtils.isEmpty(address)) {
                addressTv.setVisibility(View.GONE);
            } else {
                addressTv.setVisibility(View.VISIBLE);
                addressTv.setText(address);
            }
        }

        /**
         * Shows an age only when a birthday is present and BaseUser.getAge returns a positive
         * value; the number is filled into the R.string.format_age pattern. A null age, or an age
         * of zero, clears the text.
         */
        private void bindAge(Date birthday) {
            if (birthday != null) {
                Integer age = BaseUser.getAge(birthday);
                if (age != null && age > 0) {
                    String format = ageTv.getContext().getString(R.string.format_age);
                    ageTv.setText(String.format(Locale.getDefault(), format, age));
                    return;
                }
            }
            ageTv.setText(null);
        }

        /**
         * The non-null branch sets every view the reset path touches, so a recycled row keeps
         * nothing from the record it showed before.
         */
        public void bind(ServiceRecord record) {
            this.record = record;
            if (record == null) {
                resetViews();
            } else {
                ImageLoadUtil.loadCircleImage(avatarIv, record.avatar);
                titleTv.setText(record.name);
                genderTv.setText(BaseUser.getGenderString(genderTv.getContext(), record.gender));
                // isRhrStatusValid drives both the marker icon and the strip color, so the two
                // always agree.
                deadIv.setVisibility(record.isRhrStatusValid() ? View.VISIBLE : View.INVISIBLE);
                statusView.setBackgroundColor(getColor((record.isRhrStatusValid() ? R.color.dead : R.color.no_dead)));
                bindAge(record.birthday);
                // Tags are rebuilt on each bind, and old tag views are removed first so a recycled
                // row does not pile them up. Empty tag strings are skipped. If every tag is empty,
                // the layout stays visible with no chips.
                if (record.tags != null && !record.tags.isEmpty()) {
                    tagLayout.setVisibility(View.VISIBLE);
                    tagLayout.removeAllViews();
                    for (String tag : record.tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            // Inflated with attachToRoot false and then added by hand, so the
                            // layout params come from tagLayout but the inflater does not attach
                            // the view itself.
                            View tagView = LayoutInflater.from(tagLayout.getContext()).inflate(R.layout.item_resident_tag, tagLayout, false);
                            tagLayout.addView(tagView);

                            TextView tagTv = tagView.findViewById(R.id.tagTv);
                            // Each chip shows only the first character of its tag.
                            tagTv.setText(tag.substring(0, 1));
                        }
                    }
                } else {
                    tagLayout.setVisibility(View.GONE);
                }

                bindAddress(record.address);

                serviceCountTv.setVisibility(View.VISIBLE);
                // The count is always shown, as a whole number followed by a fixed suffix, for
                // example 3 followed by the suffix.
                serviceCountTv.setText(String.format(Locale.getDefault(), "%d次", record.serviceCount));
                // A null last service date clears the text. Otherwise the date is formatted with
                // DATE_FORMAT and placed into the R.string.last_service pattern.
                lastServiceTimeTv.setText(record.lastServiceDate == null ? null :
                        String.format(lastServiceTimeTv.getContext().getString(R.string.last_service), DATE_FORMAT.format(record.lastServiceDate)));

                // There are three sync states. A null or empty status hides both controls. A
                // status equal to the literal below shows only the synced icon. Any other status
                // shows only the sync button.
                if (TextUtils.isEmpty(record.syncStatus)) {
                    syncBtn.setVisibility(View.GONE);
                    syncedIv.setVisibility(View.GONE);
                } else if ("已同步".equals(record.syncStatus)) {
                    syncBtn.setVisibility(View.GONE);
                    syncedIv.setVisibility(View.VISIBLE);
                } else {
                    syncBtn.setVisibility(View.VISIBLE);
                    syncedIv.setVisibility(View.GONE);
                }
                // The lambda captures this bind's record, so a tap reports the record from the
                // latest non-null bind. The listener is read at tap time, and nothing happens if
                // it is null.
                syncBtn.setOnClickListener(view -> {
                    if (syncListener != null) {
                        syncListener.onSync(record);
                    }
                });
            }
        }

        void setSyncListener(OnClickSyncListener syncListener) {
            this.syncListener = syncListener;
        }

    }

    /**
     * Receives the record of the row whose sync button was tapped.
     */
    public interface OnClickSyncListener {

        void onSync(ServiceRecord record);
    }

}
