/*
 * Shows a detailed resident card: avatar, name, gender, age, phone, address, masked ID card,
 * category tags, a flagged-status icon, and either a sign button or a signed icon. Each setter
 * updates one part, and most hide their view when the value is empty. setResidentInfo calls them
 * all in one go, and setResidentInfoWithStatus does the same and also sets the status icon. The
 * URL given to setAvatar is kept so a tap on the avatar can open a full-size preview.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class ResidentHeaderView extends FrameLayout {

    ImageView avatarImage;
    TextView genderText;
    TextView nameText;
    TextView ageText;
    TextView phoneText;
    TextView addressText;
    ViewGroup tagsLayout;
    TextView operateText;
    TextView idCardText;
    ImageView statusIcon;
    Button signedButton;
    ImageView signedIcon;

    /**
     * The last URL given to setAvatar, read by the avatar click listener.
     */
    private String avatarUrl;

    public ResidentHeaderView(Context context) {
        super(context);
        initViews();
    }

    public ResidentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ResidentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ResidentHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.resident_header_view2, this);
        avatarImage = findViewById(R.id.residentAvatarIv);
        genderText = findViewById(R.id.mGenderTv);
        nameText = findViewById(R.id.residentNameTv);
        ageText = findViewById(R.id.mAgeTv);
        phoneText = findViewById(R.id.phoneNoTv);
        addressText = findViewById(R.id.addressTv);
        tagsLayout = findViewById(R.id.tagsLayout);
        operateText = findViewById(R.id.operateResidentTv);
        idCardText = findViewById(R.id.mIdCellTv);
        statusIcon = findViewById(R.id.household_resblemIcon_im);
        signedButton = findViewById(R.id.signButton);
        signedIcon = findViewById(R.id.signed);

        // The listener reads the field at click time, so it follows later setAvatar calls. With no
        // URL, a tap does nothing.
        avatarImage.setOnClickListener(view -> {
            //浏览大图
            if (!TextUtils.isEmpty(avatarUrl)) {
                BigImagePreviewActivity.startPreview(getContext(), avatarUrl);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    private void setStatus(Integer status) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not the
        // resident is flagged.
        int visibility = HealthStatusHelper.isFlagged(status) ? View.VISIBLE : View.INVISIBLE;
        statusIcon.setVisibility(visibility);
    }

    public void setAddress(@Nullable String address) {
        // An empty or null address hides the line so no blank row is left. The phone setter
        // follows the same rule.
        if (TextUtils.isEmpty(address)) {
            addressText.setVisibility(GONE);
        } else {
            addressText.setVisibility(VISIBLE);
            addressText.setText(address);
        }
    }

    public void setAge(@Nullable Date birthday) {
        Integer age = BaseUser.getAge(birthday);
        if (age == null || age <= 0) {
            ageText.setVisibility(GONE);
        } else {
            ageText.setVisibility(VISIBLE);
            // The age is put into the format_age resource string using the device locale.
            ageText.setText(String.format(Locale.getDefault(), ageText.getContext().getString(R.string.format_age), age));
        }
    }

    public void setAvatar(@Nullable String avatarUrl) {
        this.avatarUrl = avatarUrl;
        ImageLoadUtil.loadCircleImage(avatarImage, avatarUrl);
    }

    public void setGender(@Nullable Byte gender) {
        // Unlike most setters, this never hides the view. An empty gender string just leaves blank
        // text.
        genderText.setText(BaseUser.getGenderString(genderText.getContext(), gender));
    }

    public void setIDCard(String card) {
        if (TextUtils.isEmpty(card)) {
            idCardText.setVisibility(GONE);
            return;
        }
        // 只保留前6位和后4位，中间用*遮挡
        StringBuilder sb = new StringBuilder();
        int length = card.length();
        // Index i is starred when i ≥ 6 and at least 5 characters remain from i. For an
        // 18-character ID, indices 6 to 13 become 8 stars, leaving the first 6 and last 4. With 10
        // or fewer characters nothing is masked, and with 11 only index 6 is.
        for (int i = 0; i < card.length(); i++) {
            if (i >= 6 && length - i >= 5) {
                sb.append("*");
            } else {
                sb.append(card.charAt(i));
            }
        }
        idCardText.setVisibility(VISIBLE);
        idCardText.setText(sb);
    }

    public void setIsSigned(boolean isSigned) {
        // When signed, the button is removed entirely. When unsigned, the icon is only made
        // INVISIBLE, so it keeps its space.
        signedButton.setVisibility(isSigned ? GONE : VISIBLE);
        signedIcon.setVisibility(isSigned ? VISIBLE : View.INVISIBLE);
    }

    public void setName(@Nullable String name) {
        nameText.setText(name);
    }

    public void setOnSignedClickListener(OnClickListener listener) {
        signedButton.setOnClickListener(listener);
    }

    public void setOperateText(@Nullable String action, @Nullable OnClickListener clickListener) {
        // An empty action only hides the text. A listener set by an earlier call stays attached to
        // the hidden view.
        if (TextUtils.isEmpty(action)) {
            operateText.setVisibility(GONE);
        } else {
            operateText.setVisibility(VISIBLE);
            operateText.setText(action);
            operateText.setOnClickListener(clickListener);
        }
    }

    public void setPhoneNo(@Nullable String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            phoneText.setVisibility(GONE);
        } else {
            phoneText.setVisibility(VISIBLE);
            phoneText.setText(phoneNo);
        }
    }

    public void setResidentInfo(@Nullable String avatarUrl, @Nullable String name, @Nullable Byte gender,
                                @Nullable Date birthday, @Nullable String phoneNo, @Nullable String address, String IDCard,
                                @Nullable Collection<? extends CharSequence> labels) {
        // Each part is set independently. setAvatar also stores the URL the avatar preview needs.
        setAvatar(avatarUrl);
        setName(name);
        setGender(gender);
        setAge(birthday);
        setPhoneNo(phoneNo);
        setAddress(address);
        setResidentTags(labels);
        setIDCard(IDCard);
    }

    public void setResidentInfoWithStatus(@Nullable String avatarUrl, @Nullable String name, @Nullable Byte gender,
                                @Nullable Date birthday, @Nullable String phoneNo, @Nullable String address, String IDCard,
                                @Nullable Collection<? extends CharSequence> labels,Integer status) {
        setAvatar(avatarUrl);
        setName(name);
        setGender(gender);
        setAge(birthday);
        setPhoneNo(phoneNo);
        setAddress(address);
        setResidentTags(labels);
        setIDCard(IDCard);
        // The only difference from setResidentInfo is this call, which passes status to
        // HealthStatusHelper.isFlagged as is, null included.
        setStatus(status);
    }


    public void setResidentTags(@Nullable Collection<? extends CharSequence> labels) {
        // A null or empty collection only hides the layout. Old tag views stay inside it until the
        // next non-empty call clears them.
        if (labels == null || labels.isEmpty()) {
            tagsLayout.setVisibility(GONE);
        } else {
            tagsLayout.setVisibility(VISIBLE);
            tagsLayout.removeAllViews();
            for (CharSequence label : labels) {
                // Inflating against tagsLayout with attachToRoot false gives each tag layout
                // params of the parent's type, and addView then attaches it.
                TextView textView = (TextView) LayoutInflater.from(tagsLayout.getContext()).inflate(R.layout.item_resident_category_tag, tagsLayout, false);
                textView.setText(label);
                tagsLayout.addView(textView);
            }
        }
    }
}
