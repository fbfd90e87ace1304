/*
 * Assigns ServiceNotificationFragment's pull-to-refresh frame and message RecyclerView from its
 * root view, and clears both in unbind. The fragment's initView calls methods on both fields, so
 * this binding has to be in place before it runs.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class ServiceNotificationFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ServiceNotificationFragment target;

  @UiThread
  public ServiceNotificationFragment_ViewBinding(ServiceNotificationFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msgListView, "field 'msgListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceNotificationFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.msgListView = null;

    super.unbind();
  }
}
