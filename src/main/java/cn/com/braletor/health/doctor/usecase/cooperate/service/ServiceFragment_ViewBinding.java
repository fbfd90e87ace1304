/*
 * Connects the views of the service fragment's layout to the fragment's fields through Butter
 * Knife and forwards clicks on five of them to the fragment's handler methods. The constructor
 * looks up each view in the given root and keeps the clickable ones so unbind can detach their
 * listeners. unbind then clears every field and may run only once per binding.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator2;
import cn.com.braletor.health.doctor.web.MyWebView;

public class ServiceFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; a null target marks the bindings as already cleared.
   */
  private ServiceFragment target;

  /**
   * Clickable views are kept only so that unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View residentLayoutView;
  private View latestProgressIndicatorView;
  private View preStepView;
  private View finishView;
  private View nextStepView;

  @UiThread
  public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is missing, so every listed
    // id must exist in the inflated layout.
    target.toolbarPaddingView = Utils.findRequiredView(source, R.id.toolbarPaddingView, "field 'toolbarPaddingView'");
    view = Utils.findRequiredView(source, R.id.residentLayout, "field 'residentLayout' and method 'toSeeResidentOverview'");
    // castView checks the found view against ViewGroup and throws on a mismatch, naming the field
    // in the message.
    target.residentLayout = Utils.castView(view, R.id.residentLayout, "field 'residentLayout'", ViewGroup.class);
    residentLayoutView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click's reset
    // has run on the main thread, so rapid taps call toSeeResidentOverview once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeResidentOverview();
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that have
    // no click handler.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'sexTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
    target.latestProgressLayout = Utils.findRequiredViewAsType(source, R.id.latestProgressLayout, "field 'latestProgressLayout'", ViewGroup.class);
    target.latestProgressPanel = Utils.findRequiredViewAsType(source, R.id.latestProgressPanel, "field 'latestProgressPanel'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.latestProgressIndicatorTv, "field 'latestProgressIndicatorTv' and method 'onClickLatestProgressIndicatorTv'");
    target.latestProgressIndicatorTv = Utils.castView(view, R.id.latestProgressIndicatorTv, "field 'latestProgressIndicatorTv'", TextView.class);
    latestProgressIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLatestProgressIndicatorTv();
      }
    });
    target.serviceTimeTv = Utils.findRequiredViewAsType(source, R.id.serviceTimeTv, "field 'serviceTimeTv'", TextView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    target.breadCrumbNavigator = Utils.findRequiredViewAsType(source, R.id.breadCrumbNavigator, "field 'breadCrumbNavigator'", BreadCrumbNavigator2.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", MyWebView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.preStepTv, "field 'preStepTv' and method 'preStep'");
    target.preStepTv = Utils.castView(view, R.id.preStepTv, "field 'preStepTv'", TextView.class);
    preStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.finishTv, "field 'finishTv' and method 'finish'");
    target.finishTv = Utils.castView(view, R.id.finishTv, "field 'finishTv'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
    // The click handler has the same name as the field, nextStepTv.
    view = Utils.findRequiredView(source, R.id.nextStepTv, "field 'nextStepTv' and method 'nextStepTv'");
    target.nextStepTv = Utils.castView(view, R.id.nextStepTv, "field 'nextStepTv'", TextView.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStepTv();
      }
    });
  }

  @Override
  public void unbind() {
    ServiceFragment target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarPaddingView = null;
    target.residentLayout = null;
    target.avatarIv = null;
    target.sexTv = null;
    target.nameTv = null;
    target.ageTv = null;
    target.latestProgressLayout = null;
    target.latestProgressPanel = null;
    target.latestProgressIndicatorTv = null;
    target.serviceTimeTv = null;
    target.progressTv = null;
    target.breadCrumbNavigator = null;
    target.webView = null;
    target.bottomLayout = null;
    target.preStepTv = null;
    target.finishTv = null;
    target.nextStepTv = null;

    // The listeners hold the fragment, so removing them from the kept views drops that reference
    // along with the nulled fields.
    residentLayoutView.setOnClickListener(null);
    residentLayoutView = null;
    latestProgressIndicatorView.setOnClickListener(null);
    latestProgressIndicatorView = null;
    preStepView.setOnClickListener(null);
    preStepView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;

    // The base class releases its own bindings only after this class has cleared its fields.
    super.unbind();
  }
}
