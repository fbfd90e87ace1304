/*
 * Binds the device list recycler view of the used-device fragment and clears it on unbind. The
 * lookup is required and typed. unbind can run only once before the base unbinds.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class UsedDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private UsedDeviceFragment target;

  @UiThread
  public UsedDeviceFragment_ViewBinding(UsedDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerViewLayout = Utils.findRequiredViewAsType(source, R.id.recyclerViewLayout, "field 'recyclerViewLayout'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UsedDeviceFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewLayout = null;

    super.unbind();
  }
}
