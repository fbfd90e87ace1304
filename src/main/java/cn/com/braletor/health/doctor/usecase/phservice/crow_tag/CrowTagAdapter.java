/*
 * Shows crowd-tag records as RecyclerView rows. The adapter inflates item_crow_tag for each row,
 * wraps it in a ViewHolder that is given the adapter's item click listener, and on binding hands
 * the item at that position to the holder. The holder fills in the avatar, name, gender, age,
 * address and death marker, and builds one small badge per roster tag. It keeps the bound record,
 * so a row click reports the current record and its adapter position.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrowTagAdapter extends AbstractAdapter<CrowTagReturn> {

    public CrowTagAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(
            View view, @NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = new ViewHolder(view, getFragment());
        viewHolder.setOnItemClickListener(getOnItemClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_crow_tag;
    }

    static class ViewHolder extends BaseViewHolder {

        private final RoundImageView avatarView;
        private final TextView nameView;
        private final TextView genderView;
        private final TextView ageView;
        private final LinearLayout tagContainer;
        private final TextView addressView;
        private final ImageView deadIcon;

        /**
         * Holds the record from the last bind call. The click handler reads it at click time, so a
         * recycled row reports the record it shows now, not the one it first showed.
         */
        private CrowTagReturn data;

        public ViewHolder(View view, Fragment fragment) {
            super(view, fragment);
            avatarView = view.findViewById(R.id.avatarView);
            nameView = view.findViewById(R.id.nameView);
            genderView = view.findViewById(R.id.genderView);
            ageView = (TextView) findView(R.id.ageView);
            tagContainer = (LinearLayout) findView(R.id.tagContainer);
            addressView = (TextView) findView(R.id.addressView);
            deadIcon = (ImageView) findView(R.id.deadView);

            // The listener is read into a local and null-checked on each click, so clicks made
            // before a listener is set do nothing.
            view.setOnClickListener((v) -> {
                AbstractAdapter.OnItemClickListener listener = itemClickListener;
                if (listener != null) {
                    listener.onItemClick(this, view, data, getAdapterPosition());
                }
            });
        }

        private void bindTags(List<String> rosterTypes) {
            // A null or empty list hides the container and also clears any badges a recycled row
            // still holds from its previous record.
            if (rosterTypes == null || rosterTypes.size() == 0) {
                tagContainer.setVisibility(View.GONE);
                tagContainer.removeAllViews();
                return;
            } else {
                tagContainer.setVisibility(View.VISIBLE);
            }

            // Old badges must be removed first because the holder is reused across positions.
            // Empty strings are skipped, so a list of only empty tags leaves the container visible
            // but empty.
            tagContainer.removeAllViews();
            for (String tag : rosterTypes) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                View tagView = LayoutInflater.from(tagContainer.getContext())
                        .inflate(R.layout.item_resident_tag, tagContainer, false);
                tagContainer.addView(tagView);
                TextView tagTv = tagView.findViewById(R.id.tagTv);
                // Each badge shows only the first character of its tag; for example, a tag
                // "Diabetes" shows "D".
                tagTv.setText(tag.substring(0, 1));
            }
        }

        private void bindAge(Date birthdate) {
            if (birthdate == null) {
                ageView.setText(null);
                return;
            }

            // An age that is null, zero or negative blanks the field instead of showing a
            // formatted 0. A null birthdate blanks it too, so a recycled row never keeps an old
            // age.
            Integer age = BaseUser.getAge(birthdate);
            if (age != null && age > 0) {
                String fmt = ageView.getContext().getString(R.string.format_age);
                ageView.setText(String.format(Locale.getDefault(), fmt, age));
            } else {
                ageView.setText(null);
            }
        }

        public void bind(CrowTagReturn data) {
            this.data = data;

            ImageLoadUtil.loadCircleImage(avatarView, data.getIconUrl());
            nameView.setText(data.getName());
            // The gender value is narrowed to a byte before lookup, so values outside -128..127
            // wrap around.
            genderView.setText(BaseUser.getGenderString(
                    genderView.getContext(), Byte.valueOf((byte) data.getGender())));
            bindAge(TimeDate.of(data.getBirthDay()).toDate());
            bindTags(data.getRosterType());
            addressView.setText(data.getAddress());
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same
            // whether or not the record is dead.
            deadIcon.setVisibility(data.isDead() ? View.VISIBLE : View.INVISIBLE);
        }

    }

}
