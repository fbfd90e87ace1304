/*
 * Finds each view the activity binds in a source view, casts it to the field's type and assigns
 * it. It also attaches a debounced click listener on the forget view that calls onViewClicked.
 * unbind reverses this by nulling the fields and removing the listener, and it may be called only
 * once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;
import cn.com.braletor.health.doctor.view.customize.gesture.password.GestureLockLayout;

import serial.jni.R;

public class VerificationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VerificationActivity target;

  private View forgetView;

  @UiThread
  public VerificationActivity_ViewBinding(VerificationActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationActivity_ViewBinding(final VerificationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The icon id comes from serial.jni.R, the imported R class, while the other ids are qualified
    // with the app's R. Each must match the id in the activity's @BindView.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", RoundImageView.class);
    target.account = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.account, "field 'account'", TextView.class);
    target.gestureLockLayout = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.gestureLockLayout, "field 'gestureLockLayout'", GestureLockLayout.class);
    view = Utils.findRequiredView(source, cn.com.braletor.health.doctor.R.id.forget, "field 'forget' and method 'onViewClicked'");
    target.forget = Utils.castView(view, cn.com.braletor.health.doctor.R.id.forget, "field 'forget'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tips = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.tips, "field 'tips'", TextView.class);
  }

  @Override
  public void unbind() {
    VerificationActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.account = null;
    target.gestureLockLayout = null;
    target.forget = null;
    target.tips = null;

    // The listener is removed so the view no longer holds a reference to the activity through
    // target.
    forgetView.setOnClickListener(null);
    forgetView = null;

    super.unbind();
  }
}
