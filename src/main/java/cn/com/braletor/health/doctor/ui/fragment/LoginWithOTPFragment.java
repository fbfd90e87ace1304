/*
 * Presents the first step of a one-time-code flow whose function code the caller supplies. The
 * user enters a phone number and, where required, accepts the agreement. next() validates the
 * number, records it in account and, when consent is satisfied, asks the presenter whether it
 * exists. onAccountChecked then opens VerifyOTPActivity with that account and the function code,
 * or shows a message. The field may be prefilled from the EXTRA_ACCOUNT argument, and the
 * presenter lives from onCreateViewInit to onDestroyView.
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
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.presenter.LoginWithOtpPresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.VerifyOTPActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.loginWithOTPView;

public class LoginWithOTPFragment extends BaseFragment implements loginWithOTPView {

  public static final String TAG = LoginWithOTPFragment.class.getSimpleName();

  /**
   * Key for both the incoming prefilled account and the account forwarded to VerifyOTPActivity.
   */
  public static final String EXTRA_ACCOUNT = "ACCOUNT";

  private ImageView clearAccountView;
  private MyEditText phoneInput;
  private Button nextBtn;
  private LoginWithOtpPresenter presenter;
  /**
   * Prefilled from the arguments, then overwritten by each number that passes validation in
   * next(); onAccountChecked forwards this value.
   */
  private String account;
  private CheckBox agreementCheckBox;
  private TextView agreementTv;
  private LinearLayout agreementGroup;

  private void bindViews(View view) {
    agreementGroup = view.findViewById(R.id.agreementGroup);
    agreementCheckBox = view.findViewById(R.id.agreementCheckBox);
    clearAccountView = view.findViewById(R.id.clearInputAccountIv);
    phoneInput = view.findViewById(R.id.mPhoneNoEt);
    nextBtn = view.findViewById(R.id.mNextBtn);
    agreementTv = view.findViewById(R.id.protocolAgreementTv);

    // The clear icon empties the field, and the watcher keeps the icon visible only while the
    // field has text.
    clearAccountView.setOnClickListener(v -> clearInputAccount());
    phoneInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearButton(s);
      }
    });
    nextBtn.setOnClickListener(v -> next());
  }

  private void setupAgreementText() {
    // Same consent sentence and offsets as on the password screen: spans 6..16 and 17..27 match
    // the two bracketed titles in a 27-character string.
    if (!FunctionManager.agreementRequired) {
      agreementGroup.setVisibility(View.GONE);
    }else {
      //设置点击事件
      SpannableStringBuilder builder =
              new SpannableStringBuilder("已阅读并同意《示例应用用户协议》和《示例公司隐私政策》");
      builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          openUserAgreement(widget.getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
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
      // LinkMovementMethod makes the spans clickable, and tapping the sentence also toggles the
      // checkbox.
      agreementTv.setMovementMethod(new LinkMovementMethod());
      agreementTv.setOnClickListener(v ->
              agreementCheckBox.setChecked(!agreementCheckBox.isChecked())
      );
      agreementTv.setHighlightColor(ContextCompat.getColor(getContext(), R.color.translate));
    }
  }

  private void clearInputAccount() {
    phoneInput.setText(null);
  }

  private void updateClearButton(CharSequence input) {
    // Empty or null text hides the icon with GONE, so it also frees its layout space.
    if (!TextUtils.isEmpty(input))
      clearAccountView.setVisibility(View.VISIBLE);
    else
      clearAccountView.setVisibility(View.GONE);
  }

  private void openUserAgreement(Context context) {
    Intent intent = new Intent(context, WebViewBasedActivity.class);
    intent.putExtra("extra_input_title", "用户协议");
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

  private void next() {
    String account;
    try {
      // An invalid number throws InputException, focus moves to the field named by the exception,
      // and no request is made.
      account = phoneInput.getValidatedString();
    } catch (MyEditText.InputException exp) {
      exp.view.requestFocus();
      return;
    }
    // The number is stored before the consent check, so it is kept even when this attempt stops at
    // consent.
    this.account = account;
    // Consent blocks only when FunctionManager.agreementRequired is set.
    if (FunctionManager.agreementRequired && !agreementCheckBox.isChecked()) {
      showToast("请阅读并同意用户协议和隐私政策");
      return;
    }
    // The answer to whether the account exists is handled by onAccountChecked.
    presenter.loginWithOtp(account);
  }

  /**
   * The bundle carries the account that was last validated in next(), not the text currently in
   * the field. Without arguments it falls back to the code LoginFragment sends for OTP login;
   * arguments lacking the key pass null.
   */
  @Override
  public void onAccountChecked(Boolean accountExists) {
    // accountExists is a boxed Boolean unboxed here, so a null argument throws
    // NullPointerException.
    if (accountExists) {
      Bundle bundle = new Bundle();
      bundle.putString(EXTRA_ACCOUNT, account);
      if (getArguments() != null) {
        bundle.putString("extra_function_code", getArguments().getString("extra_function_code"));
      }else {
        bundle.putString("extra_function_code", "WNJK-C-DL");
      }
      ActivityNavigator.startActivity(this.mActivity, VerifyOTPActivity.class, bundle);
    } else
      showToast(R.string.account_not_exists);
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.fragment_login_with_otp;
  }

  @Override
  protected void onCreateViewInit(View view) {
    // setupAgreementText runs after bindViews because it uses the bound agreement views.
    bindViews(view);
    setupAgreementText();
    presenter = new LoginWithOtpPresenter();
    presenter.addView(this);

    // Prefill from the arguments; a missing or empty value leaves the field empty.
    if (getArguments() != null) {
      account = getArguments().getString(EXTRA_ACCOUNT);
    }

    if (!TextUtils.isEmpty(account)) {
      phoneInput.setText(account);
    }
  }

  @Override
  public void onDestroyView() {
    // The presenter is released before the base class tears down the view.
    presenter.onDestroyView();
    super.onDestroyView();
  }
}
