/*
 * Shows a staff member's header: avatar, name with a job-type icon, level badge, authentication
 * tags, job title and major. The layout is inflated and its views bound once in the constructor.
 * setUser fills the avatar, the name text and the real-name tag, and setStaff fills the rest, so
 * the two own separate views and can be called in either order. Passing null to either resets only
 * the views that method owns.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/**
 * 用户信息的头部视图
 */
public class DoctorHeadPanel extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameText;
    private ImageView realNameAuthTag;
    /** 执业医师认证标签 */
    private ImageView workAuthTag;
    /** 职称认证标签 */
    private ImageView certificationAuthTag;
    /** 职位标签 */
    private TextView jobTitleText;
    /** 擅长领域标签 */
    private TextView majorText;

    private TextView levelTag;

    public DoctorHeadPanel(Context context) {
        this(context, null);
    }

    public DoctorHeadPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoctorHeadPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化方法调用时先调用
     */
    void initViews() {
        inflate(getContext(), R.layout.doctor_head_panel, this);

        avatarView = findViewById(R.id.mAvatarIv);
        realNameAuthTag = findViewById(R.id.realNameAuthTagIv);
        workAuthTag = findViewById(R.id.workAuthTagIv);
        certificationAuthTag = findViewById(R.id.certificationAuthTagIv);
        levelTag = findViewById(R.id.levelTagTv);
        nameText = findViewById(R.id.mNameTv);
        jobTitleText = findViewById(R.id.jobTitleTv);
        majorText = findViewById(R.id.majorTv);
    }
    
    public void setStaff(@Nullable Staff staff) {
        if (staff == null) {
            // With no staff the authentication tags are disabled, not hidden, while the level
            // badge is hidden.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            levelTag.setVisibility(GONE);
            workAuthTag.setEnabled(false);
            certificationAuthTag.setEnabled(false);
            jobTitleText.setText(null);
            majorText.setText(null);
            return;
        }
        
        // Job types 1 and 2 each put their own drawable before the name text; any other type
        // clears it. setUser sets the text of the same view, so the two calls do not overwrite
        // each other.
        switch (staff.getJobType()) {
            case 1:
                nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doctor_white_normal, 0, 0, 0);
                break;
            case 2:
                nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nurse_white_normal, 0, 0, 0);
                break;
            default:
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        
        if (staff.getLevel() == null) {
            levelTag.setVisibility(GONE);
        } else {
            levelTag.setVisibility(VISIBLE);
            levelTag.setText(String.valueOf(staff.getLevel()));
        }
        
        // Each authentication is shown through the tag's enabled state, not its visibility.
        workAuthTag.setEnabled(staff.isWorkAuthed());
        certificationAuthTag.setEnabled(staff.isCertificationAuthed());
        jobTitleText.setText(staff.getJobTitleString());
        majorText.setText(staff.getMajorString());
    }

    public void setUser(@Nullable User mUser) {
        if (mUser == null) {
            // The cast selects the String overload of loadCircleImage for a null address.
            ImageLoadUtil.loadCircleImage(avatarView, (String) null);
            nameText.setText(null);
            realNameAuthTag.setVisibility(GONE);
            return;
        }
        ImageLoadUtil.loadCircleImage(avatarView, mUser.getIconUrl());
        nameText.setText(mUser.getShowName());
        // The tag is shown for every user and enabled only when the user is real-name
        // authenticated.
        realNameAuthTag.setVisibility(VISIBLE);
        realNameAuthTag.setEnabled(mUser.isRealNameAuthed());
    }
}
