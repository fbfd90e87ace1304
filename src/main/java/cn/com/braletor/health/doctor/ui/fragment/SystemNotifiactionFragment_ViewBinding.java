/*
 * Binds the pull-to-refresh layout and the message list of the notification fragment to their
 * fields, and clears them on unbind. The constructor runs the base binding first; each lookup is
 * required and typed. unbind can run only once: it drops the target, nulls both fields, and then
 * unbinds the base.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class SystemNotifiactionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SystemNotifiactionFragment target;

  @UiThread
  public SystemNotifiactionFragment_ViewBinding(SystemNotifiactionFragment target, View source) {
    super(target, source);

    this.target = target;

    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.msgListView = Utils.findRequiredViewAsType(source, R.id.msgListView, "field 'msgListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SystemNotifiactionFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.msgListView = null;

    super.unbind();
  }
}
