package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgCenterActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgDetailActivity;

/**
 * The head of a signing or package screen: the service package's title, who created it, the
 * doctor and the resident it belongs to. A tap opens the package (when allowed), or the package
 * centre to make one when there is none.
 */
public class SpkgHeaderView extends LinearLayout {

    private final TextView titleView;
    private final TextView creatorView;
    private final TextView doctorView;
    private final TextView belongUserView;
    private Spkg spkg;
    private boolean allowGuideToSpkgDetail;
    private boolean allowGuideToCreateServicePkg;

    public SpkgHeaderView(Context context) {
        this(context, null);
    }

    public SpkgHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = addLine(18);
        creatorView = addLine(14);
        doctorView = addLine(14);
        belongUserView = addLine(14);
        titleView.setText(R.string.spkg_header_none);
        setOnClickListener(v -> {
            if (spkg != null && allowGuideToSpkgDetail) {
                Intent intent = new Intent(getContext(), ServicePkgDetailActivity.class);
                intent.putExtra("extra_spkg_id", spkg.getId());
                getContext().startActivity(intent);
            } else if (spkg == null && allowGuideToCreateServicePkg) {
                getContext().startActivity(new Intent(getContext(), ServicePkgCenterActivity.class));
            }
        });
    }

    private TextView addLine(int textSizeSp) {
        TextView view = new TextView(getContext());
        view.setTextSize(textSizeSp);
        addView(view);
        return view;
    }

    public Spkg getSpkg() {
        return spkg;
    }

    public void setSpkg(Spkg spkg) {
        this.spkg = spkg;
        if (spkg == null) {
            titleView.setText(R.string.spkg_header_none);
        } else {
            titleView.setText(spkg.getTitle());
        }
    }

    public void setBgLayoutBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setAllowGuideToSpkgDetail(boolean allow) {
        this.allowGuideToSpkgDetail = allow;
    }

    public void setAllowGuideToCreateServicePkg(boolean allow) {
        this.allowGuideToCreateServicePkg = allow;
    }

    private void showName(TextView view, int labelRes, String name, boolean found) {
        view.setText(getResources().getString(labelRes, found && name != null ? name : "-"));
    }

    public void setCreatorName(String name, boolean found) {
        showName(creatorView, R.string.spkg_header_creator, name, found);
    }

    public void setDoctorName(String name, boolean found) {
        showName(doctorView, R.string.spkg_header_doctor, name, found);
    }

    public void setBelongUserName(String name, boolean found) {
        showName(belongUserView, R.string.spkg_header_belong_user, name, found);
    }
}
