/*
 * Finds the fragment's header, refresh layout and list view in the inflated layout and assigns
 * them to its fields; unbind sets them back to null. Each lookup fails with an error naming the
 * field if the view is missing or has another type.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

public class HealthMeasureFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HealthMeasureFragment target;

  @UiThread
  public HealthMeasureFragment_ViewBinding(HealthMeasureFragment target, View source) {
    super(target, source);

    this.target = target;

    target.residentHeaderView = Utils.findRequiredViewAsType(source, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", ListView.class);
  }

  @Override
  public void unbind() {
    HealthMeasureFragment target = this.target;
    // Binding can be cleared once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.residentHeaderView = null;
    target.ptrClassicFrameLayout = null;
    target.dataListView = null;

    super.unbind();
  }
}
