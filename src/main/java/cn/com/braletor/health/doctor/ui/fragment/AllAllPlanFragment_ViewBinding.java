/*
 * Binds AllAllPlanFragment's pull-to-refresh frame and plan list to views in the inflated layout
 * and forwards the list's item clicks and long clicks to onPlanClick and onPlanLongClick. Both
 * lookups are required, so a missing id or a wrong type fails in the constructor with a message
 * naming the field. unbind clears both fields, removes both item listeners and then calls the base
 * unbind, and it may run only once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class AllAllPlanFragment_ViewBinding extends BaseFragment_ViewBinding {

  private AllAllPlanFragment target;

  private View planListItemView;

  @UiThread
  public AllAllPlanFragment_ViewBinding(final AllAllPlanFragment target, View source) {
    super(target, source);
    this.target = target;

    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    final View view;
    // One lookup serves the field and both item listeners, so the description names all three.
    view = Utils.findRequiredView(source, R.id.planListView, "field 'planListView', method 'onPlanClick', and method 'onPlanLongClick'");
    target.planListView = Utils.castView(view, R.id.planListView, "field 'planListView'", ListView.class);
    planListItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onPlanClick(p0, p1, p2, p3);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The handler's return value goes back to the list, which decides whether the long press
        // is consumed.
        return target.onPlanLongClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    AllAllPlanFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrClassicFrameLayout = null;
    target.planListView = null;

    ((AdapterView<?>) planListItemView).setOnItemClickListener(null);
    ((AdapterView<?>) planListItemView).setOnItemLongClickListener(null);
    planListItemView = null;

    super.unbind();
  }
}
