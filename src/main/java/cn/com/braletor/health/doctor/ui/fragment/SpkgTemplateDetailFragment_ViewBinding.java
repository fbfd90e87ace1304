/*
 * Binds the seven views of the template detail fragment to its fields, and clears them again on
 * unbind. The constructor runs the base binding first, then looks up each view by id with the type
 * of its field. unbind works once: it drops the target, nulls each field, and then unbinds the
 * base.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class SpkgTemplateDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SpkgTemplateDetailFragment target;

  @UiThread
  public SpkgTemplateDetailFragment_ViewBinding(SpkgTemplateDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required; a missing view or a view of the wrong type makes Butter Knife throw
    // instead of leaving the field null.
    target.applyTv = Utils.findRequiredViewAsType(source, R.id.applyTv, "field 'applyTv'", TextView.class);
    target.serviceContentTv = Utils.findRequiredViewAsType(source, R.id.serviceContentTv, "field 'serviceContentTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.providerNameTv = Utils.findRequiredViewAsType(source, R.id.providerNameTv, "field 'providerNameTv'", TextView.class);
    target.hotCountTv = Utils.findRequiredViewAsType(source, R.id.hotCountTv, "field 'hotCountTv'", TextView.class);
    target.cannotApplyTv = Utils.findRequiredViewAsType(source, R.id.cannotApplyTv, "field 'cannotApplyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SpkgTemplateDetailFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyTv = null;
    target.serviceContentTv = null;
    target.iconIv = null;
    target.nameTv = null;
    target.providerNameTv = null;
    target.hotCountTv = null;
    target.cannotApplyTv = null;

    // The subclass fields are cleared before the base class clears its own.
    super.unbind();
  }
}
