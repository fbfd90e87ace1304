/*
 * Runs the first registration step. The phone field may be prefilled from the fragment argument,
 * the sign-up button validates both fields and sends the account to
 * RegisterPresenter.checkAccount. On success the typed account and password go on to
 * VerifyOTPActivity, and on failure focus returns to the phone field. A clear icon follows whether
 * the phone field has text, a switch toggles password visibility, and a link opens the user
 * agreement in a web view.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.RegisterPresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.VerifyOTPActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.RegisterView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class RegisterFragment extends BaseFragment implements RegisterView {

    public static final String TAG = RegisterFragment.class.getSimpleName();
    /**
     * Argument key read by fillAccountFromArguments; callers must store the account under this
     * constant's value.
     */
    public static final String LOGIN_ACCOUNT_ARG = "LOGIN_ACCOUT";
    @BindView(R.id.clearInputAccountIv)
    ImageView clearInputAccountIv;
    @BindView(R.id.mPhoneNoEt)
    MyEditText mPhoneNoEt;
    @BindView(R.id.mPasswordEt)
    MyEditText mPasswordEt;
    @BindView(R.id.mSignUpBtn)
    protected Button mSignUpBtn;

    private RegisterPresenter presenter;

    /**
     * Holds the account from the arguments; next uses its own local of the same name, taken from
     * the current field text.
     */
    private String account;

    private void fillAccountFromArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            account = bundle.getString(LOGIN_ACCOUNT_ARG);
            if(!TextUtils.isEmpty(account)) {
                mPhoneNoEt.setText(account);
            }
        }
    }

    @Override
    public void onRegisterSuccess() {
        Bundle bundle = new Bundle();
        // Account and password are read from the fields at success time with getString, not
        // re-validated.
        bundle.putString("ACCOUNT", mPhoneNoEt.getString());
        bundle.putString("PASSWORD", mPasswordEt.getString());
        bundle.putString("extra_function_code", "WNJK-C-ZC");
        ActivityNavigator.startActivity(
                mActivity,
                VerifyOTPActivity.class,
                bundle);
    }

    @Override
    public void onRegisterFailed() {
        mPhoneNoEt.requestFocus();
    }

    @OnTextChanged(R.id.mPhoneNoEt)
    void afterTextChangeAccountEt(Editable edt) {
        // TextUtils.isEmpty treats null and zero length alike, so both an emptied field and a
        // cleared one hide the icon.
        if(!TextUtils.isEmpty(edt)) {
            clearInputAccountIv.setVisibility(View.VISIBLE);
        } else {
            clearInputAccountIv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.clearInputAccountIv)
    void clearInputAccount() {
        // Setting null empties the field and fires the text watcher, which then hides this clear
        // icon.
        mPhoneNoEt.setText(null);
    }

    @OnClick(R.id.mSignUpBtn)
    public void next() {
        try {
            String account = mPhoneNoEt.getValidatedString();
            // The password value is discarded; the call runs only so an invalid password throws
            // and takes focus before any account check.
            mPasswordEt.getValidatedString();
            // Reached only when both fields validated; the presenter answers through
            // onRegisterSuccess or onRegisterFailed.
            presenter.checkAccount(account);
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_register;
    }

    @Override
    protected void onCreateViewInit(View root) {
        fillAccountFromArguments();

        presenter = new RegisterPresenter();
        presenter.addView(this);
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnCheckedChanged(R.id.mPasswordShowSwitch)
    public void onPasswordShowSwitchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type can move the cursor, so the old selection end is restored
        // afterwards; for example, a caret at 5 of 8 characters stays at 5.
        int selectionEnd = mPasswordEt.getSelectionEnd();
        if(isChecked) {
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // The password variation combined with the text class masks the characters, and the
            // text class alone shows them.
            mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        mPasswordEt.setSelection(selectionEnd);
    }

    @OnClick(R.id.mUserAgreementTv)
    public void onUserAgreementTvClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_input_title", getString(R.string.user_agreement_text));
        // The URL is the configured server API base followed by a fixed agreement path and
        // fragment.
        bundle.putString("extra_input_url",
                PreferenceUtil.getServerConfig().getServerHttpUrlApi() +
                        "/agreement/doctor-agreement/views/health_input/common.html#/userAgreement");
        ActivityNavigator.startActivity(mActivity, WebViewBasedActivity.class, bundle);
    }
}
