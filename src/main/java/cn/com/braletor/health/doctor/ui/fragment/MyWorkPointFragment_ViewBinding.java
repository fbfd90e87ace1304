/*
 * Binds the work-point fragment's four view fields and forwards two kinds of events to it: a
 * debounced click on the earn link, and item clicks on the list (only the position is passed).
 * unbind runs once: it clears the fields, detaches both listeners, then defers to the base
 * binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class MyWorkPointFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MyWorkPointFragment target;

  /**
   * This holds the earn link so its click listener can be removed in unbind.
   */
  private View toEarnWorkPointView;

  /**
   * This holds the list view so its item-click listener can be removed in unbind.
   */
  private View workPointListViewRef;

  @UiThread
  public MyWorkPointFragment_ViewBinding(final MyWorkPointFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myWorkPointTv = Utils.findRequiredViewAsType(source, R.id.myWorkPointTv, "field 'myWorkPointTv'", TextView.class);
    // The view is found once, stored in the fragment field, and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.toEarnWorkPointTv, "field 'toEarnWorkPointTv' and method 'toEarnWorkPoint'");
    target.toEarnWorkPointTv = Utils.castView(view, R.id.toEarnWorkPointTv, "field 'toEarnWorkPointTv'", TextView.class);
    toEarnWorkPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toEarnWorkPoint();
      }
    });
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    // The list is cast to AdapterView to attach an item-click listener. The listener forwards only
    // position, and this one is not debounced.
    view = Utils.findRequiredView(source, R.id.workPointListView, "field 'workPointListView' and method 'onItemClick'");
    target.workPointListView = Utils.castView(view, R.id.workPointListView, "field 'workPointListView'", ListView.class);
    workPointListViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    MyWorkPointFragment target = this.target;
    // Fails on a second call, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWorkPointTv = null;
    target.toEarnWorkPointTv = null;
    target.ptrClassicFrameLayout = null;
    target.workPointListView = null;

    // Both listeners capture target, so both are detached before their references are dropped.
    toEarnWorkPointView.setOnClickListener(null);
    toEarnWorkPointView = null;
    ((AdapterView<?>) workPointListViewRef).setOnItemClickListener(null);
    workPointListViewRef = null;

    // The base binding is cleared last.
    super.unbind();
  }
}
