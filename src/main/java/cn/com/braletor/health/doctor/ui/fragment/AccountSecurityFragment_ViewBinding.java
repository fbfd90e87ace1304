/*
 * Binds AccountSecurityFragment's three annotated fields to views in the inflated layout and sends
 * clicks on the phone button and the password row to the fragment's handlers. The constructor runs
 * after the base binding and looks up each id as required, so a missing id or a wrong view type
 * fails there, with a message naming the field. unbind undoes this once: it clears the fields,
 * removes both listeners and then calls the base unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class AccountSecurityFragment_ViewBinding extends BaseFragment_ViewBinding {

  /**
   * Set to null by unbind; that null is what marks the bindings as already cleared.
   */
  private AccountSecurityFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View changePhoneNumView;

  private View changeLoginPasswordView;

  @UiThread
  public AccountSecurityFragment_ViewBinding(final AccountSecurityFragment target, View source) {
    super(target, source);
    this.target = target;

    target.bindPhoneNumTv = Utils.findRequiredViewAsType(source, R.id.bindPhoneNumTv, "field 'bindPhoneNumTv'", TextView.class);
    final View view;
    // A single lookup serves both the field and the click listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.changePhoneNumBtn, "field 'changePhoneNumBtn' and method 'bindOrChangePhoneNum'");
    target.changePhoneNumBtn = Utils.castView(view, R.id.changePhoneNumBtn, "field 'changePhoneNumBtn'", Button.class);
    changePhoneNumView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap runs
    // bindOrChangePhoneNum only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindOrChangePhoneNum();
      }
    });
    final View view1;
    view1 = Utils.findRequiredView(source, R.id.changeLoginPasswordLayout, "field 'changeLoginPasswordLayout' and method 'changeLoginPassword'");
    target.changeLoginPasswordLayout = Utils.castView(view1, R.id.changeLoginPasswordLayout, "field 'changeLoginPasswordLayout'", OptionsItemLayout.class);
    changeLoginPasswordView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLoginPassword();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second unbind throws instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindPhoneNumTv = null;
    target.changePhoneNumBtn = null;
    target.changeLoginPasswordLayout = null;

    // Removing each listener drops the view's reference to the fragment held by the anonymous
    // listener.
    changePhoneNumView.setOnClickListener(null);
    changePhoneNumView = null;
    changeLoginPasswordView.setOnClickListener(null);
    changeLoginPasswordView = null;

    super.unbind();
  }
}
