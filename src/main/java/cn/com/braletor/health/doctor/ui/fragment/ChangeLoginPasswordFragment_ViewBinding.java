/*
 * Binds the change-password fragment's three inputs, submit button and tips text, and routes the
 * submit click and the three show/hide switch changes to the fragment's handlers. The switches are
 * not stored in the fragment at all; they are only kept here so unbind can remove their listeners.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class ChangeLoginPasswordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChangeLoginPasswordFragment target;

  private View submitBtnView;
  private View oldPasswordSwitchView;
  private View newPasswordSwitchView;
  private View againPasswordSwitchView;

  @UiThread
  public ChangeLoginPasswordFragment_ViewBinding(final ChangeLoginPasswordFragment target,
      View source) {
    // The base binding runs first, so views from BaseFragment, such as the toolbar, are bound
    // before this class adds its own.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type. That happens
    // before the fragment can use the field.
    target.mOldPasswordEt = Utils.findRequiredViewAsType(source, R.id.mOldPasswordEt, "field 'mOldPasswordEt'", MyEditText.class);
    target.mNewPasswordEt = Utils.findRequiredViewAsType(source, R.id.mNewPasswordEt, "field 'mNewPasswordEt'", MyEditText.class);
    target.mPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.mPasswordAgainEt, "field 'mPasswordAgainEt'", MyEditText.class);
    View view;
    // The submit view is found untyped so the same reference can be used for the field, the
    // listener and later cleanup.
    view = Utils.findRequiredView(source, R.id.mSubmitBtn, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.mSubmitBtn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    // A debounced click listener drops rapid repeat taps, so one tap runs submit only once even
    // while a toast is showing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // Only the method name appears in the error text, because this switch has no matching fragment
    // field. The later cast to CompoundButton requires the layout view to be a checkable widget.
    view = Utils.findRequiredView(source, R.id.mOldPasswordShowSwitch, "method 'onOldPasswordShowSwitchCheckChanged'");
    oldPasswordSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The button and the checked state are passed straight through. The handler only uses the
        // state.
        target.onOldPasswordShowSwitchCheckChanged(p0, p1);
      }
    });
    // Bound the same way for the new-password switch.
    view = Utils.findRequiredView(source, R.id.mPasswordShowSwitch, "method 'onPasswordShowSwitchCheckChanged'");
    newPasswordSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordShowSwitchCheckChanged(p0, p1);
      }
    });
    // Bound the same way for the repeat-password switch.
    view = Utils.findRequiredView(source, R.id.mPasswordAgainShowSwitch, "method 'onPasswordAgainShowSwitchCheckChanged'");
    againPasswordSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordAgainShowSwitchCheckChanged(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeLoginPasswordFragment target = this.target;
    // A second unbind fails here, because the references it would clear are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's field references are cleared before the listeners, after target itself has
    // been cleared.
    target.mOldPasswordEt = null;
    target.mNewPasswordEt = null;
    target.mPasswordAgainEt = null;
    target.mSubmitBtn = null;
    target.tips = null;

    // Each listener is removed before its reference is dropped, so none of the views still points
    // into the fragment.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    ((CompoundButton) oldPasswordSwitchView).setOnCheckedChangeListener(null);
    oldPasswordSwitchView = null;
    ((CompoundButton) newPasswordSwitchView).setOnCheckedChangeListener(null);
    newPasswordSwitchView = null;
    ((CompoundButton) againPasswordSwitchView).setOnCheckedChangeListener(null);
    againPasswordSwitchView = null;

    // The base bindings are released last.
    super.unbind();
  }
}
