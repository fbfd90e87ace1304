/*
 * Fills the list of signed residents who are waiting for service. getView inflates or recycles a
 * row, then binds the resident at that position from the inherited data. Each row shows the
 * avatar, name, gender text, info, an optional age and an optional pending service count. Both
 * optional views collapse when empty. The context field and getItem are inherited from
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
 * 待服务人员适配器
 */

public class SignResidentWaitForServiceAdapter extends BaseSignResidentAdapter {

    public SignResidentWaitForServiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Rows are inflated only when the list offers none to recycle. The holder stored in the
        // tag is what later calls cast back to.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_sign_resident_wait_for_service, viewGroup, false);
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
        private TextView serviceCountView;

        public ViewHolder(View itemView) {
            this.rootView = itemView;

            avatarView = itemView.findViewById(R.id.avatarIv);
            nameView = itemView.findViewById(R.id.nameTv);
            genderView = itemView.findViewById(R.id.genderTv);
            infoView = itemView.findViewById(R.id.infoTv);
            ageView = itemView.findViewById(R.id.ageTv);
            serviceCountView = itemView.findViewById(R.id.toServiceCountTv);
        }

        private void bind(SignResident resident) {
            ImageLoadUtil.loadCircleImage(avatarView, resident.profilePhoto);

            nameView.setText(resident.name);

            // The gender text comes from BaseUser, which uses the context to look up the string
            // for the stored gender value.
            genderView.setText(BaseUser.getGenderString(context, resident.gender));

            infoView.setText(resident.info);

            String ageString = BaseUser.getAgeString(resident.birthDay);
            // Each bind sets the age view's visibility explicitly, because a reused row could
            // otherwise keep the hidden or shown state of a different resident. An empty age
            // string means the view is collapsed.
            if (TextUtils.isEmpty(ageString)) {
                ageView.setVisibility(View.GONE);
            } else {
                ageView.setVisibility(View.VISIBLE);
                ageView.setText(String.format(context.getString(R.string.format_age_sui), ageString));
            }

            // Only a positive pending-service count is shown, for example 2 is formatted into the
            // service-count string. Zero or a negative count collapses the view.
            if (resident.waitForServiceCount > 0) {
                serviceCountView.setVisibility(View.VISIBLE);
                serviceCountView.setText(String.format(context.getString(R.string.format_count_wait_for_service), resident.waitForServiceCount));
            } else {
                serviceCountView.setVisibility(View.GONE);
            }

        }
    }
}
