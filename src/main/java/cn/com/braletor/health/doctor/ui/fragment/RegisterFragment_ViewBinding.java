/*
 * Wires RegisterFragment to its layout. Required views are looked up and stored in the fragment's
 * fields, the clear icon, sign-up button and agreement text get debounced click listeners, the
 * phone field gets a TextWatcher, and the password switch gets a checked-change listener. Each
 * view with a listener is also held here so unbind can detach exactly what was attached, including
 * removing the same TextWatcher instance.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class RegisterFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RegisterFragment target;

  private View view2131296764;

  private View view2131297871;

  /**
   * Kept so unbind can remove this same instance from the phone field.
   */
  private TextWatcher view2131297871TextWatcher;

  private View view2131297870;

  private View view2131297877;

  private View view2131297899;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clearInputAccountIv, "field 'clearInputAccountIv' and method 'clearInputAccount'");
    target.clearInputAccountIv = Utils.castView(view, R.id.clearInputAccountIv, "field 'clearInputAccountIv'", ImageView.class);
    view2131296764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInputAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.mPhoneNoEt, "field 'mPhoneNoEt' and method 'afterTextChangeAccountEt'");
    target.mPhoneNoEt = Utils.castView(view, R.id.mPhoneNoEt, "field 'mPhoneNoEt'", MyEditText.class);
    view2131297871 = view;
    // Only onTextChanged forwards to the fragment; the before and after callbacks are empty, so
    // afterTextChangeAccountEt runs during onTextChanged.
    view2131297871TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam checks that the CharSequence is an Editable before passing it on, and the text
        // of an editable field is one.
        target.afterTextChangeAccountEt(Utils.castParam(p0, "onTextChanged", 0, "afterTextChangeAccountEt", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131297871TextWatcher);
    // The password field has no binding here other than the field assignment.
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.mPasswordEt, "field 'mPasswordEt'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.mSignUpBtn, "field 'mSignUpBtn' and method 'next'");
    target.mSignUpBtn = Utils.castView(view, R.id.mSignUpBtn, "field 'mSignUpBtn'", Button.class);
    view2131297877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.mPasswordShowSwitch, "method 'onPasswordShowSwitchCheckChanged'");
    // The switch has no field in the fragment, only a method binding. Its checked-change listener
    // is not debounced, so every toggle reaches the fragment.
    view2131297870 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordShowSwitchCheckChanged(p0, p1);
      }
    });
    // Like the switch, the agreement text is bound only for its click method, with no fragment
    // field.
    view = Utils.findRequiredView(source, R.id.mUserAgreementTv, "method 'onUserAgreementTvClicked'");
    view2131297899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAgreementTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearInputAccountIv = null;
    target.mPhoneNoEt = null;
    target.mPasswordEt = null;
    target.mSignUpBtn = null;

    // Each listener is detached view by view; the TextWatcher is removed before its reference is
    // dropped, so the phone field keeps no link to the fragment.
    view2131296764.setOnClickListener(null);
    view2131296764 = null;
    ((TextView) view2131297871).removeTextChangedListener(view2131297871TextWatcher);
    view2131297871TextWatcher = null;
    view2131297871 = null;
    view2131297877.setOnClickListener(null);
    view2131297877 = null;
    ((CompoundButton) view2131297870).setOnCheckedChangeListener(null);
    view2131297870 = null;
    view2131297899.setOnClickListener(null);
    view2131297899 = null;

    super.unbind();
  }
}
