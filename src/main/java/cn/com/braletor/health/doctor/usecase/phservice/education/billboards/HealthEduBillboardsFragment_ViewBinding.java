/*
 * Binds the fragment's recycler view and refresh layout fields from its inflated layout, on top of
 * the base fragment's bindings. On unbind it clears these fields before the base class clears its
 * own.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import smart.SmartRefreshLayout;

public class HealthEduBillboardsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HealthEduBillboardsFragment fragment;

  @UiThread
  public HealthEduBillboardsFragment_ViewBinding(HealthEduBillboardsFragment fragment,
      View source) {
    super(fragment, source);

    this.fragment = fragment;

    // A missing id or a wrong view type throws here, with a message naming the field.
    fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyRecyclerView.class);
    fragment.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HealthEduBillboardsFragment fragment = this.fragment;
    // A second unbind throws, because the fragment reference is cleared on the first.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.recyclerView = null;
    fragment.refreshLayout = null;

    super.unbind();
  }
}
