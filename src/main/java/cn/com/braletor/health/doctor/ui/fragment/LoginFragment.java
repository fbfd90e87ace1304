/*
 * Presents the password login screen: account and password fields, a show-password toggle, links
 * to one-time-code login and password reset, and an optional consent line. onCreateViewInit binds
 * the views, fills the account from the fragment arguments or from stored preferences, then
 * creates a LoginPresenter and registers this fragment as its view. Pressing login validates both
 * fields, checks consent when FunctionManager.agreementRequired is set, stores the account and
 * hands the credentials to the presenter. The presenter reports failure through onLoginFailed and
 * is released in onDestroyView.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment;
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragmentKt;
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.presenter.LoginPresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.LoginWithOTPActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.BaseLoginView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class LoginFragment extends BaseFragment implements BaseLoginView {

  public static final String TAG = LoginFragment.class.getSimpleName();


  /**
   * Argument key for an account to prefill; when non-empty it takes precedence over the account
   * stored in preferences.
   */
  public static final String EXTRA_INPUT_ACCOUNT = "extra_input_account";

  private ImageView appIconView;
  private ImageView clearAccountView;
  private MyEditText accountInput;
  private MyEditText passwordInput;
  private TextView verifyCodeTv;
  private Button loginBtn;
  private CheckBox passwordShowSwitch;
  private CheckBox agreementCheckBox;
  private TextView agreementTv;
  private LinearLayout agreementGroup;

  private LoginPresenter presenter;

  /**
   * Account shown in the field. It comes from the arguments, otherwise from preferences, and is
   * replaced by whatever passes validation in login().
   */
  private String savedAccount;

  private void bindViews(View view) {
    appIconView = view.findViewById(R.id.appIconImV);
    clearAccountView = view.findViewById(R.id.clearInputAccountIv);
    accountInput = view.findViewById(R.id.mAccountEt);
    passwordInput = view.findViewById(R.id.mPasswordEt);
    verifyCodeTv = view.findViewById(R.id.verifyCodeToLoginTv);
    loginBtn = view.findViewById(R.id.mLoginBtn);
    passwordShowSwitch = view.findViewById(R.id.mPasswordShowSwitch);
    agreementCheckBox = view.findViewById(R.id.agreementCheckBox);
    agreementTv = view.findViewById(R.id.protocolAgreementTv);
    agreementGroup = view.findViewById(R.id.agreementGroup);

    // Called only after every view above has been found, because it reads agreementGroup,
    // agreementTv and agreementCheckBox.
    setupAgreementText();

    // 监听点击事件
    clearAccountView.setOnClickListener(v -> accountInput.setText(null));

    // One-time-code login and password reset both open LoginWithOTPActivity with the current
    // account text. Only the function code differs: WNJK-C-DL here and WNJK-C-MMCZ in
    // toForgetPassword.
    verifyCodeTv.setOnClickListener(v -> {
      Bundle bundle = new Bundle();
      bundle.putString(LoginWithOTPFragment.EXTRA_ACCOUNT, accountInput.getString());
      bundle.putString("extra_function_code", "WNJK-C-DL");
      ActivityNavigator.startActivity(mActivity, LoginWithOTPActivity.class, bundle);
    });

    view.findViewById(R.id.mForgetPasswordTv)
            .setOnClickListener(v -> toForgetPassword());

    accountInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the account field has text, so it hides again once
        // the field is cleared.
        if (!TextUtils.isEmpty(s))
          clearAccountView.setVisibility(View.VISIBLE);
        else
          clearAccountView.setVisibility(View.GONE);
      }
    });

    passwordShowSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // The caret position is saved before the input type is switched and restored afterwards, so
      // toggling visibility leaves the cursor where the user left it.
      int pos = passwordInput.getSelectionEnd();
      if (isChecked) {
        passwordInput.setInputType(0x0091);
      } else {
        passwordInput.setInputType(0x0081);
      }
      passwordInput.setSelection(pos);
    });

    loginBtn.setOnClickListener(v -> {
      // Consent is enforced only when FunctionManager.agreementRequired is set. Otherwise login
      // runs regardless of the checkbox, and setupAgreementText hides agreementGroup in that case.
      if (FunctionManager.agreementRequired) {
        if (agreementCheckBox.isChecked()) {
          login();
        }else {
          showToast("请阅读并同意用户协议和隐私政策");
        }
      }else {
        login();
      }
    });
  }

  private void setupAgreementText() {
    // When consent is not required, the whole agreement row is hidden and no spans are built.
    if (!FunctionManager.agreementRequired) {
      agreementGroup.setVisibility(View.GONE);
    }else {
    //设置点击事件
      SpannableStringBuilder builder =
              new SpannableStringBuilder("已阅读并同意《示例应用用户协议》和《示例公司隐私政策》");
      // Span offsets are character indices into the text above. 6..16 covers the first bracketed
      // title, characters 6 to 15 with brackets included, and 17..27 covers the second, ending at
      // the text length of 27. Any change to the wording must move these offsets.
      builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openUserAgreement(widget.getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          // Links take the paint's link color and have no underline.
          ds.setColor(ds.linkColor);
          ds.setUnderlineText(false);
        }
      }, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openPrivacyPolicy(widget.getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setColor(ds.linkColor);
          ds.setUnderlineText(false);
        }
      }, 17, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      agreementTv.setText(builder);
      agreementTv.setHighlightColor(ContextCompat.getColor(getContext(), R.color.translate));
      // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the titles
      // would only be colored.
      agreementTv.setMovementMethod(new LinkMovementMethod());
      // Tapping the sentence also toggles the consent checkbox.
      agreementTv.setOnClickListener(v ->
              agreementCheckBox.setChecked(!agreementCheckBox.isChecked())
      );
    }
  }

  private void restoreAccount(View view) {
    // Arguments win: preferences are read only when no non-empty account was passed in, and the
    // field is left untouched if both are empty.
    if (TextUtils.isEmpty(savedAccount)) {
      savedAccount = PreferenceUtil.getAccountName();
    }

    if (!TextUtils.isEmpty(savedAccount))
      accountInput.setText(savedAccount);
  }

  private void openUserAgreement(Context context) {
    Intent intent = new Intent(context, WebViewBasedActivity.class);
    intent.putExtra("extra_input_title", "用户协议");
    // The page URL is the agreement server base from the stored server config plus a fixed path
    // and route.
    intent.putExtra("extra_input_url",
            PreferenceUtil.getServerConfig().getAgreementServerHttpUrlApi() + "/agreement/doctor-agreement/views/health_input/common.html#/userAgreement"
    );
    context.startActivity(intent);
  }

  private void openPrivacyPolicy(Context context) {
    Intent intent = new Intent(context, WebViewBasedActivity.class);
    intent.putExtra("extra_input_title", "隐私政策");
    intent.putExtra("extra_input_url",
            PreferenceUtil.getServerConfig().getAgreementServerHttpUrlApi() + "/agreement/doctor-agreement/views/health_input/common.html#/rivacyPolicy");
    context.startActivity(intent);
  }

  void toForgetPassword() {
    Bundle bundle = new Bundle();
    bundle.putString(LoginWithOTPFragment.EXTRA_ACCOUNT, accountInput.getString());
    bundle.putString("extra_function_code", "WNJK-C-MMCZ");
    ActivityNavigator.startActivity(mActivity, LoginWithOTPActivity.class, bundle);
  }

  @Override
  public void onLoginFailed() {
    // A failed login opens AppResUpdateFragment in the hosting activity with no arguments.
    DefaultFragmentKt.startFragment(getActivity(), AppResUpdateFragment.class, null);
  }

  void login() {
    String account, password;
    try {
      // getValidatedString throws InputException carrying the offending field. The account is
      // checked first, so if both fields are invalid, focus lands on the account.
      account = accountInput.getValidatedString();
      password = passwordInput.getValidatedString();
    } catch (MyEditText.InputException exp) {
      exp.view.requestFocus();
      return;
    }

    // The account is persisted before the request, so it is restored on the next visit even if
    // this login fails.
    savedAccount = account;
    PreferenceUtil.edit().setAccountName(account).commit2();

    presenter.login(account, password);
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.fragment_login;
  }

  @Override
  protected void onCreateViewInit(View view) {
    bindViews(view);

    // The argument account is read before restoreAccount runs, so it overrides the stored one.
    if (getArguments() != null) {
      savedAccount = getArguments().getString(EXTRA_INPUT_ACCOUNT);
    }
    restoreAccount(view);

    // login() uses this presenter, and registering the fragment lets the presenter call back into
    // it, for example through onLoginFailed.
    presenter = new LoginPresenter();
    presenter.addView(this);
  }

  @Override
  public void onDestroyView() {
    // The presenter is released first, while the fragment's view still exists.
    presenter.onDestroyView();
    super.onDestroyView();
  }
}
