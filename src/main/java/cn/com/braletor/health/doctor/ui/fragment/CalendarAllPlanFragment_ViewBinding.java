/*
 * Binds CalendarAllPlanFragment's calendar, pull-to-refresh frame and plan list, and sends the
 * list's item clicks and long clicks to onPlanClick and onPlanLongClick. unbind() nulls the
 * fields, removes both list listeners and then calls the base unbind. It must be called only once.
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
import cn.com.braletor.health.doctor.view.customize.calendarview.CalendarDateView;

public class CalendarAllPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CalendarAllPlanFragment target;

  /**
   * Keeps the list view so unbind() can remove its listeners after the fragment's field is nulled.
   */
  private View planListView;

  @UiThread
  public CalendarAllPlanFragment_ViewBinding(final CalendarAllPlanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarDateView.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    // One lookup serves the field and both listeners. It throws if the id is absent.
    view = Utils.findRequiredView(source, R.id.myTodayPlanListView, "field 'myTodayPlanListView', method 'onPlanClick', and method 'onPlanLongClick'");
    target.myTodayPlanListView = Utils.castView(view, R.id.myTodayPlanListView, "field 'myTodayPlanListView'", ListView.class);
    planListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onPlanClick(p0, p1, p2, p3);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's return value is passed through, and that value decides whether the long
        // press is consumed.
        return target.onPlanLongClick(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarAllPlanFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.myPtrFrameLayout = null;
    target.myTodayPlanListView = null;

    ((AdapterView<?>) planListView).setOnItemClickListener(null);
    ((AdapterView<?>) planListView).setOnItemLongClickListener(null);
    planListView = null;

    // The base binding is released after this class drops its references.
    super.unbind();
  }
}
