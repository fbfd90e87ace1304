/*
 * ListView adapter for choosing a resident, with one Contacts row each showing avatar, name,
 * gender, age and address. The row whose health record id equals keyword is marked with a blue
 * tick. setContacts and setKeyword only store their value, so the caller must call
 * notifyDataSetChanged for a change to appear. Row views are recycled through a holder kept in
 * each view's tag.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;

import java.util.List;
import java.util.Locale;

public class ResidentSelectAdapter extends BaseAdapter {

    private List<Contacts> contacts;
    private Context context;
    /**
     * Health record id of the selected contact; bind compares it with each contact's id through
     * Objects.equals.
     */
    private String keyword;

    public ResidentSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Contacts getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflate and find the child views only for a new row; recycled rows reuse the holder
            // from their tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_resident_select, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(i));
        return convertView;
    }

    class ViewHolder {
        protected View itemView;

        protected ImageView avatar;
        protected TextView nameTv;
        protected TextView genderTv;
        protected TextView ageTv;
        protected TextView remarkTv;

        private ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super();
            this.itemView = itemView;

            avatar = itemView.findViewById(R.id.avatarIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            genderTv = itemView.findViewById(R.id.sexTv);
            ageTv = itemView.findViewById(R.id.ageTv);
            remarkTv = itemView.findViewById(R.id.addressTv);

            selectedIcon = itemView.findViewById(R.id.selectedIv);
        }

        public void bind(Contacts contact) {

            // A null contact clears every field, so a recycled row does not keep the previous
            // contact's text, avatar or address.
            if (contact == null) {
                avatar.setImageResource(0);

                nameTv.setText(null);
                genderTv.setText(null);
                ageTv.setText(null);
                remarkTv.setVisibility(View.GONE);
                selectedIcon.setSelected(false);
            } else {
                ImageLoadUtil.loadCircleImage(avatar, contact.getAvatar());
                nameTv.setText(contact.getName());
                genderTv.setText(BaseUser.getGenderString(genderTv.getContext(), contact.getGender()));

                // A missing or non-positive age leaves the text empty; for example 0 gives blank
                // and 35 gives "35岁".
                Integer age = BaseUser.getAge(contact.getBirthday());
                if (age == null || age <= 0) {
                    ageTv.setText(null);
                } else {
                    ageTv.setText(String.format(Locale.getDefault(), "%d岁", age));
                }

                // An empty address hides the line and also clears its text, so a recycled row
                // shows no stale address.
                if (TextUtils.isEmpty(contact.getAddress())) {
                    remarkTv.setVisibility(View.GONE);
                    remarkTv.setText(null);
                } else {
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(contact.getAddress());
                }

                // Both branches set the image, because a recycled row may still carry the tick
                // from the contact it showed before.
                if (Objects.equals(contact.getHealthRecordId(), keyword)) {
                    selectedIcon.setImageResource(R.drawable.ic_tick_blue);
                } else {
                    selectedIcon.setImageResource(0);
                }

            }
        }
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    /**
     * Changing the keyword moves the tick only after the list is refreshed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
