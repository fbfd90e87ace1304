/*
 * Collects and confirms a new password, then hands it with the account and old password from the
 * arguments to ResetPassPresenter, which calls back onResetSuccess. Two checkboxes toggle whether
 * each password field shows plain text.
 */
package cn.com.braletor.health.doctor.usecase.login.reset_pass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment;
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragmentKt;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class ResetPassFragment extends BaseFragment implements ResetPassView {

    @BindView(R.id.change_pwd_type)
    CheckBox changePwdType;
    @BindView(R.id.change_pwd_type2)
    CheckBox changePwdType2;

    private ResetPassPresenter presenter;

    @BindView(R.id.edit_password)
    MyEditText editPassword;

    @BindView(R.id.edit_password2)
    MyEditText editPassword2;

    private String account;
    private String password;
    private String confirmedPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and torn down in onDestroyView, so it outlives a view recreation.
        presenter = new ResetPassPresenter(this);

        Bundle bundle = getArguments();
        // Without arguments, account and password stay null and are passed on as null when
        // submitting.
        if (bundle != null) {
            account = bundle.getString(ResetPassActivity.ACCOUNT_EXTRA);
            password = bundle.getString(ResetPassActivity.PASSWORD_EXTRA);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_reset_pass;
    }

    @Override
    protected void onCreateViewInit(View view) {
        changePwdType.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!isAdded()) {
                return;
            }

            // The caret index is read before setInputType and restored after, so switching between
            // plain and masked text keeps the cursor where it was.
            int index = editPassword.getSelectionEnd();
            if (b) {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            editPassword.setSelection(index);
        });
        changePwdType2.setOnCheckedChangeListener((compoundButton, b) -> {
            int index = editPassword2.getSelectionEnd();
            if (!isAdded()) {
                return;
            }
            if (b) {
                editPassword2.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                editPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            editPassword2.setSelection(index);
        });
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the base class tears the view down.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnClick(R.id.mSubmitBtn)
    public void onViewClicked() {
        String newPwd;
        String newPwd2;
        try {
            // getValidatedString throws InputException carrying the field that failed, which then
            // receives focus and submission stops.
            newPwd = editPassword.getValidatedString();
            newPwd2 = editPassword2.getValidatedString();
            // Both entries must match exactly; on a mismatch the confirmation field gets focus and
            // nothing is sent.
            if (!newPwd.equals(newPwd2)) {
                showToast(R.string.exception_passwords_not_same);
                editPassword2.requestFocus();
                return;
            }

            confirmedPassword = newPwd2;
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
            return;
        }
        // Order is old password, account, new password, matching changePassword's parameters.
        presenter.changePassword(password, account, newPwd2);
    }

    @Override
    public void onResetSuccess() {
        // Runs only after the presenter has changed the password and logged in again, and moves on
        // to AppResUpdateFragment.
        DefaultFragmentKt.startFragment(getActivity(), AppResUpdateFragment.class, null);
    }
}
