/*
 * A frame that inflates a title layout holding a name label, a user-name label and an icon, and
 * exposes setters for each. The text setters write straight to their labels, and the icon is
 * loaded from a URL through ImageLoadUtil. The fields are bound by initView, which every
 * constructor calls before any setter can be used.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

public class WorkSpkgTitleViewGroup extends FrameLayout {

    TextView spkgNameView;
    TextView userNameView;
    ImageView spkgIconView;

    public WorkSpkgTitleViewGroup(@NonNull Context context) {
        super(context);
        initView();
    }

    public WorkSpkgTitleViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WorkSpkgTitleViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which the annotation
     * records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WorkSpkgTitleViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The inflated layout is attached as children of this frame, so the findViewById calls
        // below find its views.
        inflate(getContext(), R.layout.work_spkg_title_view_group, this);

        spkgNameView = findViewById(R.id.spkgNameView);
        userNameView = findViewById(R.id.spkgUserNameView);
        spkgIconView = findViewById(R.id.spkgIcon);
    }

    /**
     * Fetching and displaying the image, including any handling of a null or empty url, is left to
     * ImageLoadUtil.
     */
    public void setSpkgIcon(String url){
        ImageLoadUtil.loadImage(spkgIconView,url);
    }

    public void setSpkgName(String spkgName){
        spkgNameView.setText(spkgName);
    }

    public void setUserName(String userName){
        userNameView.setText(userName);
    }
}
