/*
 * Feeds a ListView with Resident rows, inflating the row layout only when no recycled view is
 * available and caching its child views in a ViewHolder stored as the view's tag. The resident
 * list and the editMode flag are both set from outside and take effect when the caller calls
 * notifyDataSetChanged. During bind, editMode decides whether a row shows progress text or a
 * remove icon. Avatar taps and remove-icon taps go to the single OnActionListener the hosting
 * fragment installs.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.List;
import java.util.Locale;

/**
 * 功能：常住人口适配器
 */

public class Adapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; while null, getCount reports 0 so the list shows no rows.
     */
    private List<Resident> residents;
    /**
     * Read inside bind, so a change reaches visible rows only after notifyDataSetChanged rebinds
     * them.
     */
    private boolean editMode;

    public Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return residents == null ? 0 : residents.size();
    }

    @Override
    public Resident getItem(int position) {
        // No bounds or null check of its own; the ListView asks only for positions below getCount,
        // and the fragment checks the range before calling it.
        return residents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; with hasStableIds false the list does not expect ids to
        // survive a data change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already holds its ViewHolder in the tag, so bind must reset every view
        // it touches or the previous resident's state would show through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_choose_cooperate_service_resident, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setResidents(List<Resident> residents) {
        this.residents = residents;
    }

    /**
     * Kept non-static so bind can read the adapter's context, editMode and listener.
     */
    class ViewHolder {
        View itemView;
        ImageView avatar;
        ImageView removeIcon;
        TextView name;
        TextView gender;
        TextView age;
        TextView address;
        TextView myProgressTv;
        TextView totalProgressTv;

        ViewGroup progressLayout;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.avatar = itemView.findViewById(R.id.avatar);
            removeIcon = itemView.findViewById(R.id.removeIcon);
            this.name = itemView.findViewById(R.id.name);
            this.gender = itemView.findViewById(R.id.gender);
            this.age = itemView.findViewById(R.id.age);
            this.address = itemView.findViewById(R.id.address);
            this.myProgressTv = itemView.findViewById(R.id.myProgressTv);
            this.totalProgressTv = itemView.findViewById(R.id.totalProgressTv);
            this.progressLayout = itemView.findViewById(R.id.progressLayout);
        }

        public void bind(Resident resident) {
            ImageLoadUtil.loadAvatar(avatar, resident.avatar);
            // The listener is read at click time, so avatar taps reach a listener set even after
            // this row was bound.
            avatar.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(resident);
                }
            });
            name.setText(resident.name);
            gender.setText(BaseUser.getGenderString(context, resident.gender));
            String ageString = BaseUser.getAgeString(resident.birthDay);
            // Visibility is set in both branches because a recycled row may still be GONE from an
            // earlier resident with no age.
            if (TextUtils.isEmpty(ageString)) {
                age.setVisibility(View.GONE);
            } else {
                age.setVisibility(View.VISIBLE);
                age.setText(String.format(context.getString(R.string.format_age_sui), ageString));
            }
            if (TextUtils.isEmpty(resident.address)) {
                address.setVisibility(View.GONE);
            } else {
                address.setVisibility(View.VISIBLE);
                address.setText(resident.address);
            }
            if (editMode) {
                progressLayout.setVisibility(View.GONE);
                removeIcon.setVisibility(View.VISIBLE);
                // A remove click handler is attached only if a listener exists when the row is
                // bound.
                if (listener != null) {
                    removeIcon.setOnClickListener(v -> listener.onRemoveClick(resident));
                }
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                removeIcon.setVisibility(View.GONE);
                // With total 0 the text is cleared rather than showing a fraction like 3/0; with
                // done 3 and total 5 it reads "3/5".
                if (resident.total > 0) {
                    myProgressTv.setText(String.format(Locale.getDefault(), "%d/%d", resident.done, resident.total));
                } else {
                    myProgressTv.setText(null);
                }
                totalProgressTv.setText(resident.totalProgress);
            }
        }
    }

    // listener

    private OnActionListener listener;

    /**
     * Should be set before the list is shown, since rows bound while it is null get no remove
     * click handler.
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onItemClick(Resident resident);

        void onRemoveClick(Resident resident);
    }
}
