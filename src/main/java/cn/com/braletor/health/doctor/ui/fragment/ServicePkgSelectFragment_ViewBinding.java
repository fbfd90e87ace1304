/*
 * Looks up the list view in the ServicePkgSelectFragment layout and stores it in the fragment's
 * serviceListView field, raising an error if the layout has no such id; unbind sets the field back
 * to null and then clears the base binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class ServicePkgSelectFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ServicePkgSelectFragment target;

  @UiThread
  public ServicePkgSelectFragment_ViewBinding(final ServicePkgSelectFragment target, View source) {
    super(target, source);

    this.target = target;

    target.serviceListView = Utils.findRequiredViewAsType(source, R.id.serviceListView, "field 'serviceListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ServicePkgSelectFragment target = this.target;
    // Throws on a second call, so unbinding happens once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceListView = null;

    super.unbind();
  }
}
