/*
 * Connects AuthPushAccountFragment's fields and click handlers to views in its layout, and removes
 * those connections again. The constructor looks up each required view by id, assigns it to the
 * matching fragment field, and attaches click listeners that call onViewClicked and resetAccount.
 * unbind undoes this exactly once: it nulls the fields, removes both listeners, and then lets the
 * base binding clean up. The fragment reaches unbind through the Unbinder it keeps from
 * ButterKnife.bind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AuthPushAccountFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null while bound; unbind clears it, so a second unbind fails with IllegalStateException.
   */
  private AuthPushAccountFragment target;

  /**
   * The submit button, kept so unbind can remove its listener.
   */
  private View view2131299043;

  /**
   * The view behind resetAccount, found by a numeric id and kept for the same reason.
   */
  private View view2131298646;

  @UiThread
  public AuthPushAccountFragment_ViewBinding(final AuthPushAccountFragment target, View source) {
    // The base binding sets up the inherited fields before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is not in the layout or the view has another type;
    // the quoted text names the field in that error.
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", MyEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", MyEditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.unBind = Utils.findRequiredViewAsType(source, R.id.un_bind, "field 'unBind'", LinearLayout.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.accountTv, "field 'accountTv'", TextView.class);
    target.bindEd = Utils.findRequiredViewAsType(source, R.id.bind_ed, "field 'bindEd'", LinearLayout.class);
    target.unBindtips = Utils.findRequiredViewAsType(source, R.id.un_bindTips, "field 'unBindtips'", TextView.class);
    target.inAuditTips = Utils.findRequiredViewAsType(source, R.id.inAuditTips, "field 'inAuditTips'", TextView.class);
    target.bindTv = Utils.findRequiredViewAsType(source, R.id.bindTv, "field 'bindTv'", TextView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.resetTv = Utils.findRequiredViewAsType(source, R.id.resetTv, "field 'resetTv'", TextView.class);
    target.accountTitle = Utils.findRequiredViewAsType(source, R.id.accountTitle, "field 'accountTitle'", TextView.class);
    target.pwdTitle = Utils.findRequiredViewAsType(source, R.id.pwdTitle, "field 'pwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subBtn, "method 'onViewClicked'");
    view2131299043 = view;
    // The debouncing listener ignores rapid repeat clicks, so one quick double tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, 2131298646, "method 'resetAccount'");
    view2131298646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetAccount();
      }
    });
  }

  @Override
  public void unbind() {
    AuthPushAccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.password = null;
    target.checkBox = null;
    target.unBind = null;
    target.accountTv = null;
    target.bindEd = null;
    target.unBindtips = null;
    target.inAuditTips = null;
    target.bindTv = null;
    target.viewSwitcher = null;
    target.imageView = null;
    target.resetTv = null;
    target.accountTitle = null;
    target.pwdTitle = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment, from the
    // views.
    view2131299043.setOnClickListener(null);
    view2131299043 = null;
    view2131298646.setOnClickListener(null);
    view2131298646 = null;

    // Base cleanup runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
