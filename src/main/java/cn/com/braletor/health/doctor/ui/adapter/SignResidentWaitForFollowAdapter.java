/*
 * Fills the list of signed residents who are waiting for follow-up. getView inflates a new row or
 * recycles one, then binds the resident at that position. Each row shows the avatar, name, gender
 * text, info, an optional age and an optional pending follow-up count. The age and count views are
 * hidden when there is nothing to show. The context field and getItem are inherited from
 * BaseSignResidentAdapter.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/**
 * 待关注人员适配器
 */

public class SignResidentWaitForFollowAdapter extends BaseSignResidentAdapter {

    public SignResidentWaitForFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // New rows carry their holder in the view tag; recycled rows read it back, so the cast
        // depends on every row passed in having been created here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_sign_resident_wait_for_follow, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(getItem(i));
        return view;
    }

    private class ViewHolder {

        private View rootView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView genderView;
        private TextView infoView;
        private TextView ageView;
        private TextView followCountView;

        public ViewHolder(View itemView) {
            rootView = itemView;

            avatarView = itemView.findViewById(R.id.avatarIv);
            nameView = itemView.findViewById(R.id.nameTv);
            genderView = itemView.findViewById(R.id.genderTv);
            infoView = itemView.findViewById(R.id.infoTv);
            ageView = itemView.findViewById(R.id.ageTv);
            followCountView = itemView.findViewById(R.id.toFollowTv);
        }

        private void bind(SignResident resident) {
            ImageLoadUtil.loadCircleImage(avatarView, resident.profilePhoto);

            nameView.setText(resident.name);

            // BaseUser turns the gender value into display text and needs the context to do so.
            genderView.setText(BaseUser.getGenderString(context, resident.gender));

            infoView.setText(resident.info);

            String ageString = BaseUser.getAgeString(resident.birthDay);
            // Visibility is set in both branches because a recycled row may still be hidden or
            // shown from the resident it displayed before. An empty age string hides the view
            // rather than showing the bare format text.
            if (TextUtils.isEmpty(ageString)) {
                ageView.setVisibility(View.GONE);
            } else {
                ageView.setVisibility(View.VISIBLE);
                ageView.setText(String.format(context.getString(R.string.format_age_sui), ageString));
            }

            // With a count of 3, the view is shown with 3 filled into the format string. A count
            // of 0 or a negative count hides the view.
            if (resident.waitForFollowCount > 0) {
                followCountView.setVisibility(View.VISIBLE);
                followCountView.setText(String.format(context.getString(R.string.format_count_wait_for_follow), resident.waitForFollowCount));
            } else {
                followCountView.setVisibility(View.GONE);
            }
        }
    }
}
