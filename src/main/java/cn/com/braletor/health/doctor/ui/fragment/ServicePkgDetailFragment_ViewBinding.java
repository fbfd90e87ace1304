/*
 * Fills ServicePkgDetailFragment's six view fields from its root view when constructed, and nulls
 * them again in unbind. showSpkgDetail writes to these fields, so it depends on this binding being
 * in place and not yet cleared. Every lookup is required: an id missing from the layout, or a view
 * of another type, fails at bind time rather than leaving a null field.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;

public class ServicePkgDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ServicePkgDetailFragment target;

  @UiThread
  public ServicePkgDetailFragment_ViewBinding(ServicePkgDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.spkgHeaderView = Utils.findRequiredViewAsType(source, R.id.spkgHeaderView, "field 'spkgHeaderView'", SpkgHeaderView.class);
    target.serviceIntroductionTv = Utils.findRequiredViewAsType(source, R.id.serviceIntroductionTv, "field 'serviceIntroductionTv'", TextView.class);
    target.noServiceContentTv = Utils.findRequiredViewAsType(source, R.id.noServiceContentTv, "field 'noServiceContentTv'", TextView.class);
    target.serviceContentLayout = Utils.findRequiredViewAsType(source, R.id.serviceContentLayout, "field 'serviceContentLayout'", ViewGroup.class);
    target.cautionTv = Utils.findRequiredViewAsType(source, R.id.cautionTv, "field 'cautionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ServicePkgDetailFragment target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.spkgHeaderView = null;
    target.serviceIntroductionTv = null;
    target.noServiceContentTv = null;
    target.serviceContentLayout = null;
    target.cautionTv = null;

    super.unbind();
  }
}
