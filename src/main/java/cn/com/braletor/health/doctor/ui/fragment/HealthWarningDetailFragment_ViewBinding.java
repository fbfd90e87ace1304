/*
 * Connects the warning detail fragment to its layout. It finds the six views, assigns them to the
 * fragment's fields and routes taps on the user name view to onClickUserNameTv. unbind nulls the
 * fields and removes that listener. A missing view or one of the wrong type fails with an error
 * naming the field.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class HealthWarningDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HealthWarningDetailFragment target;

  /**
   * Keeps its own reference to the name view so unbind can detach the listener after the
   * fragment's field has been set to null.
   */
  private View userNameTvView;

  @UiThread
  public HealthWarningDetailFragment_ViewBinding(final HealthWarningDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.warningNameTv = Utils.findRequiredViewAsType(source, R.id.warningNameTv, "field 'warningNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.userNameTv, "field 'userNameTv' and method 'onClickUserNameTv'");
    target.userNameTv = Utils.castView(view, R.id.userNameTv, "field 'userNameTv'", TextView.class);
    userNameTvView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so the overview is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserNameTv();
      }
    });
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.levelTv, "field 'levelTv'", TextView.class);
    target.warningTipTv = Utils.findRequiredViewAsType(source, R.id.warningTipTv, "field 'warningTipTv'", TextView.class);
    target.handleStatusCb = Utils.findRequiredViewAsType(source, R.id.handleStatusCb, "field 'handleStatusCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    HealthWarningDetailFragment target = this.target;
    // A second unbind throws instead of failing on the already-cleared reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warningNameTv = null;
    target.userNameTv = null;
    target.timeTv = null;
    target.levelTv = null;
    target.warningTipTv = null;
    target.handleStatusCb = null;

    // Removing the listener stops the view from calling back into the fragment after unbinding.
    userNameTvView.setOnClickListener(null);
    userNameTvView = null;

    super.unbind();
  }
}
