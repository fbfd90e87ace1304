/*
 * Connects the views of the ServicePkgManageFragment layout to that fragment. The constructor
 * looks each view up by id in source and stores the header, the label and the switch in the
 * fragment's fields. It also routes the switch's checked changes and taps on four row layouts to
 * the fragment's handler methods. Views that carry listeners are also kept in this object's own
 * fields so unbind can detach them. unbind clears the fragment fields and listeners, then hands
 * over to the base binding, and it may run only once per instance.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;

public class ServicePkgManageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ServicePkgManageFragment target;

  /**
   * Kept only so unbind can remove the checked-change listener; the row-layout fields below serve
   * the same purpose for click listeners.
   */
  private View autoAgreeSignSwitchView;

  private View spkgDetailLayoutView;

  private View signResidentLayoutView;

  private View signManageLayoutView;

  private View spkgQrcodeLayoutView;

  @UiThread
  public ServicePkgManageFragment_ViewBinding(final ServicePkgManageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.spkgHeaderView = Utils.findRequiredViewAsType(source, R.id.spkgHeaderView, "field 'spkgHeaderView'", SpkgHeaderView.class);
    target.autoAgreeSignTv = Utils.findRequiredViewAsType(source, R.id.autoAgreeSignTv, "field 'autoAgreeSignTv'", TextView.class);
    // One lookup serves both the field and the listener, so the description names both; that text
    // is used in the error raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.autoAgreeSignSwitch, "field 'autoAgreeSignSwitch' and method 'OnCheckedChangedAutoAgreeSign'");
    target.autoAgreeSignSwitch = Utils.castView(view, R.id.autoAgreeSignSwitch, "field 'autoAgreeSignSwitch'", Switch.class);
    autoAgreeSignSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangedAutoAgreeSign(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.spkgDetailLayout, "method 'toSeeSpkgDetail'");
    spkgDetailLayoutView = view;
    // Taps use ButterKnife's debouncing listener, which ignores a click that comes right after
    // another, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeSpkgDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.signResidentLayout, "method 'toSeeSignResident'");
    signResidentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeSignResident();
      }
    });
    view = Utils.findRequiredView(source, R.id.signManageLayout, "method 'toSeeSignManage'");
    signManageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeSignManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.spkgQrcodeLayout, "method 'toSeeSpkgQrcode'");
    spkgQrcodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeSpkgQrcode();
      }
    });
  }

  @Override
  public void unbind() {
    ServicePkgManageFragment target = this.target;
    // A second call finds target already null and throws, so each binding is unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spkgHeaderView = null;
    target.autoAgreeSignTv = null;
    // The listeners below hold the fragment, so they are removed before the view references are
    // dropped; otherwise the views would keep calling into the fragment after unbind.
    target.autoAgreeSignSwitch = null;

    ((CompoundButton) autoAgreeSignSwitchView).setOnCheckedChangeListener(null);
    autoAgreeSignSwitchView = null;
    spkgDetailLayoutView.setOnClickListener(null);
    spkgDetailLayoutView = null;
    signResidentLayoutView.setOnClickListener(null);
    signResidentLayoutView = null;
    signManageLayoutView.setOnClickListener(null);
    signManageLayoutView = null;
    spkgQrcodeLayoutView.setOnClickListener(null);
    spkgQrcodeLayoutView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
