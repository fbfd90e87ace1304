/*
 * Fills a compact resident header from one of three sources: a health record, a relationship
 * application or a user. The header holds an avatar, name, real-name tag, gender and age. Each
 * setter first handles null by clearing the name and avatar and hiding the tag, gender and age,
 * then fills the same views from its source. The gender and age lines are shown only when there is
 * something to show, so the panel shrinks around missing data. Only the user setter shows the
 * real-name tag; the other two always hide it.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

public class ResidentHeadPanel extends RelativeLayout {

    private ImageView avatarImage;
    private ImageView realNameAuthTag;
    private TextView nameText;
    private TextView genderText;
    private TextView ageText;
    private TextView levelTag;

    public ResidentHeadPanel(Context context) {
        this(context, null);
    }

    public ResidentHeadPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResidentHeadPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {
        // Inflates the layout into this view itself, so every field is found and ready before any
        // setter runs. All three setters depend on these fields being non-null.
        inflate(getContext(), R.layout.resident_head_panel, this);
        avatarImage = findViewById(R.id.mAvatarIv);
        realNameAuthTag = findViewById(R.id.realNameAuthTagIv);
        nameText = findViewById(R.id.mNameTv);
        genderText = findViewById(R.id.genderText);
        ageText = findViewById(R.id.ageText);
        levelTag = findViewById(R.id.levelTagTv);
    }

    /**
     * @param healthRecord 健康档案数据
     */
    public void setHealthRecord(@Nullable HealthRecord healthRecord) {
        // A null record resets every view, so a reused panel shows nothing from its previous
        // record.
        if (healthRecord == null) {
            nameText.setText(null);
            ImageLoadUtil.loadCircleImage(avatarImage, null);
            realNameAuthTag.setVisibility(View.GONE);
            genderText.setVisibility(GONE);
            ageText.setVisibility(GONE);
            return;
        }
        nameText.setText(healthRecord.getName());
        ImageLoadUtil.loadCircleImage(avatarImage, healthRecord.getProfilePhoto());
        // The tag is hidden for health records whatever they contain.
        realNameAuthTag.setVisibility(View.GONE);

        String genderString = healthRecord.getGenderString(getContext());
        // An empty gender string hides the line rather than showing the bare label.
        if (TextUtils.isEmpty(genderString)) {
            genderText.setVisibility(GONE);
        } else {
            genderText.setVisibility(VISIBLE);
            genderText.setText(String.format("性别:  %s", genderString));
        }
        Integer age = healthRecord.getAge();
        // Null, zero and negative ages all hide the age line. An age of 35 shows 年龄:  35.
        if (age == null || age <= 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            ageText.setText(String.format("年龄:  %s", String.valueOf(age)));
        }


    }

    /**
     * @param application 关系申请
     */
    public void setRelationShipApplication(RelationShipApplication application) {
        if (application == null) {
            nameText.setText(null);
            ImageLoadUtil.loadCircleImage(avatarImage, null);
            realNameAuthTag.setVisibility(View.GONE);
            genderText.setVisibility(GONE);
            ageText.setVisibility(GONE);
            return;
        }
        nameText.setText(application.getName());
        ImageLoadUtil.loadCircleImage(avatarImage, application.getIconUrl());
        realNameAuthTag.setVisibility(View.GONE);

        // The application gives a raw gender and birthday, so the static BaseUser helpers turn
        // them into text and an age.
        String genderString = BaseUser.getGenderString(getContext(), application.getGender());
        if (TextUtils.isEmpty(genderString)) {
            genderText.setVisibility(GONE);
        } else {
            genderText.setVisibility(VISIBLE);
            genderText.setText(String.format("性别:  %s", genderString));
        }
        // An age that is null or at most 0 hides the line, as in the other two setters.
        Integer age = BaseUser.getAge(application.getBirthDay());
        if (age == null || age <= 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            ageText.setText(String.format("年龄:  %s", String.valueOf(age)));
        }
    }

    public void setUser(@Nullable User user) {
        if (user == null) {
            nameText.setText(null);
            ImageLoadUtil.loadCircleImage(avatarImage, null);
            realNameAuthTag.setVisibility(View.GONE);
            genderText.setVisibility(GONE);
            ageText.setVisibility(GONE);
            return;
        }
        nameText.setText(user.getShowName());
        ImageLoadUtil.loadCircleImage(avatarImage, user.getIconUrl());
        // Users always show the tag. Its enabled state carries whether real-name authentication is
        // done.
        realNameAuthTag.setVisibility(View.VISIBLE);
        realNameAuthTag.setEnabled(user.isRealNameAuthed());

        String genderString = user.getGenderString(getContext());
        if (TextUtils.isEmpty(genderString)) {
            genderText.setVisibility(GONE);
        } else {
            genderText.setVisibility(VISIBLE);
            genderText.setText(String.format("性别:  %s", genderString));
        }

        // The same age rule applies here: the line is shown only for a positive, non-null age.
        Integer age = user.getAge();
        if (age == null || age <= 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            ageText.setText(String.format("年龄:  %s", String.valueOf(age)));
        }
    }


}
