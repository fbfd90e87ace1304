/*
 * Change-password screen with three password fields, a show/hide toggle for each, and checks run
 * before the presenter is asked to change the password. A boolean argument named "isFirst", read
 * in onCreate, switches the screen into "change initial password" mode: the toolbar, the first
 * field's hint, the tips text and the error labels all change. On submit, all three fields must be
 * non-empty and must pass MyEditText validation. The new password must differ from the old one,
 * match the repeat, and not be "123456". On success, the screen is closed and the user is signed
 * out.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.presenter.ChangeLoginPasswordPresenter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ChangeLoginPasswordView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

/**
 * 修改登入密码
 */
public class ChangeLoginPasswordFragment extends BaseFragment
                                                    implements ChangeLoginPasswordView {

    @BindView(R.id.mOldPasswordEt)
    MyEditText mOldPasswordEt;

    @BindView(R.id.mNewPasswordEt)
    MyEditText mNewPasswordEt;

    @BindView(R.id.mPasswordAgainEt)
    MyEditText mPasswordAgainEt;

    @BindView(R.id.mSubmitBtn)
    Button mSubmitBtn;

    @BindView(R.id.tips)
    TextView tips;

    private ChangeLoginPasswordPresenter presenter;
    //首次登录时，旧密码输入框是新的初始密码输入框
    private boolean isFirstTime = false;

    /**
     * Arguments are read in onCreate, before onCreateViewInit uses isFirstTime. With no arguments,
     * or no "isFirst" key, the flag stays false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            isFirstTime = bundle.getBoolean("isFirst");
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_change_login_password;
    }

    /**
     * The cursor position is read before the input type changes and put back afterwards, because
     * changing the input type can move the cursor. Checked shows plain text, unchecked masks the
     * text as a password.
     */
    @OnCheckedChanged(R.id.mOldPasswordShowSwitch)
    public void onOldPasswordShowSwitchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        int index = mOldPasswordEt.getSelectionEnd();
        if (isChecked) {
            mOldPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
            mOldPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mOldPasswordEt.setSelection(index);
    }

    /**
     * Same show/hide toggle as above, applied to the new-password field.
     */
    @OnCheckedChanged(R.id.mPasswordShowSwitch)
    public void onPasswordShowSwitchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        int index = mNewPasswordEt.getSelectionEnd();
        if (isChecked) {
            mNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
            mNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mNewPasswordEt.setSelection(index);
    }

    /**
     * Same show/hide toggle as above, applied to the repeat field.
     */
    @OnCheckedChanged(R.id.mPasswordAgainShowSwitch)
    public void onPasswordAgainShowSwitchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        int index = mPasswordAgainEt.getSelectionEnd();
        if (isChecked) {
            mPasswordAgainEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
            mPasswordAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mPasswordAgainEt.setSelection(index);
    }

    @Override
    protected void onCreateViewInit(View contentView) {
        presenter = new ChangeLoginPasswordPresenter();
        presenter.addView(this);
        if (isFirstTime){
            // The base toolbar is copied into a local and null-checked, because this layout may
            // not provide one. The hint and tips changes below still apply either way.
            Toolbar mToolbar = this.mToolbar;
            if (mToolbar != null){
                mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_black_24dp));
                this.mToolbar.setTitle("修改初始密码");
            }
            mOldPasswordEt.setHint("请输入初始密码");
            tips.setText("您的初始密码太简单,为保证您的账号安全,求修改密码");
        }
    }

    @OnClick(R.id.mSubmitBtn)
    public void submit(){
        // The empty checks run in field order, so only the first empty field is reported.
        if (TextUtils.isEmpty(mOldPasswordEt.getText())) {
            this.showToast("请输入您的" + getCurrentPasswordLabel());
            return;
        }
        if (TextUtils.isEmpty(mNewPasswordEt.getText())) {
            this.showToast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(mPasswordAgainEt.getText())) {
            this.showToast("请再次输入新密码");
            return;
        }

        String oldPassword;
        String newPassword;
        String passwordAgain;
        // Each getValidatedString call throws InputException for invalid content. The exception
        // carries the offending view, and that view gets focus; no toast is shown here.
        try {
            oldPassword = mOldPasswordEt.getValidatedString();
            newPassword = mNewPasswordEt.getValidatedString();
            passwordAgain = mPasswordAgainEt.getValidatedString();
        }
        catch (MyEditText.InputException exception) {
            exception.view.requestFocus();
            return;
        }

        // Comparing with the old password before the repeat means that when both checks fail, the
        // "same as old" message wins.
        if (newPassword.equals(oldPassword)) {
            this.showToast("新密码不能和" + getCurrentPasswordLabel() + "相同");
            return;
        }
        if (!newPassword.equals(passwordAgain)) {
            this.showToast("您输入的新密码前后不一致,请重新输入");
            return;
        }
        // This exact string is refused even when every earlier check passed.
        if (newPassword.equals("123456")){
            showToast("密码过于简单,请重新输入");
            return;
        }

        presenter.changePassword(oldPassword, newPassword, null, true);
    }

    /**
     * Picks the field label used in the toasts, so first-time users see "initial password" wording
     * instead of "old password".
     */
    private String getCurrentPasswordLabel(){
        return isFirstTime ? "初始密码":"旧密码";
    }

    @Override
    public void showPasswordChanged(String description) {
        //密码修改成功后退出登录
        mActivity.onBackPressed();
        // Sign-out runs after the back navigation has been requested.
        PiPiApplicationProxy.getInstance().signOut();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base teardown, so late callbacks do not reach a
        // destroyed view.
        presenter.onDestroyView();
        super.onDestroyView();
    }
}
