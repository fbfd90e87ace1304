/*
 * Shows the result of one of three doctor verification requests: real name, work or certification,
 * chosen by the integer argument extra_auth_type. When the view is ready, onCreateViewInit sets
 * the activity title for that type, creates the presenter and asks it to load the result. The
 * result comes back through showAuthResultUser, which reads the matching status byte of the User
 * and sets the icon, headline, tips and button text. The button text then decides whether a click
 * only goes back or first reopens the matching verification screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.RealNameAuthResultPresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.activity.CertificationAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.RealNameAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkAuthActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.RealNameAuthResultView;

/**
 * Describe: 认证结果
 */

public class AuthResultFragment extends BaseFragment implements RealNameAuthResultView {
    /**
     * Values of extra_auth_type; each one picks a title, a User status field and a verification
     * activity.
     */
    public static final int AUTH_TYPE_REAL_NAME = 0;
    public static final int AUTH_TYPE_WORK = 1;
    public static final int AUTH_TYPE_CERTIFICATION = 2;

    @BindView(R.id.iconIv)
    ImageView iconIv;
    @BindView(R.id.authResultTv)
    TextView authResultTv;
    @BindView(R.id.reviewResultTv)
    TextView reviewResultTv;
    @BindView(R.id.bottomBtn)
    Button bottomBtn;

    /**
     * Defaults to 0, and getInt also returns 0 for a missing key, so a missing argument means real
     * name verification.
     */
    private int authType;
    private RealNameAuthResultPresenter presenter;


    private void initAuthType() {
        if (getArguments() != null) {
            authType = getArguments().getInt("extra_auth_type");
        }

        // Any other type leaves the title unchanged, and later leaves the result views and the
        // button action untouched too.
        if (authType == AUTH_TYPE_REAL_NAME) {
            mActivity.setTitle(mActivity.getString(R.string.realname_auth));
        } else if (authType == AUTH_TYPE_WORK) {
            mActivity.setTitle(mActivity.getString(R.string.work_auth));
        } else if (authType == AUTH_TYPE_CERTIFICATION) {
            mActivity.setTitle(mActivity.getString(R.string.certificatio_auth));
        }

        // The presenter is created here, so onDestroyView depends on onCreateViewInit having run.
        // loadResult reports back through showAuthResultUser.
        presenter = new RealNameAuthResultPresenter();
        presenter.addView(this);
        presenter.loadResult();

    }

    /**
     * The button's label carries the state. The back label, set for status 1 or 3, only goes back.
     * Any other label, such as the retry label set for status 0, starts the verification activity
     * for authType and then leaves. Example: work type with isWorked 0 shows retry, so a click
     * opens WorkAuthActivity and calls onBackPressed.
     */
    @OnClick(R.id.bottomBtn)
    void bottomBtnClicked() {
        if (mActivity.getString(R.string.button_back).equals(bottomBtn.getText().toString())) {
            mActivity.onBackPressed();
        } else {
            if (authType == AUTH_TYPE_REAL_NAME) {
                ActivityNavigator.startActivity(mActivity, RealNameAuthActivity.class);
            } else if (authType == AUTH_TYPE_WORK) {
                ActivityNavigator.startActivity(mActivity, WorkAuthActivity.class);
            } else if (authType == AUTH_TYPE_CERTIFICATION) {
                ActivityNavigator.startActivity(mActivity, CertificationAuthActivity.class);
            }
            mActivity.onBackPressed();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        initAuthType();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base class tears down the view.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_realname_auth_result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 根据认证类型显示认证状态
     * 0 认证失败 1 认证成功 3 正在认证，其他状态不处理
     */
    @Override
    public void showAuthResultUser(User user) {
        // Dispatch goes by authType, not by which fields of the user are set; each helper reads
        // exactly one status byte.
        if (authType == AUTH_TYPE_REAL_NAME) {
            showRealNameStatus(user);
        } else if (authType == AUTH_TYPE_WORK) {
            showWorkStatus(user);
        } else if (authType == AUTH_TYPE_CERTIFICATION) {
            showCertificationStatus(user);
        }
    }

    /**
     * 显示职称认证状态
     */
    private void showCertificationStatus(User dd) {
        // Status 1 and 3 put the back label on the button and 0 the retry label; any other value
        // leaves the views as the layout set them.
        byte isQualified = dd.getIsQualified();
        switch (isQualified) {
            case 1:
                iconIv.setImageResource(R.drawable.ic_auth_success);
                authResultTv.setText(mActivity.getString(R.string.quality_identify_success));
                reviewResultTv.setText(mActivity.getString(R.string.identify_success_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 3:
                iconIv.setImageResource(R.drawable.ic_auth_ing);
                authResultTv.setText(mActivity.getString(R.string.quality_identify_processing));
                reviewResultTv.setText(mActivity.getString(R.string.identify_process_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 0:
                iconIv.setImageResource(R.drawable.ic_auth_failed);
                authResultTv.setText(mActivity.getString(R.string.quality_identify_falid));
                reviewResultTv.setText(mActivity.getString(R.string.identify_falid_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_retry));
                break;
        }
    }

    /**
     * 显示实名制认证状态
     */
    private void showRealNameStatus(User dd) {
        // Same mapping as the certification case, driven by getIsAuthenticated with the real name
        // strings.
        byte isAuthenticated = dd.getIsAuthenticated();
        switch (isAuthenticated) {
            case 1:
                iconIv.setImageResource(R.drawable.ic_auth_success);
                authResultTv.setText(mActivity.getString(R.string.realname_identify_success));
                reviewResultTv.setText(mActivity.getString(R.string.identify_success_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 3:
                iconIv.setImageResource(R.drawable.ic_auth_ing);
                authResultTv.setText(mActivity.getString(R.string.realname_identify_processing));
                reviewResultTv.setText(mActivity.getString(R.string.identify_process_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 0:
                iconIv.setImageResource(R.drawable.ic_auth_failed);
                authResultTv.setText(mActivity.getString(R.string.realname_identify_falid));
                reviewResultTv.setText(mActivity.getString(R.string.identify_falid_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_retry));
                break;
        }
    }

    /**
     * 显示工作证认证状态
     */
    private void showWorkStatus(User user) {
        // Same mapping again, driven by getIsWorked with the work strings.
        byte isWorked = user.getIsWorked();
        switch (isWorked) {
            case 1:
                iconIv.setImageResource(R.drawable.ic_auth_success);
                authResultTv.setText(mActivity.getString(R.string.work_identify_success));
                reviewResultTv.setText(mActivity.getString(R.string.identify_success_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 3:
                iconIv.setImageResource(R.drawable.ic_auth_ing);
                authResultTv.setText(mActivity.getString(R.string.work_identify_processing));
                reviewResultTv.setText(mActivity.getString(R.string.identify_process_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_back));
                break;
            case 0:
                iconIv.setImageResource(R.drawable.ic_auth_failed);
                authResultTv.setText(mActivity.getString(R.string.work_identify_falid));
                reviewResultTv.setText(mActivity.getString(R.string.identify_falid_tips));
                bottomBtn.setText(mActivity.getString(R.string.button_retry));
                break;
        }
    }

}
