/*
 * Connects NewDeviceFragment's recyclerViewLayout field to its view and later releases it. The
 * constructor looks the view up by id and fails if it is absent or is not a RecyclerView. unbind
 * may run only once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class NewDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NewDeviceFragment target;

  @UiThread
  public NewDeviceFragment_ViewBinding(NewDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerViewLayout = Utils.findRequiredViewAsType(source, R.id.recyclerViewLayout, "field 'recyclerViewLayout'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewDeviceFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLayout = null;

    super.unbind();
  }
}
